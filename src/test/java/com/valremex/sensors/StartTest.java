/*
 * Starts MainActivity with four sensors added and checks the page titles after Home against a
 * fixed list, printing them as well. It then saves a PNG of the drawn window. Native graphics mode
 * makes the draw produce real pixels.
 */
package com.valremex.sensors;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: MainActivity on a device with a few sensors. Prints the page titles and saves a
 * screenshot of the window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startsWithHomeAPageForEachSensorLocationAndWifi() throws Exception {
        // The sensors are added in no particular order, and the expected titles come out
        // alphabetical, with Location and Wifi among them.
        for (int type : new int[]{Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_PRESSURE, Sensor.TYPE_LIGHT}) {
            App.addSensor(type);
        }
        MainActivity activity = App.start();

        PagerAdapter adapter = activity.viewPager.getAdapter();
        List<String> titles = new ArrayList<>();
        // The loop starts at 1 because page 0 is Home.
        for (int i = 1; i < adapter.getCount(); i++) {
            titles.add(String.valueOf(adapter.getPageTitle(i)));
        }
        System.out.println("Pages: Home, " + String.join(", ", titles));
        assertEquals(Arrays.asList("Accelerometer", "Light", "Location", "Pressure", "Temperature", "Wifi"), titles);

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there. PNG
        // is lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
