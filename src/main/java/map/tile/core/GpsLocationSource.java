/*
 * Keeps the latest GPS fix from the platform LocationManager and hands out copies. When the point
 * lies inside China, those copies are shifted into the map SDK's coordinate system. The location
 * listener writes lastLocation, lastFixTime and hasFix on the callback thread, which is why those
 * fields are volatile, and getLastLocation reads the cached fix and clones it. The constructor
 * probes by reflection for a CoordinateConverter class and builds a converter instance.
 * getLastLocation later drives that instance through reflective coord, from and convert calls.
 * stop clears the cached state and removes the listener.
 */
package map.tile.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import location.client.LocationResult;

public final class GpsLocationSource {
   public Context context = null;
   
   public LocationManager locationManager = null;
   
   /** GPS最近一次定位返回时间 */
   public volatile long lastFixTime = 0;
   
   /**
    * Set true on each fix and false when the GPS provider is disabled or stop runs.
    */
   public volatile boolean hasFix = false;
   
   public boolean running = false;
   
   public volatile LocationResult lastLocation = null;
   
   /**
    * Converter built by reflection in the constructor. It stays null if creating it fails, and
    * then getLastLocation skips the reflective conversion path.
    */
   public Object coordConverter = null;
   
   /**
    * True when the full map SDK's CoordinateConverter class can be loaded; it selects which
    * reflective classes the constructor and getLastLocation use.
    */
   public boolean isAmapAvailable = false;
   
   public boolean errorOrNull = false;
   
   public LocationListener gpsListener = new LocationListener() {
      @Override
      public void onLocationChanged(Location location) {
         if(location == null) {
            return;
         }
         try {
            LocationResult res = new LocationResult(location);
            res.setProvider(LocationManager.GPS_PROVIDER);
            res.setLocationType(1);
            Bundle bundle = location.getExtras();
            // The satellite count comes from the fix's extras and is 0 when the platform supplied
            // no extras bundle.
            int count = bundle != null ? bundle.getInt("satellites") : 0;
            res.setLocationSource(count);
            // Rewrites the fix time through TimeUtils.adjustForTimeZone, using the current wall
            // clock as the reference.
            res.setTime(TimeUtils.adjustForTimeZone(res.getTime(), System.currentTimeMillis()));
            // lastLocation is written before hasFix, and both are volatile, so a thread that reads
            // hasFix as true also sees this result.
            lastLocation = res;
            lastFixTime = TelephonyUtils.elapsedRealtime();
            hasFix = true;
         } catch(Throwable e) {
            // On failure the error is logged and the previously cached fix stays in place.
            ErrorLogger3.logError(e, "MAPGPSLocation", "onLocationChanged");
         }
      }
      
      @Override
      public void onProviderDisabled(String provider) {
         try {
            // Only the GPS provider being disabled clears hasFix; lastLocation and lastFixTime are
            // kept.
            if(LocationManager.GPS_PROVIDER.equals(provider)) {
               hasFix = false;
            }
         } catch(Throwable e) {
            ErrorLogger3.logError(e, "MAPGPSLocation", "onProviderDisabled");
         }
      }
      
      @Override
      public void onProviderEnabled(String provider) {}
      
      @Override
      public void onStatusChanged(String provider, int status, Bundle extras) {
         
      }
   };
   
   public GpsLocationSource(Context context) {
      // With a null context the object stays unconfigured: no converter and no LocationManager, so
      // stop only resets fields.
      if(context == null) {
         return;
      }
      this.context = context;
      
      {
         try {
            // A probe only: the loaded class is not kept, and its presence alone decides the
            // converter path.
            Class.forName("com.amap.api.maps.CoordinateConverter");
            isAmapAvailable = true;
         } catch(Throwable e) {}
      }
      
      {
         try {
            if(coordConverter == null && !errorOrNull) {
               // Builds the full SDK converter with the context, or otherwise a no-argument
               // instance of the fallback class; any failure leaves coordConverter null.
               coordConverter = isAmapAvailable ? Class.forName("com.amap.api.maps.CoordinateConverter")
                     .getConstructor(Context.class).newInstance(context)
                     : Class.forName("OooO0o0.OooO00o.OooO00o.OooO0Oo.Oooo0").getConstructor().newInstance();
               errorOrNull = this.context == null;
            }
         } catch(Throwable e) {}
      }
      
      if(locationManager == null) {
         locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
      }
   }

