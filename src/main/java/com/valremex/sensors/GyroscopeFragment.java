/*
 * Shows the default gyroscope's rate of rotation around x, y and z as text with three decimals,
 * plus a three-line graph and the sensor's fixed details. onCreate finds the sensor, and
 * onCreateView reads its details, so it relies on that lookup having succeeded. Readings are
 * requested about every 100 ms between onResume and onPause. onSensorChanged handles each one only
 * while the fragment is visible: it updates the text and appends one point per axis.
 */
package com.valremex.sensors;

import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;

import java.util.Locale;

public class GyroscopeFragment extends Fragment implements SensorEventListener {

    TextView textX, textY, textZ;
    /**
     * In radians per second, as Android reports for this sensor type. These hold the newest
     * event's values for the text and the graph.
     */
    float gyroX, gyroY, gyroZ;
    Sensor sensor;
    GraphView graph;
    /**
     * The x, y and z series, shown in red, green and blue.
     */
    com.jjoe64.graphview.a.d<DataPoint> seriesX, seriesY, seriesZ;
    /**
     * Graph x position: it starts at 0, gains 0.1 per handled reading and wraps when its integer
     * part is 30.
     */
    double time = 0.0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gyroscope, container, false);

        textX = view.findViewById(R.id.sensor_textx);
        textY = view.findViewById(R.id.sensor_texty);
        textZ = view.findViewById(R.id.sensor_textz);

        // Graph Stuff
        graph = view.findViewById(R.id.sensor_graph);

        seriesX = new com.jjoe64.graphview.a.d<>();
        seriesY = new com.jjoe64.graphview.a.d<>();
        seriesZ = new com.jjoe64.graphview.a.d<>();

        seriesX.a(Color.RED);
        seriesY.a(Color.GREEN);
        seriesZ.a(Color.BLUE);
        seriesX.a("x-axis");
        seriesY.a("y-axis");
        seriesZ.a("z-axis");

        graph.getLegendRenderer().a(true);
        graph.getLegendRenderer().a(com.jjoe64.graphview.d.a.TOP);
        graph.getLegendRenderer().a(0);

        graph.getViewport().e(true);
        graph.getViewport().d(0.0);
        // 30.0 is the same limit at which onSensorChanged wraps time.
        graph.getViewport().c(30.0);

        graph.a(seriesX);
        graph.a(seriesY);
        graph.a(seriesZ);

        // Sensor info texts
        TextView sensorName = view.findViewById(R.id.sensor_name);
        TextView sensorVendor = view.findViewById(R.id.sensor_vendor);
        TextView sensorVersion = view.findViewById(R.id.sensor_version);
        TextView sensorPower = view.findViewById(R.id.sensor_power);
        TextView sensorReso = view.findViewById(R.id.sensor_resolution);
        TextView sensorRange = view.findViewById(R.id.sensor_range);
        TextView sensorDelay = view.findViewById(R.id.sensor_min);

        // The minimum delay comes in microseconds. Dividing by 1000000.0 turns 5000 into "0.005
        // s".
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
        if (MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) {
            sensor = MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A period of 100000 microseconds gives roughly ten readings per second, which fits the
        // 0.1 time step per reading.
        MainActivity.sensorManager.registerListener(this, sensor, 100000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this no callbacks arrive, so the text and the graph freeze until onResume.
        MainActivity.sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {}

    @Override
    public void onSensorChanged(SensorEvent event) {
        //Only if the Fragment is showing in the screen
        if (isVisible()) {
            gyroX = event.values[0];
            gyroY = event.values[1];
            gyroZ = event.values[2];
            // Three decimals with a US locale, so 0.12345 rad/s is shown as "0.123".
            textX.setText(String.format(Locale.US, "%.03f", gyroX));
            textY.setText(String.format(Locale.US, "%.03f", gyroY));
            textZ.setText(String.format(Locale.US, "%.03f", gyroZ));

            // Graph Time stuff
            if ((int)time == 30) {
                // Any time from 30 up to below 31 triggers the wrap. Floating-point error in the
                // repeated 0.1 steps can delay it by one reading.
                time = 0.0;
                // Each series is given a single point at x = 0 before drawing starts again from
                // 0.1.
                seriesX.a(new DataPoint[]{new DataPoint(time, gyroX)});
                seriesY.a(new DataPoint[]{new DataPoint(time, gyroY)});
                seriesZ.a(new DataPoint[]{new DataPoint(time, gyroZ)});
            }

            // The point is plotted at the advanced time, so the first one after a wrap is at 0.1.
            // The 300 passed below is 30 divided by 0.1.
            time += 0.1;
            // Change data into graph
            seriesX.a(new DataPoint(time, gyroX), false, 300);
            seriesY.a(new DataPoint(time, gyroY), false, 300);
            seriesZ.a(new DataPoint(time, gyroZ), false, 300);
        }
    }
}
