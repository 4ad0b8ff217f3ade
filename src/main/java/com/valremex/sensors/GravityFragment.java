/*
 * Shows the default gravity sensor as three axis values in text, a live three-line graph and a set
 * of fixed sensor details. onCreate looks up the sensor through MainActivity.sensorManager.
 * onCreateView then builds the text fields and the graph and fills the details from that sensor,
 * so onCreate must have found one first. onResume registers for readings about every 100 ms and
 * onPause unregisters. While the fragment is visible, onSensorChanged writes each reading to the
 * text fields and appends it to the graph.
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

public class GravityFragment extends Fragment implements SensorEventListener {

    TextView textX, textY, textZ;
    /**
     * The last reading is kept here so that the text and the graph point are built from the same
     * values.
     */
    float gravityX, gravityY, gravityZ;
    Sensor sensor;
    GraphView graph;
    /**
     * One series per axis, created in onCreateView and fed by onSensorChanged.
     */
    com.jjoe64.graphview.a.d<DataPoint> seriesX, seriesY, seriesZ;
    /**
     * X coordinate of the next graph point: it grows by 0.1 per reading and goes back to 0 once
     * its whole part reaches 30.
     */
    double time = 0.0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gravity, container, false);

        textX = view.findViewById(R.id.sensor_textx);
        textY = view.findViewById(R.id.sensor_texty);
        textZ = view.findViewById(R.id.sensor_textz);

        graph = view.findViewById(R.id.sensor_graph);

        // Graph Stuff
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
        // The bounds 0.0 and 30.0 match the range that time sweeps through in onSensorChanged
        // before it wraps.
        graph.getViewport().d(0.0);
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

        // getMinDelay() is in microseconds, so 10000 is shown as "0.01 s" and 0 is shown as "0.0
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
        if (MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null) {
            sensor = MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 100000 is the sampling period in microseconds, about one reading every 100 ms, which
        // matches the 0.1 step of time.
        MainActivity.sensorManager.registerListener(this, sensor, 100000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This drops every registration of this listener, so no events arrive while the fragment
        // is paused.
        MainActivity.sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {}

    @Override
    public void onSensorChanged(SensorEvent event) {
        //Only if the Fragment is showing in the screen
        if (isVisible()) {
            gravityX = event.values[0];
            gravityY = event.values[1];
            gravityZ = event.values[2];
            // Locale.US keeps a dot as the decimal separator whatever the device locale, so
            // 9.80665 is shown as "9.807".
            textX.setText(String.format(Locale.US, "%.03f", gravityX));
            textY.setText(String.format(Locale.US, "%.03f", gravityY));
            textZ.setText(String.format(Locale.US, "%.03f", gravityZ));

            // Graph Time stuff
            if ((int)time == 30) {
                // The truncating cast fires for any time in [30, 31). Because 0.1 is not exact in
                // binary, 300 additions may land just below 30, so the wrap can come one reading
                // later.
                time = 0.0;
                // After the wrap each series is handed a one-point array at x = 0, and the next
                // point then follows at 0.1.
                seriesX.a(new DataPoint[]{new DataPoint(time, gravityX)});
                seriesY.a(new DataPoint[]{new DataPoint(time, gravityY)});
                seriesZ.a(new DataPoint[]{new DataPoint(time, gravityZ)});
            }

            // Time advances before the point is built. 300 is the number of 0.1 steps in one
            // 0-to-30 sweep, and all three series get the same arguments.
            time += 0.1;
            // Change data into graph

            seriesX.a(new DataPoint(time, gravityX), false, 300);
            seriesY.a(new DataPoint(time, gravityY), false, 300);
            seriesZ.a(new DataPoint(time, gravityZ), false, 300);
        }
    }
}
