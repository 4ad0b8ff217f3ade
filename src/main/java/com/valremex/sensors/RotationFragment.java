/*
 * Shows the default rotation vector sensor. onCreate fetches it from MainActivity's shared
 * SensorManager, onCreateView shows its fixed properties and builds three series on one graph, and
 * onResume and onPause register and unregister this fragment as listener. Each sensor event both
 * updates the text and appends one point per axis, so the x position grows by 0.1 per event. It
 * matches seconds only if events arrive about every 100 ms as requested. onCreate must have found
 * a sensor before onCreateView reads its properties.
 */
package com.valremex.sensors;

import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;

import java.util.Locale;

public class RotationFragment extends android.support.v4.app.Fragment implements SensorEventListener {
    /**
     * Components of the last event; scalar and headingAccuracy are filled only on API 18 and up.
     */
    float xAxis, yAxis, zAxis, scalar, headingAccuracy;
    TextView textX, textY, textZ, textV, textW;
    GraphView graph;

    Sensor sensor;
    com.jjoe64.graphview.a.d<DataPoint> chartX,chartY,chartZ;
    /**
     * Shared x position of all three series, advanced by 0.1 per event and wrapped near 30.
     */
    double time=0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_rotation, container, false);

        textX = (TextView) rootView.findViewById(R.id.sensor_textx);
        textY = (TextView) rootView.findViewById(R.id.sensor_texty);
        textZ = (TextView) rootView.findViewById(R.id.sensor_textz);
        textV = (TextView) rootView.findViewById(R.id.sensor_textv);
        textW = (TextView) rootView.findViewById(R.id.sensor_textw);

        graph = (GraphView) rootView.findViewById(R.id.sensor_graph);
        chartX = new com.jjoe64.graphview.a.d<>();
        chartY = new com.jjoe64.graphview.a.d<>();
        chartZ = new com.jjoe64.graphview.a.d<>();
        chartX.a(Color.RED);
        chartY.a(Color.GREEN);
        chartZ.a(Color.BLUE);
        chartX.a("x-axis");
        chartY.a("y-axis");
        chartZ.a("z-axis");
        graph.getLegendRenderer().a(true);
        graph.getLegendRenderer().a(com.jjoe64.graphview.d.a.TOP);
        graph.getLegendRenderer().a(0);
        graph.getViewport().e(true);
        graph.getViewport().d(0.0);
        graph.getViewport().c(30.0);
        graph.a(chartX);
        graph.a(chartY);
        graph.a(chartZ);

        TextView sensorName = (TextView) rootView.findViewById(R.id.sensor_name);
        TextView sensorVendor = (TextView) rootView.findViewById(R.id.sensor_vendor);
        TextView sensorVersion = (TextView) rootView.findViewById(R.id.sensor_version);
        TextView sensorPower = (TextView) rootView.findViewById(R.id.sensor_power);
        TextView sensorResolution = (TextView) rootView.findViewById(R.id.sensor_resolution);
        TextView sensorRange = (TextView) rootView.findViewById(R.id.sensor_range);
        TextView sensorMinSend = (TextView) rootView.findViewById(R.id.sensor_min);

        final double microsecondsToSeconds = 1000000.0;

        // Minimum delay comes in microseconds; for example, 20000 becomes "0.02 s".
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

        if (MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null) {
            sensor = MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests events every 100000 µs (0.1 s). The system treats this as a hint, so real
        // spacing can differ and stretch or squeeze the graph's x axis.
        MainActivity.sensorManager.registerListener(this, sensor, 100000);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // do nothing
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events still arrive while the fragment is registered but hidden; skipping them freezes
        // both text and graph until it is visible again.
        if (isVisible()) {
            xAxis = event.values[0];
            yAxis = event.values[1];
            zAxis = event.values[2];

            // Only from API 18 (JELLY_BEAN_MR2) does the code read values[3] and values[4] as the
            // scalar part and the heading accuracy; on older levels textV and textW keep their
            // layout text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                scalar = event.values[3];
                headingAccuracy = event.values[4];

                textV.setText(String.format(Locale.US,"%.03f", scalar));
                textW.setText(String.format(Locale.US,"%.03f", headingAccuracy));
            }

            textX.setText(String.format(Locale.US,"%.03f", xAxis));
            textY.setText(String.format(Locale.US,"%.03f", yAxis));
            textZ.setText(String.format(Locale.US,"%.03f", zAxis));

            // start the graph over once the x axis is full
            if((int) time == 30) {
                // All three series restart on the same event so their x values stay aligned, each
                // starting from a single point at x = 0 with that axis's current value.
                time = 0;
                chartX.a(new DataPoint[]{new DataPoint(time, xAxis)});
                chartY.a(new DataPoint[]{new DataPoint(time, yAxis)});
                chartZ.a(new DataPoint[]{new DataPoint(time, zAxis)});
            }
            // A step of 0.1 per event means that with events every 100 ms, 300 events fill the
            // 30-unit range, about 30 seconds.
            time+=0.1;
            chartX.a(new DataPoint(time, xAxis),false,300);
            chartY.a(new DataPoint(time, yAxis),false,300);
            chartZ.a(new DataPoint(time, zAxis),false,300);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering this listener from all sensors stops events while paused; onResume
        // registers it again.
        MainActivity.sensorManager.unregisterListener(this);
    }

}
