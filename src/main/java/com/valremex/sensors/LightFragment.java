/*
 * Shows the default light sensor's reading in lux as text, and graphs it on a fixed 100 ms clock
 * rather than once per sensor event. onSensorChanged only stores the newest value and updates the
 * text. The Runnable built in onResume runs on the Handler made in onCreate, reads that stored
 * value and appends it to the graph. onResume starts both the sensor listener and the loop, and
 * onPause stops both.
 */
package com.valremex.sensors;

import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;

import java.util.Locale;

public class LightFragment extends Fragment implements SensorEventListener {

    TextView luxText;
    /**
     * Written by onSensorChanged and read by updateTask. Both run on the main thread, so neither
     * needs locking.
     */
    float lux;
    Sensor sensor;
    Handler handler;
    /**
     * Recreated in each onResume; onPause needs this same reference to remove it.
     */
    Runnable updateTask;
    GraphView graph;
    com.jjoe64.graphview.a.d<DataPoint> series;
    double time = 0.0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_light, container, false);

        luxText = view.findViewById(R.id.sensor_textx);

        graph = view.findViewById(R.id.sensor_graph);

        series = new com.jjoe64.graphview.a.d<>();

        series.a(Color.RED);
        series.a("lux");

        graph.getLegendRenderer().a(true);
        graph.getLegendRenderer().a(com.jjoe64.graphview.d.a.TOP);
        graph.getLegendRenderer().a(0);

        graph.getViewport().e(true);
        graph.getViewport().d(0.0);
        graph.getViewport().c(30.0);

        graph.a(series);

        // Sensor info texts
        TextView sensorName = view.findViewById(R.id.sensor_name);
        TextView sensorVendor = view.findViewById(R.id.sensor_vendor);
        TextView sensorVersion = view.findViewById(R.id.sensor_version);
        TextView sensorPower = view.findViewById(R.id.sensor_power);
        TextView sensorReso = view.findViewById(R.id.sensor_resolution);
        TextView sensorRange = view.findViewById(R.id.sensor_range);
        TextView sensorDelay = view.findViewById(R.id.sensor_min);

        sensorDelay.setText(String.valueOf(sensor.getMinDelay() / 1000000.0 + " s"));
        sensorName.setText(String.valueOf(sensor.getName()));
        sensorVendor.setText(String.valueOf(sensor.getVendor()));
        sensorVersion.setText(String.valueOf(sensor.getVersion()));
        sensorPower.setText(String.valueOf(sensor.getPower()) + " mA");
        sensorReso.setText(String.valueOf(sensor.getResolution()));
        sensorRange.setText(String.valueOf(sensor.getMaximumRange()));
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null) {
            sensor = MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        }
        // Created on the main thread in onCreate, so the tasks posted to it run there and may
        // touch views.
        handler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.sensorManager.registerListener(this, sensor, 100000);
        // Appends the latest reading to the graph every 100 ms
        updateTask = new Runnable() {
            @Override
            public void run() {
                if(isVisible()) {
                    // Graph Time stuff
                    if ((int) time == 30) {
                        // When the whole part of time reaches 30, it goes back to 0 and the series
                        // gets a one-point array at 0.
                        time = 0.0;
                        series.a(new DataPoint[]{new DataPoint(time, lux)});
                    }

                    time += 0.1;

                    // This runs on the timer whether or not a sensor event arrived, so the line
                    // keeps moving while the light level stays constant. 300 equals 30 divided by
                    // 0.1 points.
                    series.a(new DataPoint(time, lux), false, 300);
                }
                // The task reposts itself even while not shown, so only removeCallbacks in onPause()
                // ends the loop. 100 ms matches the 0.1 time step.
                handler.postDelayed(this, 100);
            }
        };
        handler.post(updateTask);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This stops new readings. The graph loop is stopped separately below.
        MainActivity.sensorManager.unregisterListener(this);
        // Stop the graph loop so that resuming does not start a second one
        handler.removeCallbacks(updateTask);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {}

    @Override
    public void onSensorChanged(SensorEvent event) {
        //Only if the Fragment is showing in the screen
        if (isVisible()) {
            // The value is stored only while the fragment is visible. updateTask graphs whatever
            // was stored last, which is 0 before the first event.
            lux = event.values[0];
            luxText.setText(String.format(Locale.US, "%.03f", lux));
        }
    }
}
