/*
 * Shows live readings from the linear acceleration sensor as three numbers and three plotted
 * series, plus a panel of the sensor's fixed properties. onCreate takes the sensor from the static
 * MainActivity.sensorManager, and onCreateView builds the views and reads that sensor's
 * properties. onResume and onPause register and unregister this fragment as the listener. Each
 * event that arrives while the fragment is visible updates the numbers and feeds the series, using
 * elapsed as the x value; elapsed steps by 0.1 and returns to 0 after about 30.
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

public class LinearAccelerationFragment extends android.support.v4.app.Fragment implements SensorEventListener{
    Sensor sensor;
    TextView textX, textY, textZ;
    GraphView graph;
    com.jjoe64.graphview.a.d<DataPoint> seriesX, seriesY, seriesZ;
    /**
     * X value for the next plotted point. Only onSensorChanged changes it: it adds 0.1 per visible
     * event and resets it to 0.
     */
    double elapsed = 0;
    float valueX, valueY, valueZ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_linearacceleration, container, false);

        textX = (TextView) view.findViewById(R.id.sensor_textx);
        textY = (TextView) view.findViewById(R.id.sensor_texty);
        textZ = (TextView) view.findViewById(R.id.sensor_textz);
        graph = (GraphView) view.findViewById(R.id.sensor_graph);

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
        graph.getViewport().c(30.0);
        graph.a(seriesX);
        graph.a(seriesY);
        graph.a(seriesZ);

        TextView name = (TextView) view.findViewById(R.id.sensor_name);
        TextView vendor = (TextView) view.findViewById(R.id.sensor_vendor);
        TextView version = (TextView) view.findViewById(R.id.sensor_version);
        TextView current = (TextView) view.findViewById(R.id.sensor_power);
        TextView resolution = (TextView) view.findViewById(R.id.sensor_resolution);
        TextView range = (TextView) view.findViewById(R.id.sensor_range);
        TextView min = (TextView) view.findViewById(R.id.sensor_min);


        // getMinDelay is in microseconds, so dividing by 1000000.0 gives seconds; for example,
        // 10000 becomes "0.01 s". The division happens before the string concatenation.
        min.setText(String.valueOf(sensor.getMinDelay()/1000000.0 + " s"));
        name.setText(String.valueOf(sensor.getName()));
        vendor.setText(String.valueOf(sensor.getVendor()));
        version.setText(String.valueOf(sensor.getVersion()));
        current.setText(String.valueOf(sensor.getPower()) + " mA");
        resolution.setText(String.valueOf(sensor.getResolution()));
        range.setText(String.valueOf(sensor.getMaximumRange()));

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // sensor stays null when the device reports no linear acceleration sensor. This is the
        // only place sensor is assigned, and onCreateView reads it.
        if(MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) != null){
            this.sensor = MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The third argument is a sampling period in microseconds, and 100000 is 0.1 s, the same
        // step that onSensorChanged adds to elapsed. The rate is only a request, so elapsed tracks
        // seconds only as closely as delivery follows it.
        MainActivity.sensorManager.registerListener(this, sensor, 100000);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Events that arrive while the fragment is hidden are dropped, so neither the numbers nor
        // elapsed change until it is shown again.
        if(isVisible()){
            // For this sensor type, the values are acceleration along the device's x, y and z axes
            // in m/s², with gravity removed.
            valueX = sensorEvent.values[0];
            valueY = sensorEvent.values[1];
            valueZ = sensorEvent.values[2];

            // Locale.US keeps a decimal point in any device language, and "%.03f" rounds to three
            // places; for example, 0.12345 shows as "0.123".
            textX.setText(String.format(Locale.US,"%.03f",valueX));
            textY.setText(String.format(Locale.US,"%.03f",valueY));
            textZ.setText(String.format(Locale.US,"%.03f",valueZ));

            // Start the plot over once the visible range of 30 is filled
            if(((int) elapsed) == 30){
                elapsed = 0;
                seriesX.a(new DataPoint[]{
                        new DataPoint(elapsed, valueX)
                });
                seriesY.a(new DataPoint[]{
                        new DataPoint(elapsed, valueY)
                });
                seriesZ.a(new DataPoint[]{
                        new DataPoint(elapsed, valueZ)
                });
            }
            // This runs after the reset branch, so the first point added after a reset sits at
            // 0.1, just after the one placed at 0.
            elapsed+= 0.1;
            seriesX.a(new DataPoint(elapsed, valueX), false, 300);
            seriesY.a(new DataPoint(elapsed, valueY), false, 300);
            seriesZ.a(new DataPoint(elapsed, valueZ), false, 300);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because no sensor is named, this removes every registration of this listener that
        // onResume made.
        MainActivity.sensorManager.unregisterListener(this);
    }
}
