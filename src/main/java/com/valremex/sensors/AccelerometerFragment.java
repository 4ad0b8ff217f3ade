/*
 * Shows live accelerometer readings as text and as three graph series, together with the sensor's
 * fixed properties. onCreate picks the default accelerometer from the static
 * MainActivity.sensorManager, and onCreateView fills the property labels from that sensor.
 * onResume registers this fragment as the sensor's listener and onPause unregisters it.
 * onSensorChanged stores and draws each reading only while the fragment is visible. The time field
 * carries the x coordinate from one event to the next and wraps back to 0 near 30.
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

public class AccelerometerFragment extends Fragment implements SensorEventListener {

    //parent: MainActivity

    TextView textX;
    TextView textY;
    TextView textZ;
    GraphView graph;
    com.jjoe64.graphview.a.d<DataPoint> seriesX;
    com.jjoe64.graphview.a.d<DataPoint> seriesY;
    com.jjoe64.graphview.a.d<DataPoint> seriesZ;
    Sensor sensor;
    float valueX;
    float valueY;
    float valueZ;
    /**
     * X coordinate for the next graph point; it grows by 0.1 per shown event and goes back to 0 in
     * onSensorChanged.
     */
    double time = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accelerometer, container, false);

        textX = (TextView) view.findViewById(R.id.accel_textx);
        textY = (TextView) view.findViewById(R.id.accel_texty);
        textZ = (TextView) view.findViewById(R.id.accel_textz);
        graph = (GraphView) view.findViewById(R.id.accel_graph);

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

        graph.getViewport().d(0);
        graph.getViewport().c(30);

        graph.a(seriesX);
        graph.a(seriesY);
        graph.a(seriesZ);

        TextView name = (TextView) view.findViewById(R.id.accel_name);
        TextView vendor = (TextView) view.findViewById(R.id.accel_vendor);
        TextView version = (TextView) view.findViewById(R.id.accel_version);
        TextView power = (TextView) view.findViewById(R.id.accel_power);
        TextView resolution = (TextView) view.findViewById(R.id.accel_resolution);
        TextView range = (TextView) view.findViewById(R.id.accel_range);

        // getMinDelay() reports microseconds, so dividing by 1000000 gives seconds, e.g. 10000
        // becomes 0.01 s; the cast to double keeps the fraction that integer division would drop.
        TextView min = (TextView) view.findViewById(R.id.sensor_min);
        // sensor is assigned only in onCreate(Bundle).
        min.setText(String.valueOf((double)sensor.getMinDelay()/1000000 + " s"));

        // These labels are filled once for each created view from the same sensor; Android reports
        // power in milliamperes, hence the suffix below.
        name.setText(String.valueOf(sensor.getName()));
        vendor.setText(String.valueOf(sensor.getVendor()));
        version.setText(String.valueOf(sensor.getVersion()));
        power.setText(String.valueOf(sensor.getPower()) + " mA");
        resolution.setText(String.valueOf(sensor.getResolution()));
        range.setText(String.valueOf(sensor.getMaximumRange()));

        return view;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The lookup goes through the activity's static SensorManager, so MainActivity.onCreate
        // must have assigned it first; MainActivity only adds this fragment when the same lookup
        // is non-null.
        if(MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null){
            sensor = MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

    }

    /**
     * Listening starts on every resume and stops in onPause, so readings arrive only while the
     * fragment is resumed.
     */
    @Override
    public void onResume() {

        super.onResume();
        // Register this class as a listener for the accelerometer,
        // with a sampling period of 100000 microseconds.
        MainActivity.sensorManager.registerListener(this, sensor, 100000);

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Events that arrive while isVisible() is false are dropped, and their values are not stored.
        if(isVisible()) {
            // values[0], [1] and [2] are the acceleration along the device's x, y and z axes in
            // m/s²; they are kept in fields so that the reset and the append below use the same
            // reading.
            valueX = event.values[0];
            valueY = event.values[1];
            valueZ = event.values[2];

            // Locale.US keeps a dot as the decimal separator; with three decimals, 9.80665 shows
            // as 9.807.
            textX.setText(String.format(Locale.US, "%.03f", valueX));
            textY.setText(String.format(Locale.US, "%.03f", valueY));
            textZ.setText(String.format(Locale.US, "%.03f", valueZ));

            // restart the graphs from the current values once the x axis reaches 30
            if((int)time == 30){
                // The cast truncates, so this branch runs on the first event whose time lies in
                // [30, 31); with 0.1 steps that is after roughly 300 events. Each series then
                // receives a one-element array holding a point at x = 0 with the current reading.
                time = 0;
                seriesX.a(new DataPoint[]{new DataPoint(time, valueX)});
                seriesY.a(new DataPoint[]{new DataPoint(time, valueY)});
                seriesZ.a(new DataPoint[]{new DataPoint(time, valueZ)});
            }

            // Time moves by 0.1 per stored event, which matches the 100000-microsecond period
            // requested in onResume only when events arrive at that rate. The appends below use
            // the updated time, so right after a reset the next point lands at 0.1.
            time = time + 0.1;
            seriesX.a(new DataPoint(time, valueX), false, 300);
            seriesY.a(new DataPoint(time, valueY), false, 300);
            seriesZ.a(new DataPoint(time, valueZ), false, 300);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        //When we unregister the listeners the app won't longer receive
        //new sensor events in the background.
        MainActivity.sensorManager.unregisterListener(this);

    }

}
