/*
 * Shows the relative humidity from the default humidity sensor. When an ambient temperature sensor
 * exists too, it also derives the dew point and the absolute humidity from both readings. onCreate
 * looks up the humidity sensor first and the temperature sensor only after that, and onCreateView
 * fills the detail texts from the humidity sensor alone. Both sensors are registered at 100 ms in
 * onResume and dropped in onPause. onSensorChanged tells their events apart by sensor type, and
 * the temperature branch reads the latest humidity from a field. Only humidity is graphed.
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

public class HumidityFragment extends Fragment implements SensorEventListener {

    TextView humidityText, dewPointText, absoluteHumidityText;
    /**
     * humidity stays 0 until the first humidity event, which matters when a temperature event
     * arrives first.
     */
    float humidity, temperature = 1;
    Sensor humiditySensor, temperatureSensor;
    GraphView graph;
    com.jjoe64.graphview.a.d<DataPoint> series;
    /**
     * gamma, dewPoint and absoluteHumidity are refreshed together on each temperature event.
     */
    double time = 0.0, gamma, dewPoint, absoluteHumidity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_humidity, container, false);

        humidityText = view.findViewById(R.id.sensor_textx);
        dewPointText = view.findViewById(R.id.sensor_textdew);
        absoluteHumidityText = view.findViewById(R.id.sensor_textabsolute);

        // Graph Stuff
        graph = view.findViewById(R.id.sensor_graph);

        series = new com.jjoe64.graphview.a.d<>();

        series.a(Color.RED);
        series.a("%");

        graph.getLegendRenderer().a(true);
        graph.getLegendRenderer().a(com.jjoe64.graphview.d.a.TOP);
        graph.getLegendRenderer().a(0);

        graph.getViewport().e(true);
        graph.getViewport().d(0.0);
        graph.getViewport().c(30.0);

        graph.a(series);

        // Sensor info texts
        TextView sensorName = view.findViewById(R.id.sensor_name);
        TextView sensorVendor = view.findViewById(R.id.sensor_vendor);
        TextView sensorVersion = view.findViewById(R.id.sensor_version);
        TextView sensorPower = view.findViewById(R.id.sensor_power);
        TextView sensorReso = view.findViewById(R.id.sensor_resolution);
        TextView sensorRange = view.findViewById(R.id.sensor_range);
        TextView sensorDelay = view.findViewById(R.id.sensor_min);

        sensorDelay.setText(String.valueOf(humiditySensor.getMinDelay() / 1000000.0 + " s"));
        sensorName.setText(String.valueOf(humiditySensor.getName()));
        sensorVendor.setText(String.valueOf(humiditySensor.getVendor()));
        sensorVersion.setText(String.valueOf(humiditySensor.getVersion()));
        sensorPower.setText(String.valueOf(humiditySensor.getPower()) + " mA");
        sensorReso.setText(String.valueOf(humiditySensor.getResolution()));
        sensorRange.setText(String.valueOf(humiditySensor.getMaximumRange()));
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY) != null) {
            humiditySensor = MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
            // Without a humidity sensor this lookup never runs, and temperatureSensor stays null.
            if (MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE) != null) {
                temperatureSensor = MainActivity.sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.sensorManager.registerListener(this, humiditySensor, 100000);
        MainActivity.sensorManager.registerListener(this, temperatureSensor, 100000);
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        //Only if the Fragment is showing in the screen
        if (isVisible()) {
            if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
                // Relative humidity in percent, from 0 to 100.
                humidity = event.values[0];
                humidityText.setText(String.format(Locale.US, "%.03f", humidity));
            }
            // The derived values are recomputed only on temperature events, using the humidity
            // stored last, so a change in humidity alone leaves them as they were.
            if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
                temperature = event.values[0];
                // Temperature is in °C. Humidity 50 at 20 °C gives gamma = ln(0.5) + 352.4 /
                // 263.12 ≈ -0.693 + 1.339 = 0.646. If humidity is still 0, ln(0) is negative
                // infinity and the dew point is shown as "NaN".
                gamma = Math.log(humidity / 100.0) + ((17.62 * temperature) / (243.12 + temperature));
                // With gamma 0.646: 243.12 × 0.646 / (17.62 − 0.646) ≈ 9.3, shown with one
                // decimal.
                dewPoint = (243.12 * gamma) / (17.62 - gamma);
                dewPointText.setText(String.format(Locale.US, "%.01f", dewPoint));
                // For 50 % at 20 °C: 6.112 × e^1.339 ≈ 23.33, halved to 11.66, divided by 293.15
                // and multiplied by 216.7, which gives about 8.621.
                absoluteHumidity = 216.7 * (humidity / 100.0 * 6.112 * Math.exp((17.62 * temperature) / (243.12 + temperature)) / (273.15 + temperature));
                absoluteHumidityText.setText(String.format(Locale.US, "%.03f", absoluteHumidity));
            }
            // Graph Time stuff
            if ((int) time == 30) {
                // Events from both sensors reach this point, so each event advances time by 0.1
                // and appends the latest humidity, even a temperature event.
                time = 0.0;
                series.a(new DataPoint[]{new DataPoint(time, humidity)});
            }

            time += 0.1;
            // Change data into graph
            series.a(new DataPoint(time, humidity), false, 300);
        }
    }
}