   public void stop() {
      // Cached state is reset before the null check, so getLastLocation returns null right away
      // even when there is no LocationManager to unregister from.
      running = false;
      hasFix = false;
      lastFixTime = 0;
      lastLocation = null;
      
      if(locationManager == null) {
         return;
      }
      
      if(gpsListener != null) {
         locationManager.removeUpdates(gpsListener);
      }
   }

   public LocationResult getLastLocation() {
      if(lastLocation == null) {
         return null;
      }
      // Coordinates are set on the clone and not on lastLocation itself.
      LocationResult res = lastLocation.clone();
      // A result carrying a non-zero error code is returned as it is, without conversion.
      if(res == null || res.getErrorCode() != 0) {
         return res;
      }
      try {
         //有坐标转换器时，把GPS坐标转换成地图提供方的坐标系
         if(coordConverter != null) {
            // Only points accepted by ErrorLogger3.isInChina are converted; all others keep their
            // raw GPS coordinates.
            boolean inChina = ErrorLogger3.isInChina(res.getLatitude(), res.getLongitude());
            if(inChina) {
               Object gps = null;
               if(isAmapAvailable) {
                  // Resolves the GPS member of the SDK's CoordType enum via valueOf, then feeds in
                  // a point built from the fix's latitude and longitude.
                  gps = ReflectUtil.invokeStatic("com.amap.api.maps.CoordinateConverter$CoordType", "valueOf",
                        new Object[] { "GPS" }, new Class<?>[] { String.class });
                  Object latLng = Class.forName("com.amap.api.maps.model.LatLng").getConstructor(double.class, double.class)
                        .newInstance(res.getLatitude(), res.getLongitude());
                  ReflectUtil.invokeMethod(coordConverter, "coord", latLng);
               } else {
                  // Fallback path: the same steps against the 2D SDK's CoordType enum and a
                  // fallback point class built from latitude and longitude.
                  gps = ReflectUtil.invokeStatic("com.amap.api.maps2d.CoordinateConverter$CoordType", "valueOf",
                          new Object[] { "GPS" }, new Class<?>[] { String.class });
                  Object latLng = Class.forName("OooO0o0.OooO00o.OooO00o.OooO0Oo.o00Ooo.OooOO0").getConstructor(double.class, double.class)
                          .newInstance(res.getLatitude(), res.getLongitude());
                  ReflectUtil.invokeMethod(coordConverter, "coord", latLng);
               }
               // The converter is used like a builder: coord sets the point, from sets the source
               // type, and convert returns an object whose latitude and longitude fields are read
               // reflectively.
               ReflectUtil.invokeMethod(coordConverter, "from", gps);
               Object result = ReflectUtil.invokeMethod(coordConverter, "convert");
               double latitude = (Double) result.getClass().getDeclaredField("latitude").get(result);
               double longitude = (Double) result.getClass().getDeclaredField("longitude").get(result);
               res.setLatitude(latitude);
               res.setLongitude(longitude);
            }
         }
         //没有坐标转换器时，直接计算转换
         else if(errorOrNull) {
            boolean inChina = ErrorLogger3.isInChina(res.getLatitude(), res.getLongitude());
            if(inChina) {
               // convert takes longitude first and returns {longitude, latitude}, hence the
               // swapped indices below.
               double[] glonLat = CoordinateConverter.convert(res.getLongitude(), res.getLatitude());
               res.setLatitude(glonLat[1]);
               res.setLongitude(glonLat[0]);
            }
         }
      } catch(Throwable e) {}
      return res;
   }
}
