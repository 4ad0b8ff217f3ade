/*
 * Shows the ambient temperature sensor. onCreate gets it from MainActivity's shared SensorManager,
 * onCreateView shows its fixed properties and builds one graph series, and onResume and onPause
 * register and unregister the fragment. Each event that arrives while visible is turned into
 * Celsius and Fahrenheit text and appends one graph point, so the 0.1 x step is tied to the event
 * count, not to a clock.
 */
package com.valremex.sensors;

import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;

import java.util.Locale;

public class TemperatureFragment extends android.support.v4.app.Fragment implements SensorEventListener {
    Sensor sensor;
    /**
     * Last reading in degrees Celsius, taken from values[0].
     */
    float value;

    TextView textC,textF;
    GraphView graph;
    com.jjoe64.graphview.a.d<DataPoint> series;

    /**
     * Graph x position, advanced 0.1 per visible event and wrapped to 0 near 30.
     */
    double time=0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_temperature, container, false);

        textC = (TextView) rootView.findViewById(R.id.sensor_textC);
        textF = (TextView) rootView.findViewById(R.id.sensor_textF);

        graph = (GraphView) rootView.findViewById(R.id.sensor_graph);
        series = new com.jjoe64.graphview.a.d<>();
        series.a(Color.RED);
        series.a("\u00B0C");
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

        if (MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE) != null) {
            sensor = MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Period of 100000 µs = 0.1 s; ambient temperature is an on-change sensor, so events may
        // be far rarer and the graph then moves only when the reading changes.
        MainActivity.sensorManager.registerListener(this, sensor, 100000);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // do nothing
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events are ignored while the fragment is hidden, leaving text and graph unchanged.
        if (isVisible()) {
            value = event.values[0];

            textC.setText(String.format(Locale.US,"%.01f", value));
            // Fahrenheit = Celsius × 9/5 + 32 in float arithmetic: 20.0 gives 68.0, and −40.0
            // gives −40.0. "%.01f" keeps one decimal.
            textF.setText(String.format(Locale.US,"%.01f", ((value*9/5) + 32)));


            // start the graph over once the x axis is full
            if((int) time == 30) {
                // On the event where (int) time reaches 30, time restarts at 0 and the series
                // receives a single point at x = 0 with the current reading, before the usual 0.1
                // step.
                time = 0;
                series.a(new DataPoint[]{new DataPoint(time, value)});
            }
            time+=0.1;
            series.a(new DataPoint(time, value),false,300);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops events while paused; time is not reset here, so plotting continues from its last
        // position after resuming.
        MainActivity.sensorManager.unregisterListener(this);
    }

}
