/*
 * Exercises each sensor page: it adds the sensor to the fake device, starts MainActivity, opens
 * the page by title and sends events through the sensor manager shadow. The three-axis pages share
 * one check. The values 1.5, -2 and 9.81 must appear as text with three decimals and as the last
 * point of each series at x = 0.1. Later tests cover derived values, plotting driven by a timer,
 * the x-axis wrap, events dropped on a hidden page and the minimum delay text.
 */
package com.valremex.sensors;

import static com.valremex.sensors.App.addSensor;
import static com.valremex.sensors.App.open;
import static com.valremex.sensors.App.send;
import static com.valremex.sensors.App.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.jjoe64.graphview.a.d;
import com.jjoe64.graphview.series.DataPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Each sensor page, started through MainActivity on a device with its sensor, then the rules that
 * the pages share.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorPagesTest {

    /**
     * The lookup goes through the fragment's own view, which open() has already created.
     */
    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /**
     * Assumes the series is not empty. Every caller adds a point before using it.
     */
    private static DataPoint last(d<?> series) {
        List<? extends DataPoint> points = series.getPoints();
        return points.get(points.size() - 1);
    }

    /** The three texts show the values, and each series got a point at 0.1 with its value. */
    private static void assertAxes(TextView x, TextView y, TextView z, d<?> sx, d<?> sy, d<?> sz) {
        assertEquals("1.500", x.getText().toString());
        assertEquals("-2.000", y.getText().toString());
        assertEquals("9.810", z.getText().toString());
        // The single event's point is expected at x = 0.1.
        assertEquals(0.1, last(sx).getX(), 1e-9);
        // Float sensor values are compared with a 1e-6 tolerance, because 9.81f is not exactly
        // 9.81 as a double.
        assertEquals(1.5, last(sx).getY(), 1e-6);
        assertEquals(-2.0, last(sy).getY(), 1e-6);
        assertEquals(9.81, last(sz).getY(), 1e-6);
    }

    /** Starts with the sensor, opens its page and sends it 1.5, -2 and 9.81. */
    private static <T extends Fragment> T openAndSend(int type, String title, Class<T> page) {
        // The sensor is added before start() so the page exists in the pager. The event is sent
        // after open(), while the page is visible.
        Sensor sensor = addSensor(type);
        T fragment = open(start(), title, page);
        send(sensor, 1.5f, -2f, 9.81f);
        return fragment;
    }

    @Test
    public void accelerometer() {
        AccelerometerFragment page = openAndSend(Sensor.TYPE_ACCELEROMETER, "Accelerometer", AccelerometerFragment.class);
        assertAxes(page.textX, page.textY, page.textZ, page.seriesX, page.seriesY, page.seriesZ);
        // Robolectric names each sensor "sensor " plus its type, so the accelerometer, type 1,
        // reads "sensor 1".
        assertEquals("sensor 1", text(page, R.id.accel_name));
    }

    @Test
    public void gravity() {
        GravityFragment page = openAndSend(Sensor.TYPE_GRAVITY, "Gravity", GravityFragment.class);
        assertAxes(page.textX, page.textY, page.textZ, page.seriesX, page.seriesY, page.seriesZ);
        // Gravity is type 9, hence "sensor 9".
        assertEquals("sensor 9", text(page, R.id.sensor_name));
    }

    @Test
    public void gyroscope() {
        GyroscopeFragment page = openAndSend(Sensor.TYPE_GYROSCOPE, "Gyroscope", GyroscopeFragment.class);
        assertAxes(page.textX, page.textY, page.textZ, page.seriesX, page.seriesY, page.seriesZ);
    }

    @Test
    public void linearAcceleration() {
        LinearAccelerationFragment page = openAndSend(Sensor.TYPE_LINEAR_ACCELERATION, "Linear Acceleration", LinearAccelerationFragment.class);
        assertAxes(page.textX, page.textY, page.textZ, page.seriesX, page.seriesY, page.seriesZ);
    }

    @Test
    public void magnet() {
        MagnetFragment page = openAndSend(Sensor.TYPE_MAGNETIC_FIELD, "Magnet", MagnetFragment.class);
        assertAxes(page.textX, page.textY, page.textZ, page.seriesX, page.seriesY, page.seriesZ);
    }

    @Test
    public void orientation() {
        OrientationFragment page = openAndSend(Sensor.TYPE_ORIENTATION, "Orientation", OrientationFragment.class);
        assertAxes(page.textX, page.textY, page.textZ, page.seriesX, page.seriesY, page.seriesZ);
    }

    @Test
    public void humidityWithDewPointAndAbsoluteHumidityFromTemperature() {
        Sensor humidity = addSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
        Sensor temperature = addSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        HumidityFragment page = open(start(), "Humidity", HumidityFragment.class);
        // At 50 % and 20 degrees the page must show a dew point of 9.3, with one decimal, and
        // 8.621, with three. The series holds 2 points, and the last is still 50.
        send(humidity, 50f);
        send(temperature, 20f);
        assertEquals("50.000", page.humidityText.getText().toString());
        assertEquals("9.3", page.dewPointText.getText().toString());
        assertEquals("8.621", page.absoluteHumidityText.getText().toString());
        assertEquals(2, page.series.getPoints().size());
        assertEquals(50.0, last(page.series).getY(), 1e-9);
    }

    @Test
    public void lightIsPlottedByItsTimer() {
        Sensor sensor = addSensor(Sensor.TYPE_LIGHT);
        LightFragment page = open(start(), "Light", LightFragment.class);
        send(sensor, 123.5f);
        assertEquals("123.500", page.luxText.getText().toString());
        // The text changes on the event, but the graph point comes from a timer, so the clock
        // moves 100 ms before the series is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(123.5, last(page.series).getY(), 1e-9);
    }

    @Test
    public void proximityIsPlottedByItsTimer() {
        Sensor sensor = addSensor(Sensor.TYPE_PROXIMITY);
        ProximityFragment page = open(start(), "Proximity", ProximityFragment.class);
        send(sensor, 5f);
        assertEquals("5.000", page.valueText.getText().toString());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(5.0, last(page.series).getY(), 1e-9);
    }

    @Test
    public void pressureWithAltitude() {
        Sensor sensor = addSensor(Sensor.TYPE_PRESSURE);
        PressureFragment page = open(start(), "Pressure", PressureFragment.class);
        send(sensor, 900f);
        assertEquals("900.000", page.pressureView.getText().toString());
        // Only the first four characters of the height are checked, so later digits can vary.
        assertEquals("988.", page.heightView.getText().toString().substring(0, 4));
        assertEquals(900.0, last(page.series).getY(), 1e-9);
    }

    @Test
    public void rotationWithScalarAndHeadingAccuracy() {
        Sensor sensor = addSensor(Sensor.TYPE_ROTATION_VECTOR);
        RotationFragment page = open(start(), "Rotation", RotationFragment.class);
        // Five values are sent. Only z, the fourth (scalar) value and the fifth (heading accuracy)
        // are checked as text.
        send(sensor, 0.1f, 0.2f, 0.3f, 0.9f, 0.05f);
        assertEquals("0.300", page.textZ.getText().toString());
        assertEquals("0.900", page.textV.getText().toString());
        assertEquals("0.050", page.textW.getText().toString());
        assertEquals(0.3, last(page.chartZ).getY(), 1e-6);
    }

    @Test
    public void stepsShowTheCount() {
        Sensor sensor = addSensor(Sensor.TYPE_STEP_COUNTER);
        StepFragment page = open(start(), "Steps", StepFragment.class);
        send(sensor, 1234f);
        // The step count is shown as a whole number with a trailing space, not with three
        // decimals.
        assertEquals("1234 ", page.valueText.getText().toString());
    }

    @Test
    public void temperatureInCelsiusAndFahrenheit() {
        Sensor sensor = addSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        TemperatureFragment page = open(start(), "Temperature", TemperatureFragment.class);
        send(sensor, 25f);
        // 25 degrees Celsius is 25 × 9/5 + 32 = 77 Fahrenheit, each shown with one decimal.
        assertEquals("25.0", page.textC.getText().toString());
        assertEquals("77.0", page.textF.getText().toString());
        assertEquals(25.0, last(page.series).getY(), 1e-9);
    }

    @Test
    public void theXAxisWrapsAt30ToASinglePointAt0() {
        Sensor sensor = addSensor(Sensor.TYPE_GRAVITY);
        GravityFragment page = open(start(), "Gravity", GravityFragment.class);
        // 305 events are sent, far past x = 30 at 0.1 per event. After the wrap the series must
        // start at x = 0, its first two points must share one y value, fewer than 10 points may
        // remain, and the last must hold 304, the final value sent.
        for (int i = 0; i < 305; i++) {
            send(sensor, i, 0f, 0f);
        }
        List<? extends DataPoint> points = page.seriesX.getPoints();
        assertEquals(0.0, points.get(0).getX(), 0);
        assertEquals(points.get(0).getY(), points.get(1).getY(), 0);
        assertTrue(points.size() < 10);
        assertEquals(304.0, last(page.seriesX).getY(), 0);
    }

    @Test
    public void eventsAreDroppedWhileThePageIsNotVisible() {
        Sensor sensor = addSensor(Sensor.TYPE_GRAVITY);
        MainActivity activity = start();
        GravityFragment page = open(activity, "Gravity", GravityFragment.class);
        // commitNow hides the fragment at once, so the next event arrives while the page is
        // hidden. Neither the text nor the series may change.
        activity.getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        send(sensor, 1f, 2f, 3f);
        assertEquals("", page.textX.getText().toString());
        assertTrue(page.seriesX.getPoints().isEmpty());
    }

    @Test
    public void theMinimumDelayIsShownInSeconds() {
        Sensor sensor = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // The minimum delay is in microseconds, so 200000 is 0.2 seconds.
        shadowOf(sensor).setMinDelay(200000);
        MagnetFragment page = open(start(), "Magnet", MagnetFragment.class);
        assertEquals("0.2 s", text(page, R.id.sensor_min));
    }
}
