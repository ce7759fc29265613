/*
 * Adapts the library-neutral LocationOption and LocationResult types to a LocationClient.
 * applyOption builds a LocationClientOption from an option and installs it. setListener routes the
 * client's updates through one reused LocationChangeListener that holds the caller's callback.
 * convertLocation copies each listed field of a client location into a new LocationResult. The
 * client is passed as Object and cast to LocationClient, so any other type fails with a
 * ClassCastException.
 */
package map.tile.core;

import location.client.LocationCallback;
import location.client.LocationOption;
import location.client.LocationResult;
import location.model.AmapLocation;
import location.sdk.map.model.LocationClient;
import location.model.LocationClientOption;

public final class LocationUtil {
    public static LocationResult sLocation;
    public LocationChangeListener listener = null;

    public static void applyOption(Object locationClient, LocationOption option) {

        if (locationClient == null) {
            return;
        }
        LocationClientOption clientOption = new LocationClientOption();
        clientOption.setInterval(option.getInterval());

        // Hight_Accuracy is also the result for any mode the switch does not map.
        LocationClientOption.LocationMode mode = LocationClientOption.LocationMode.Hight_Accuracy;
        switch (option.getLocationMode()) {
            case Hight_Accuracy:
                mode = LocationClientOption.LocationMode.Hight_Accuracy;
                break;
            case Battery_Saving:
                mode = LocationClientOption.LocationMode.Battery_Saving;
                break;
            case Device_Sensors:
                mode = LocationClientOption.LocationMode.Device_Sensors;
                break;
            default:
                break;
        }
        clientOption.setLocationMode(mode);
        // Only the interval, mode, once-location flag and address flag are copied; all other
        // settings keep the new option's defaults.
        clientOption.setOnceLocation(option.isOnceLocation());

        clientOption.setNeedAddress(option.isNeedAddress());
        ((LocationClient) locationClient).setOption(clientOption);
    }

    public final void setListener(Object locationClient, LocationCallback callBack) {
        // The listener is created once and reused, so each call replaces the callback and only the
        // latest one receives updates.
        if (listener == null) {
            listener = new LocationChangeListener();
        }
        LocationChangeListener changeListener = listener;
        changeListener.location = callBack;
        ((LocationClient) locationClient).setListener(changeListener);
    }

    public static LocationResult convertLocation(AmapLocation location) {
        // A null input yields this unfilled result rather than null.
        LocationResult resultLocation = new LocationResult("");
        if (location != null) {
            try {
                resultLocation.setLatitude(location.getLatitude());
                resultLocation.setLongitude(location.getLongitude());
                resultLocation.setAccuracy(location.getAccuracy());
                resultLocation.setBearing(location.getBearing());
                resultLocation.setAltitude(location.getAltitude());
                resultLocation.setProvider(location.getProvider());
                resultLocation.setSpeed(location.getSpeed());
                resultLocation.setTime(location.getTime());
                resultLocation.setErrorCode(location.getErrorCode());
                resultLocation.setErrorInfo(location.getErrorMessage());
                resultLocation.setLocationType(location.getLocationType());
                resultLocation.setLocationDetail(location.getLocationDetail());
                resultLocation.setProvince(location.getProvince());
                resultLocation.setCity(location.getCity());
                resultLocation.setCityCode(location.getCityCode());
                resultLocation.setCountry(location.getCountry());
                resultLocation.setDistrict(location.getDistrict());
                resultLocation.setAddress(location.getAddress());
                resultLocation.setAdCode(location.getAdCode());
                resultLocation.setExtras(location.getExtras());
                resultLocation.setRoad(location.getRoad());
            } catch (Throwable e) {
                ErrorLogger4.logError(e, "Util", "converterLocation");
            }
        }
        return resultLocation;
    }
}
