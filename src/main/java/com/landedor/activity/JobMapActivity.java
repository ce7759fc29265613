/*
 * Reads a name, an address and coordinates from the intent; a combined location, when present,
 * overrides the separate coordinates. It then creates the map, adds one fixed marker and centres
 * the camera on it. Each activity lifecycle callback is forwarded to the map view.
 */
package com.landedor.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps2d.MapView;
import com.landedor.R;

import app.map.model.CameraUpdateFactory;
import app.map.model.MapFacade;
import map.model.LatLng;
import map.model.MarkerOptions;

/**
 * Shows one place on the map: its name and address above the map, a marker at its position and
 * the camera centred there. Callers pass Strings: name, address, latitude and longitude, or
 * location as "longitude,latitude".
 */
public class JobMapActivity extends AppCompatActivity {
    public MapView mapView;
    public MapFacade aMap;
    public MarkerOptions markerLayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_map);
        String name = getIntent().getStringExtra(getString(R.string.job_map_name));
        String address = getIntent().getStringExtra(getString(R.string.address));
        String latitude = getIntent().getStringExtra(getString(R.string.latitude));
        String longitude = getIntent().getStringExtra(getString(R.string.longitude));
        String location = getIntent().getStringExtra(getString(R.string.job_map_location));
        // Example: a location of "116.40, 39.90" gives longitude "116.40" and latitude "39.90".
        // Only the first comma splits the text, and trim removes the spaces.
        if (location != null && location.contains(",")) {
            longitude = location.substring(0, location.indexOf(',')).trim();
            latitude = location.substring(location.indexOf(',') + 1).trim();
        }
        ((TextView) findViewById(R.id.job_map_name)).setText(name);
        ((TextView) findViewById(R.id.job_map_address)).setText(address);

        mapView = (MapView) findViewById(R.id.job_map_view);
        // Must run before getMap, because the map view builds the delegate's view and map in
        // onCreate.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        // normal map at zoom 14; my-location stays off, so a fix never moves the camera off the place
        aMap.setMapType(1);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14.0F));

        markerLayer = new MarkerOptions();
        markerLayer.draggable(false);
        // With either coordinate missing, the map stays at zoom 14 on its default centre with no
        // marker. Text that is not a number makes Double.valueOf throw NumberFormatException, and
        // the screen fails to open.
        if (latitude != null && longitude != null) {
            LatLng place = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
            markerLayer.position(place);
            markerLayer.title(name);
            markerLayer.snippet(address);
            aMap.addMarker(markerLayer);
            // Centring after the zoom leaves the place in the middle of the view at zoom 14.
            aMap.moveCamera(CameraUpdateFactory.changeCenter(place));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
