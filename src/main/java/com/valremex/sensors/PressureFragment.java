/*
 * Shows live air pressure from the pressure sensor, an altitude estimated from it, one plotted
 * series, and the sensor's fixed properties. onCreate takes the sensor from the static
 * MainActivity.sensorManager, and onCreateView builds the views and reads that sensor's
 * properties. onResume registers this fragment as the listener and onPause unregisters it. While
 * the fragment is visible, each event updates both numbers and adds a point at x = elapsed, which
 * grows by 0.1 per event and goes back to 0 after about 30.
 */
package com.valremex.sensors;

import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;

import java.util.Locale;

public class PressureFragment extends android.support.v4.app.Fragment implements SensorEventListener{
    Sensor sensor;
    TextView pressureView, heightView;
    GraphView graph;
    com.jjoe64.graphview.a.d<DataPoint> series;
    double elapsed = 0;
    /**
     * pressure is in hPa as the sensor delivers it. altitude is in metres and is calculated from
     * pressure, not measured.
     */
    float pressure, altitude;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pressure, container, false);

        pressureView = (TextView) view.findViewById(R.id.sensor_textx);
        heightView = (TextView) view.findViewById(R.id.sensor_height);
        graph = (GraphView) view.findViewById(R.id.sensor_graph);

        series = new com.jjoe64.graphview.a.d<>();
        series.a(Color.RED);
        series.a("hPa (millibar)");

        graph.getLegendRenderer().a(true);
        graph.getLegendRenderer().a(com.jjoe64.graphview.d.a.TOP);
        graph.getLegendRenderer().a(0);
        graph.getViewport().e(true);
        graph.getViewport().d(0.0);
        graph.getViewport().c(30.0);
        graph.a(series);

        TextView name = (TextView) view.findViewById(R.id.sensor_name);
        TextView vendor = (TextView) view.findViewById(R.id.sensor_vendor);
        TextView version = (TextView) view.findViewById(R.id.sensor_version);
        TextView current = (TextView) view.findViewById(R.id.sensor_power);
        TextView resolution = (TextView) view.findViewById(R.id.sensor_resolution);
        TextView range = (TextView) view.findViewById(R.id.sensor_range);
        TextView min = (TextView) view.findViewById(R.id.sensor_min);


        // getMinDelay is in microseconds; for example, 100000 becomes "0.1 s".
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

        // sensor stays null when the device reports no pressure sensor. This is the only place
        // sensor is assigned, and onCreateView reads it.
        if(MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null){
            this.sensor = MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests one event per 100000 microseconds, which is 0.1 s and matches the step added to
        // elapsed. The rate is not guaranteed, so elapsed approximates seconds.
        MainActivity.sensorManager.registerListener(this, sensor, 100000);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Events are ignored while the fragment is hidden, so elapsed does not advance then.
        if(isVisible()){
            pressure = sensorEvent.values[0];
            // Uses the standard sea-level pressure of 1013.25 hPa as the reference: 1013.25 hPa
            // gives 0 m, and about 899 hPa gives about 1000 m. Changes in actual sea-level
            // pressure therefore shift the height shown.
            altitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, pressure);

            pressureView.setText(String.format(Locale.US,"%.03f",pressure));
            heightView.setText(String.format(Locale.US,"%.03f",altitude));

            // Start the plot over once the visible range of 30 is filled
            if(((int) elapsed) == 30){
                elapsed = 0;
                series.a(new DataPoint[]{
                        new DataPoint(elapsed, pressure)
                });
            }
            // This runs after any reset, so the next point lands at 0.1.
            elapsed+= 0.1;
            series.a(new DataPoint(elapsed, pressure), false, 300);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.sensorManager.unregisterListener(this);
    }
}
