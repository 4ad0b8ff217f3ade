/*
 * Drives the Location and Wi-Fi pages through a started MainActivity, with Robolectric shadows
 * faking the location, Wi-Fi and connectivity services. Each test arranges the services before
 * opening the page, then checks text views, started intents or the graph series. The location
 * tests cover three paths: granted, with a last fix and a live update; denied, with the permission
 * request; and the map link. The Wi-Fi tests cover connected, switched on but disconnected, and
 * disabled.
 */
package com.valremex.sensors;

import static com.valremex.sensors.App.open;
import static com.valremex.sensors.App.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The Location and Wi-Fi pages through MainActivity, with Robolectric's shadows doing the device's
 * part.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationAndWifiTest {

    /**
     * The shared application. Its shadow holds the granted permissions, and its system services
     * are the ones the pages read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fix from a provider, a position and a time in milliseconds. Altitude stays unset
     * unless the caller adds it, which the update test below relies on.
     */
    private static Location fix(String provider, double latitude, double longitude, long time) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        return location;
    }

    /**
     * Everything is arranged before start(), so the page sees the permissions, enabled providers
     * and last fixes as soon as it loads.
     */
    private LocationFragment grantedLocationPage() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location gps = fix(LocationManager.GPS_PROVIDER, 48.25, 16.5, 1_700_000_000_000L);
        gps.setAltitude(180.5);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        // The network fix at (1, 2) with time 3 sits beside the GPS fix, so the assertions show
        // that the GPS one is what reaches the screen.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 1, 2, 3));
        return open(start(), "Location", LocationFragment.class);
    }

    @Test
    public void aGrantedPageShowsTheLastGpsFixThenEachUpdate() {
        LocationFragment page = grantedLocationPage();
        assertEquals("48.25", page.latitudeView.getText().toString());
        assertEquals("16.5", page.longitudeView.getText().toString());
        assertEquals("GPS", page.providerView.getText().toString());
        // The expected time uses the same default date-time format as the page, so it is built
        // rather than hard-coded and follows the test locale.
        assertEquals(DateFormat.getDateTimeInstance().format(new Date(1_700_000_000_000L)), page.timeView.getText().toString());
        assertEquals("180.5", page.altitudeView.getText().toString());

        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A live network update replaces each field. It carries no altitude, so the altitude view
        // shows the "N/A " text instead.
        shadowOf(locations).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, -33.75, 151.25, 1_700_000_060_000L));
        // Idling the main looper delivers the queued location callback before the assertions run.
        ShadowLooper.idleMainLooper();
        assertEquals("-33.75", page.latitudeView.getText().toString());
        assertEquals("151.25", page.longitudeView.getText().toString());
        assertEquals("NETWORK", page.providerView.getText().toString());
        assertEquals("N/A ", page.altitudeView.getText().toString());
    }

    @Test
    public void withoutPermissionThePageAsksForBothAndShowsPermissionDenied() {
        MainActivity activity = start();
        LocationFragment page = open(activity, "Location", LocationFragment.class);
        assertEquals("Permission Denied", page.providerView.getText().toString());
        shadowOf(activity).getNextStartedActivity(); // the permission request
        // The queue was drained above, so any activity started by the map button without
        // permission would show up here. None may start.
        page.openMapView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The array comparison depends on order, so the request must list coarse before fine.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        assertFalse(page.permissionGranted);
        // Forwarding a grant for both permissions through the activity must reach the fragment and
        // set its flag.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(page.permissionGranted);
    }

    @Test
    public void openMapViewsTheCurrentCoordinates() {
        LocationFragment page = grantedLocationPage();
        page.openMapView.performClick();
        Intent intent = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The query uses the loc: form with the GPS fix's latitude and then longitude, 48.25 and
        // 16.5.
        assertEquals("http://maps.google.com/maps?q=loc:48.25,16.5", intent.getDataString());
    }

    /**
     * The two flags choose which of the three SSID texts the page shows. The connection info is
     * set in every case.
     */
    private WifiFragment wifiPage(boolean enabled, boolean connected) throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(enabled);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setRssi(-50);
        // getByName with a literal IPv4 address parses it without a network lookup.
        info.setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The last argument, isConnected, follows the same flag as the detailed state, so the two
        // never disagree.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
        return open(start(), "Wifi", WifiFragment.class);
    }

    @Test
    public void aConnectedWifiShowsItsDetailsAndGraphsTheSignal() throws Exception {
        WifiFragment page = wifiPage(true, true);
        // The expected SSID has quotes around the name given to the shadow.
        assertEquals("\"home\"", page.ssidText.getText().toString());
        assertEquals("00:11:22:33:44:55", page.bssidText.getText().toString());
        assertEquals("72 Mbps", page.linkSpeedText.getText().toString());
        assertEquals("192.168.1.23", page.ipText.getText().toString());
        assertEquals("2437 MHz", page.frequencyText.getText().toString());
        assertEquals("-50 dBm", page.rssiText.getText().toString());
        // The RSSI of -50 dBm is mapped onto 100 levels by calculateSignalLevel. The expected text
        // is computed the same way, with " %" appended.
        assertEquals(WifiManager.calculateSignalLevel(-50, 100) + " %", page.signalStrengthText.getText().toString());

        int points = page.series.getPoints().size();
        // The graph is fed by a timer. Advancing the clock 100 ms must add exactly one point, and
        // its y value is that same signal level.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(points + 1, page.series.getPoints().size());
        assertEquals(WifiManager.calculateSignalLevel(-50, 100), page.series.getPoints().get(points).getY(), 0);
    }

    @Test
    public void wifiOnButNotConnected() throws Exception {
        // Wi-Fi enabled but the network disconnected: this text replaces the SSID.
        assertEquals("(Wi-Fi Not Connected)", wifiPage(true, false).ssidText.getText().toString());
    }

    @Test
    public void wifiDisabled() throws Exception {
        assertEquals("(Wi-Fi Disabled)", wifiPage(false, false).ssidText.getText().toString());
    }
}
