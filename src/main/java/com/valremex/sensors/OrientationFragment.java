/*
 * Shows live readings from the orientation sensor as three numbers and three plotted series,
 * together with the sensor's fixed properties. onCreate takes the sensor from the static
 * MainActivity.sensorManager, and onCreateView builds the views and reads that sensor's
 * properties. onResume registers this fragment as the listener and onPause unregisters it. Each
 * event that arrives while the fragment is visible updates the numbers and adds points at x =
 * elapsed; elapsed advances by 0.1 per event and restarts at 0 after about 30.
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

public class OrientationFragment extends android.support.v4.app.Fragment implements SensorEventListener{
    Sensor sensor;
    TextView textX, textY, textZ;
    GraphView graph;
    com.jjoe64.graphview.a.d<DataPoint> seriesX, seriesY, seriesZ;
    /**
     * X value for the next plotted point. onSensorChanged is the only place it changes, adding 0.1
     * per visible event or resetting to 0.
     */
    double elapsed = 0;
    float valueX, valueY, valueZ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orientation, container, false);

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

        seriesX.a("Azimuth");
        seriesY.a("Pitch");
        seriesZ.a("Roll");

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


        // Converts getMinDelay from microseconds to seconds before appending the unit; for
        // example, 5000 becomes "0.005 s".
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

        // sensor stays null when the device reports no orientation sensor. This is the only place
        // sensor is assigned, and onCreateView reads it.
        if(MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null){
            this.sensor = MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sampling period is given in microseconds, and 100000 equals 0.1 s, the step that
        // elapsed takes per event. Because the rate is a request, elapsed approximates seconds
        // only as far as delivery keeps to it.
        MainActivity.sensorManager.registerListener(this, sensor, 100000);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Nothing happens for events delivered while the fragment is hidden, so elapsed pauses
        // too.
        if(isVisible()){
            // For this sensor type, the values are azimuth, pitch and roll in degrees, in that
            // order.
            valueX = sensorEvent.values[0];
            valueY = sensorEvent.values[1];
            valueZ = sensorEvent.values[2];

            // A fixed US locale keeps the decimal point stable, and "%.03f" rounds to three
            // places; for example, 359.87654 shows as "359.877".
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
            // After a reset, this moves elapsed from 0 to 0.1, so the next point follows the one
            // placed at 0.
            elapsed+= 0.1;
            seriesX.a(new DataPoint(elapsed, valueX), false, 300);
            seriesY.a(new DataPoint(elapsed, valueY), false, 300);
            seriesZ.a(new DataPoint(elapsed, valueZ), false, 300);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes all sensor registrations for this listener, undoing onResume.
        MainActivity.sensorManager.unregisterListener(this);
    }
}
