package com.landedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.landedor.activity.JobMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import map.tile.core.MarkerOverlay;
import map.tile.core.engine.view.MapDelegate;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest extends AppTest {

    @Test
    public void showsPlace() {
        Intent intent = new Intent(context, JobMapActivity.class)
                .putExtra(context.getString(R.string.key_name), "Harbour office")
                .putExtra(context.getString(R.string.key_address), "1 Quay Road")
                .putExtra(context.getString(R.string.key_latitude), "31.2304")
                .putExtra(context.getString(R.string.key_longitude), "121.4737");
        JobMapActivity activity = Robolectric.buildActivity(JobMapActivity.class, intent).setup().get();
        MapDelegate map = (MapDelegate) activity.aMap.mapEngine;
        assertNotNull(map.mapEngine);
        assertEquals(1, map.markerManager.getMarkerCount());
        MarkerOverlay marker = map.markerManager.markers.get(0);
        assertEquals(31.2304, marker.getPosition().latitude, 1e-6);
        assertEquals(31.2304, map.getCenterLatLng().latitude, 1e-3);
        assertEquals(121.4737, map.getCenterLatLng().longitude, 1e-3);
        assertEquals(14f, map.getZoomLevel(), 0.01);
    }
}
