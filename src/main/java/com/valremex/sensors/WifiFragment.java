/*
 * Shows the current Wi-Fi connection. When Wi-Fi is enabled and connected, onResume fills the
 * SSID, BSSID, link speed, IP and frequency labels once and starts two Handler loops. rssiUpdater
 * reads the RSSI every 100 ms, maps it to a level from 0 to 99 and feeds the graph. labelUpdater
 * copies the rssi and signalLevel fields it shares with rssiUpdater into text every second.
 * onPause removes both loops; onCreate must have created handler, and onCreateView must have bound
 * the views, before onResume uses them.
 */
package com.valremex.sensors;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;

public class WifiFragment extends android.support.v4.app.Fragment {
    /**
     * Latest RSSI in dBm and its level out of 100, written by rssiUpdater and read by labelUpdater
     * through the same Handler.
     */
    int rssi,signalLevel;

    TextView ssidText,rssiText,bssidText,linkSpeedText,ipText,frequencyText,signalStrengthText;
    GraphView graph;
    WifiManager wifiManager;
    Handler handler;
    Runnable rssiUpdater, labelUpdater;
    com.jjoe64.graphview.a.d<DataPoint> series;

    /**
     * X position for the signal graph, advanced 0.1 per 100 ms sample, so it counts seconds and
     * wraps near 30.
     */
    double time=0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_wifi, container, false);

        graph = (GraphView) rootView.findViewById(R.id.sensor_graph);
        series = new com.jjoe64.graphview.a.d<>();
        series.a(Color.RED);
        series.a("Signal %");
        graph.getLegendRenderer().a(true);
        graph.getLegendRenderer().a(com.jjoe64.graphview.d.a.TOP);
        graph.getLegendRenderer().a(0);
        graph.getViewport().e(true);
        graph.getViewport().d(0.0);
        graph.getViewport().c(30.0);
        graph.a(series);

        ssidText = (TextView) rootView.findViewById(R.id.sensor_ssid);
        rssiText = (TextView) rootView.findViewById(R.id.sensor_rssi);
        bssidText = (TextView) rootView.findViewById(R.id.sensor_bssid);
        linkSpeedText = (TextView) rootView.findViewById(R.id.sensor_linkspeed);
        ipText = (TextView) rootView.findViewById(R.id.sensor_ip);
        frequencyText = (TextView) rootView.findViewById(R.id.sensor_frequency);
        signalStrengthText = (TextView) rootView.findViewById(R.id.sensor_signalstrength);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once here so every onResume and onPause use the same Handler; a no-argument
        // Handler binds to the Looper of the thread running onCreate.
        handler = new Handler();

    }

    @Override
    public void onResume() {
        super.onResume();
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // What is shown depends on these checks. With no WifiManager or no Wi-Fi NetworkInfo, all
        // labels stay untouched. With Wi-Fi off, the SSID label reads "(Wi-Fi Disabled)"; when it
        // is on but not connected, it reads "(Wi-Fi Not Connected)". Only a connected network
        // starts the loops.
        NetworkInfo wifi = null;
        if (connectivityManager != null) {
            wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
        if (wifiManager != null) {
            if (wifiManager.isWifiEnabled()){
                if (wifi != null) {
                    if (wifi.isConnected()){

                        rssiUpdater = new Runnable() {
                            @Override
                            public void run() {

                                // getConnectionInfo is queried on every tick so the RSSI follows
                                // the live connection.
                                rssi = wifiManager.getConnectionInfo().getRssi();
                                // Maps the RSSI to one of 100 levels, 0 to 99, where a stronger
                                // (less negative) RSSI gives a higher level.
                                signalLevel = wifiManager.calculateSignalLevel(rssi,100);

                                // start the graph over once the x axis is full
                                if((int) time == 30) {
                                    time = 0;
                                    series.a(new DataPoint[]{new DataPoint(time, signalLevel)});
                                }
                                time+=0.1;
                                // One sample per 100 ms tick, so about 300 ticks span the
                                // 30-second range before the wrap above.
                                series.a(new DataPoint(time, signalLevel),false,300);

                                handler.postDelayed(this,100);
                            }
                        };
                        handler.post(rssiUpdater);

                        labelUpdater = new Runnable() {
                            @Override
                            public void run() {

                                // Reads the fields last written by rssiUpdater. Since rssiUpdater
                                // was posted first, even the first pass shows a real sample.
                                rssiText.setText(String.valueOf(rssi+" dBm"));
                                signalStrengthText.setText(String.valueOf(signalLevel+" %"));

                                // Labels refresh every 1000 ms and show the latest of about ten
                                // samples. Both loops run until onPause removes them.
                                handler.postDelayed(this,1000);
                            }
                        };
                        handler.post(labelUpdater);

                        // the address is stored with its first octet in the lowest byte
                        final int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
                        final String ipString = String.format(
                                "%d.%d.%d.%d",
                                (ipAddress & 0xff),
                                (ipAddress >> 8 & 0xff),
                                (ipAddress >> 16 & 0xff),
                                (ipAddress >> 24 & 0xff));

                        ssidText.setText(String.valueOf(wifiManager.getConnectionInfo().getSSID()));
                        bssidText.setText(String.valueOf(wifiManager.getConnectionInfo().getBSSID()));
                        linkSpeedText.setText(String.valueOf(wifiManager.getConnectionInfo().getLinkSpeed()+" Mbps"));
                        ipText.setText(String.valueOf(ipString));


                        // getFrequency exists only from API 21 (LOLLIPOP); below that, the
                        // frequency label keeps its layout text.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            frequencyText.setText(String.valueOf(wifiManager.getConnectionInfo().getFrequency() + " MHz"));
                        }

                    } else {
                        ssidText.setText("(Wi-Fi Not Connected)");
                    }
                }
            } else {
                ssidText.setText("(Wi-Fi Disabled)");
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Both loops repost themselves, so removing them here is what stops them; the next
        // onResume builds new ones.
        handler.removeCallbacks(labelUpdater);
        handler.removeCallbacks(rssiUpdater);
    }

}
