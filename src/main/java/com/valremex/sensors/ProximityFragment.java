/*
 * Shows the device's default proximity sensor. onCreate looks the sensor up through the
 * SensorManager held by MainActivity. onCreateView fills labels with the sensor's fixed properties
 * and builds one graph series, and onResume and onPause register and unregister the listener.
 * onSensorChanged stores the latest reading in value and prints it, while a Handler loop started
 * in onResume samples that shared field every 100 ms for the graph, so the graph advances with the
 * clock rather than with sensor events. onCreate must run before onCreateView and onResume,
 * because both read sensor and handler.
 */
package com.valremex.sensors;

import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;

import java.util.Locale;

public class ProximityFragment extends android.support.v4.app.Fragment implements SensorEventListener {
    Sensor sensor;
    /**
     * Latest reading, written by onSensorChanged and read by graphUpdater; both run through the
     * main thread's Looper, so no locking is used.
     */
    float value;

    TextView valueText;
    GraphView graph;
    com.jjoe64.graphview.a.d<DataPoint> series;
    Handler handler;
    Runnable graphUpdater;

    /**
     * X position of the next graph point in seconds. Each tick adds 0.1, and it wraps to 0 near
     * 30, matching the 0.0 and 30.0 passed to the viewport.
     */
    double time=0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_proximity, container, false);

        valueText = (TextView) rootView.findViewById(R.id.sensor_textx);
        graph = (GraphView) rootView.findViewById(R.id.sensor_graph);
        series = new com.jjoe64.graphview.a.d<>();
        series.a(Color.RED);
        series.a("cm");
        graph.getLegendRenderer().a(true);
        graph.getLegendRenderer().a(com.jjoe64.graphview.d.a.TOP);
        graph.getLegendRenderer().a(0);
        graph.getViewport().e(true);
        graph.getViewport().d(0.0);
        graph.getViewport().c(30.0);
        graph.a(series);

        TextView sensorName = (TextView) rootView.findViewById(R.id.sensor_name);
        TextView sensorVendor = (TextView) rootView.findViewById(R.id.sensor_vendor);
        TextView sensorVersion = (TextView) rootView.findViewById(R.id.sensor_version);
        TextView sensorPower = (TextView) rootView.findViewById(R.id.sensor_power);
        TextView sensorResolution = (TextView) rootView.findViewById(R.id.sensor_resolution);
        TextView sensorRange = (TextView) rootView.findViewById(R.id.sensor_range);
        TextView sensorMinSend = (TextView) rootView.findViewById(R.id.sensor_min);

        final double microsecondsToSeconds = 1000000.0;

        // getMinDelay is in microseconds, so dividing by 1,000,000 gives seconds: 100000 shows as
        // "0.1 s", and 0 shows as "0.0 s".
        sensorMinSend.setText(String.valueOf(sensor.getMinDelay()/microsecondsToSeconds + " s"));

        sensorName.setText(String.valueOf(sensor.getName()));
        sensorVendor.setText(String.valueOf(sensor.getVendor()));
        sensorVersion.setText(String.valueOf(sensor.getVersion()));
        sensorPower.setText(String.valueOf(sensor.getPower())+" mA");
        sensorResolution.setText(String.valueOf(sensor.getResolution()));
        sensorRange.setText(String.valueOf(sensor.getMaximumRange()));

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null) {
            sensor = MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }

        handler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rate argument is a sampling period in microseconds, here 100000 = 0.1 s, the same
        // spacing the graph timer uses.
        MainActivity.sensorManager.registerListener(this, sensor, 100000);
        graphUpdater = new Runnable() {
            @Override
            public void run() {
                // The timer reposts itself below whether or not this check passes, so it keeps
                // running until onPause removes it.
                if (isVisible()) {
                    // start the graph over once the x axis is full
                    if((int) time == 30) {
                        // The (int) cast truncates, so this fires on the first tick where time
                        // lands in [30, 31), after roughly 300 steps of 0.1. The series then
                        // receives a one-element array with a point at x = 0 holding the current
                        // value.
                        time = 0;
                        series.a(new DataPoint[]{new DataPoint(time, value)});
                    }
                    time+=0.1;
                    series.a(new DataPoint(time, value),false,300);
                }

                // Reposting with a 100 ms delay gives a repeating tick of about 10 per second.
                handler.postDelayed(this,100);

            }
        };
        // graphUpdater is rebuilt on every onResume call, so the removeCallbacks in onPause reaches only the
        // current one. The Handler comes from onCreate and must already exist here.
        handler.post(graphUpdater);

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // do nothing
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // The proximity sensor reports its distance reading in values[0].
        value = event.values[0];

        // Locale.US keeps a dot as the decimal separator, and "%.03f" prints three decimals, so
        // 5.0 shows as "5.000".
        valueText.setText(String.format(Locale.US,"%.03f", value));
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.sensorManager.unregisterListener(this);
        // Removes the pending tick of the current graphUpdater so the loop stops while paused;
        // onResume starts a fresh one.
        handler.removeCallbacks(graphUpdater);
    }

}
