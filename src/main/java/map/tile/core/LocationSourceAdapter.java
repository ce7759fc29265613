/*
 * Adapts a LocationClient to the map's LocationSource. activate builds and starts the client, each
 * result arrives through onLocationChanged and is forwarded to the registered listener, and
 * deactivate stops and destroys the client. Interval and one-shot settings are kept in fields so
 * they apply when the client is next built, and they are pushed to a live client at once when one
 * exists. locationOption survives deactivate, but the next activate replaces it.
 */
package map.tile.core;

import android.content.Context;
import android.os.Bundle;
import app.map.model.LocationSource;
import location.client.LocationCallback;
import location.client.LocationOption;
import location.client.LocationResult;
import location.sdk.map.model.LocationClient;

public final class LocationSourceAdapter implements LocationSource, LocationCallback {
    public Context context;
    public LocationSource.OnLocationChangedListener listener;
    public LocationClient client;
    public LocationOption locationOption;
    public Bundle locationExtras = null;
    public boolean onceLocation = false;
    /**
     * Default update interval in milliseconds, used whenever continuous mode is applied.
     */
    public long interval = 2000L;

    public LocationSourceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onLocationChanged(LocationResult location) {
        try {
            if (this.listener != null && location != null && location != null) {
                this.locationExtras = location.getExtras();
                if (this.locationExtras == null) {
                    this.locationExtras = new Bundle();
                }

                this.locationExtras.putInt("errorCode", location.getErrorCode());
                this.locationExtras.putString("errorInfo", location.buildErrorInfo());
                this.locationExtras.putInt("locationType", location.getLocationType());
                this.locationExtras.putFloat("Accuracy", location.getAccuracy());
                this.locationExtras.putString("AdCode", location.getAdCode());
                this.locationExtras.putString("Address", location.getAddress());
                this.locationExtras.putString("AoiName", location.getAoiName());
                this.locationExtras.putString("City", location.getCity());
                this.locationExtras.putString("CityCode", location.getCityCode());
                this.locationExtras.putString("Country", location.getCountry());
                this.locationExtras.putString("District", location.getDistrict());
                this.locationExtras.putString("Street", location.getStreet());
                this.locationExtras.putString("StreetNum", location.getStreetNum());
                this.locationExtras.putString("PoiName", location.getPoiNameValue());
                this.locationExtras.putString("Province", location.getProvince());
                this.locationExtras.putFloat("Speed", location.getSpeed());
                this.locationExtras.putString("Floor", location.getFloor());
                this.locationExtras.putFloat("Bearing", location.getBearing());
                this.locationExtras.putString("BuildingId", location.getPoiId());
                this.locationExtras.putDouble("Altitude", location.getAltitude());
                location.setExtras(this.locationExtras);
                this.listener.onLocationChanged(location);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void deactivate() {
        // Clearing the listener first means late callbacks are dropped, and nulling the client
        // makes the next activate build a fresh one.
        this.listener = null;
        if (this.client != null) {
            this.client.stop();
            this.client.destroy();
        }

        this.client = null;
    }

    public void setLocationMode(int mode) {
        // Modes 0 and 1 request a single fix; every other value requests continuous updates.
        switch (mode) {
            case 0:
            case 1:
                this.setOnceLocation(true);
                break;
            default:
                this.setOnceLocation(false);
        }

    }

    public void setInterval(long interval) {
        // Without a live client the new interval is only stored, and it takes effect at the next
        // activate or continuous setOnceLocation. An unchanged value skips reapplying the option.
        if (this.locationOption != null && this.client != null) {
            if (this.locationOption.getInterval() != interval) {
                this.locationOption.setInterval(interval);
                LocationUtil.applyOption(this.client, this.locationOption);
            }
        }

        this.interval = interval;
    }

    public void setOnceLocation(boolean once) {
        if (this.locationOption != null && this.client != null) {
            // the client is recreated so the new option takes effect
            this.client.destroy();
            this.client = new LocationClient(this.context);
            new LocationUtil().setListener(this.client, this);
            this.locationOption.setOnceLocation(once);
            // In one-shot mode the option keeps whatever interval it had; switching back to
            // continuous restores the stored interval.
            if (!once) {
                this.locationOption.setInterval(this.interval);
            }

            LocationUtil.applyOption(this.client, this.locationOption);
            this.client.start();
        }

        this.onceLocation = once;
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        this.listener = listener;
        // A client that is already active is kept as it is, so a second activate only swaps the
        // listener and does not reapply the interval or mode.
        if (this.client == null) {
            this.client = new LocationClient(this.context);
            this.locationOption = new LocationOption();
            new LocationUtil().setListener(this.client, this);
            this.locationOption.setInterval(this.interval);
            this.locationOption.setOnceLocation(this.onceLocation);
            this.locationOption.setLocationMode(LocationOption.LocationMode.Hight_Accuracy);
            LocationUtil.applyOption(this.client, this.locationOption);
            this.client.start();
        }

    }
}
