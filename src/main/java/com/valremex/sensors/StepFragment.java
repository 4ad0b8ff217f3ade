/*
 * Shows the default step counter. onCreate takes it from MainActivity's shared SensorManager,
 * onCreateView fills labels with its fixed properties, and onResume and onPause register and
 * unregister this fragment so onSensorChanged prints each new count. There is no graph, and only
 * the latest reading is kept.
 */
package com.valremex.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

public class StepFragment extends android.support.v4.app.Fragment implements SensorEventListener {
    Sensor sensor;
    float value;

    TextView valueText;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_step, container, false);

        valueText = (TextView) rootView.findViewById(R.id.sensor_textx);
        TextView sensorName = (TextView) rootView.findViewById(R.id.sensor_name);
        TextView sensorVendor = (TextView) rootView.findViewById(R.id.sensor_vendor);
        TextView sensorVersion = (TextView) rootView.findViewById(R.id.sensor_version);
        TextView sensorPower = (TextView) rootView.findViewById(R.id.sensor_power);
        TextView sensorResolution = (TextView) rootView.findViewById(R.id.sensor_resolution);
        TextView sensorRange = (TextView) rootView.findViewById(R.id.sensor_range);
        TextView sensorMinSend = (TextView) rootView.findViewById(R.id.sensor_min);

        final double microsecondsToSeconds = 1000000.0;

        // Minimum delay is in microseconds; dividing by 1,000,000 gives seconds, so 0 becomes "0.0
        // s".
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

        if (MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null) {
            sensor = MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for a 100000 µs (0.1 s) period, but the step counter reports when the count
        // changes, so updates may be much rarer.
        MainActivity.sensorManager.registerListener(this, sensor, 100000);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // do nothing
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The step counter delivers a running total as a float in values[0], not steps counted
        // since this screen opened.
        value = event.values[0];

        // "%.0f " rounds to a whole number and adds a trailing space, so 1234.0 shows as "1234 ".
        valueText.setText(String.format(Locale.US,"%.0f ", value));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops updates while paused, so the label keeps the last count until the next event after
        // resuming.
        MainActivity.sensorManager.unregisterListener(this);
    }

}
