package com.valremex.sensors;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/**
 * Does the device's part for the tests: sensors and their events, the start and page selection.
 */
final class App {

    static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** Adds a sensor to the device; call it before start(). */
    static Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensor).setName("sensor " + type);
        shadowOf(sensors()).addSensor(sensor);
        return sensor;
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Selects the page with the given title and returns its fragment. */
    static <T extends Fragment> T open(MainActivity activity, String title, Class<T> page) {
        for (int i = 0; i < activity.viewPager.getAdapter().getCount(); i++) {
            if (title.equals(activity.viewPager.getAdapter().getPageTitle(i))) {
                activity.selectPage(i);
            }
        }
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return page.cast(fragment);
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** Sends an event from the sensor to the listeners registered for it. */
    static void send(Sensor sensor, float... values) {
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
        ShadowLooper.idleMainLooper();
    }
}
