/*
 * Shows the device's latest location fix and opens a map at those coordinates when the openMap
 * view is tapped. onCreate checks the location permissions, requests them if needed, and sets
 * permissionGranted, which onResume and the click handler both read. onResume subscribes this
 * fragment to the enabled providers and immediately shows the last known fix. Later fixes arrive
 * through onLocationChanged, and onPause drops every subscription.
 */
package com.valremex.sensors;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

public class LocationFragment extends android.support.v4.app.Fragment implements LocationListener{

    LocationManager locationManager;
    TextView latitudeView, longitudeView, timeView, providerView, altitudeView, openMapView;
    Date lastFixTime;
    double latitude, longitude;
    Location lastLocation;
    /**
     * Set to true when either fine or coarse location is granted. Nothing in this class sets it
     * back to false.
     */
    boolean permissionGranted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        latitudeView = (TextView) view.findViewById(R.id.latitude);
        longitudeView = (TextView) view.findViewById(R.id.longitude);
        providerView = (TextView) view.findViewById(R.id.provider);
        timeView = (TextView) view.findViewById(R.id.time);
        altitudeView = (TextView) view.findViewById(R.id.altitude);
        openMapView = (TextView) view.findViewById(R.id.openMap);

        openMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(permissionGranted){
                    // Appends the last stored coordinates as "latitude,longitude"; for example,
                    // 52.5 and 13.4 give "loc:52.5,13.4". Before any fix, both fields are still
                    // 0.0.
                    String uri = "http://maps.google.com/maps?q=loc:" + latitude + "," + longitude;
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(intent);
                }
            }
        });

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            // Request code 1 is the one onCreate() passes along with both location permissions.
            case 1:
                // Only the first result is checked. It belongs to ACCESS_COARSE_LOCATION because
                // onCreate lists that permission first.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
                    permissionGranted = true;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int fineLocation = android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocation = android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);

        // The request is asynchronous and the user's answer arrives later through
        // onRequestPermissionsResult, so the re-check below still sees the state from before this
        // request.
        if(fineLocation != PackageManager.PERMISSION_GRANTED || coarseLocation != PackageManager.PERMISSION_GRANTED){
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }

        fineLocation = android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        coarseLocation = android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);

        // Either permission is enough here, so coarse access alone lets onResume ask for updates.
        if(fineLocation == PackageManager.PERMISSION_GRANTED ||coarseLocation == PackageManager.PERMISSION_GRANTED){
            permissionGranted = true;
        }

        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // Holds the current time until a real fix's time replaces it in onResume or
        // onLocationChanged.
        lastFixTime = new Date();
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if(permissionGranted){
            // The passive provider is used only when both GPS and network are off. It receives
            // fixes that other apps request rather than starting its own.
            if(!gpsEnabled && !networkEnabled){
                // Asks for updates at least 10000 ms apart with a minimum distance of 0 m, so the
                // device does not need to move to get a new fix.
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 10000, 0, this);
                if(locationManager != null){
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                }
            }
            if(networkEnabled){
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0, this);
                if(locationManager != null){
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
            // When both providers are on, GPS is checked last. Its last known fix replaces the
            // network fix only when it is non-null, while the network result above is stored even
            // if it is null.
            if(gpsEnabled){
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, this);
                if(locationManager != null && (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null)){
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            }
        }
        else{
            providerView.setText("Permission Denied");
        }

        // Stays null when no provider has a last known fix, and then the views keep their current
        // text until onLocationChanged fills them.
        if(lastLocation != null){
            longitude = lastLocation.getLongitude();
            latitude = lastLocation.getLatitude();
            latitudeView.setText(String.valueOf(latitude));
            longitudeView.setText(String.valueOf(longitude));
            providerView.setText(lastLocation.getProvider().toUpperCase());
            // getTime is milliseconds since the epoch in UTC, and getDateTimeInstance formats it
            // in the device's default locale and time zone.
            lastFixTime = new Date(lastLocation.getTime());
            timeView.setText(DateFormat.getDateTimeInstance().format(lastFixTime));
            // Not every fix carries an altitude; fixes without one show "N/A " instead of 0.
            if(lastLocation.hasAltitude()){
                altitudeView.setText(String.valueOf(lastLocation.getAltitude()));
            }else{
                altitudeView.setText("N/A ");
            }
        }
    }

    /**
     * Receives each new fix from any provider registered in onResume. It refreshes the same views
     * that onResume fills and stores the coordinates that the map click uses.
     */
    @Override
    public void onLocationChanged(Location location) {
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        latitudeView.setText(String.valueOf(latitude));
        longitudeView.setText(String.valueOf(longitude));
        providerView.setText(location.getProvider().toUpperCase());
        lastFixTime = new Date(location.getTime());
        timeView.setText(DateFormat.getDateTimeInstance().format(lastFixTime));
        if(location.hasAltitude()){
            altitudeView.setText(String.valueOf(location.getAltitude()));
        }else{
            altitudeView.setText("N/A ");
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops this listener from every provider it was registered with in onResume.
        locationManager.removeUpdates(this);
    }
}
