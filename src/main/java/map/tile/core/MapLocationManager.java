/*
 * Implements LocationService by posting each service call as a message to actionHandler on a
 * private HandlerThread, rather than acting on it directly. When that thread's looper is ready it
 * creates a LocationEngine and hands it resultHandler for delivering results. callBackLocation
 * normalises a result and passes it to every registered callback. Repeated updates come from
 * doGetLocation reposting DO_LOCATION after each run until doStopLocation removes it. destroy2
 * tears down the engine, both handlers and the thread.
 */
package map.tile.core;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import location.client.LocationCallback;
import location.client.LocationOption;
import location.client.LocationResult;
import location.client.LocationService;

import java.util.ArrayList;

public final class MapLocationManager implements LocationService {
   /**
    * Created on the action thread in onLooperPrepared, so it is null until that thread is ready
    * and stays null if construction fails; every use here checks for null.
    */
   public LocationEngine clientManager = null;
   
   public Context appContext = null;
   
   /**
    * A plain ArrayList with no locking; destroy2 sets it to null.
    */
   public ArrayList<LocationCallback> listeners = new ArrayList<LocationCallback>();
   
   /**
    * Message codes for actionHandler: start posts LOCATION_RESTART, setLocationOption
    * LOCATION_REQUEST, stop UNREGISTER_LOCATION_LISTENER, destroy LOCATION_DESTROY and
    * setLocationListener LOCATION_REGISTER_LISTENER.
    */
   private static final int LOCATION_REQUEST = 1001;

   private static final int LOCATION_REGISTER_LISTENER = 1002;

   private static final int UNREGISTER_LOCATION_LISTENER = 1004;
   
   private static final int DO_LOCATION = 1005;
   
   private static final int LOCATION_DESTROY = 1006;
   
   private static final int LOCATION_RESTART = 1007;
   
   /**
    * Guards only actionHandler, so posting, removing and teardown never race on it.
    */
   public Object lock = new Object();
   
   public LocationOption locationOption = new LocationOption();
   
   /**
    * The mode in effect at the last applyLocationOption; a mode change while started forces a
    * restart.
    */
   public LocationOption.LocationMode accuracyMode = LocationOption.LocationMode.Hight_Accuracy;
   
   public boolean started = false;
   
   public Handler actionHandler = null;
   
   public Handler resultHandler = null;
   
   public ActionThread actionThread = null;
   
   public MapLocationManager(Context context) {
      if(context == null) {
         throw new IllegalArgumentException("Context参数不能为null");
      }
      appContext = context.getApplicationContext();
      // resultHandler must exist before the thread starts, because onLooperPrepared passes it to
      // the LocationEngine.
      initResultHandler();
      initActionThreadAndActionHandler();
   }
   
   private void initActionThreadAndActionHandler() {
      try {
         actionThread = new ActionThread("locaitonClientActionThread", this);
         actionThread.setPriority(Thread.NORM_PRIORITY);
         actionThread.start();
         // getLooper waits for the thread to create its looper; until createActionHandler returns,
         // postMessage finds no handler and drops messages.
         createActionHandler(actionThread.getLooper());
      } catch(Throwable e) {
         ErrorLogger3.logError(e, "MapLocationManager", "initActionThreadAndActionHandler");
      }
   }
   
   private void initResultHandler() {
      try {
         // When the constructor runs on a thread without a looper, results are delivered on the
         // main looper instead.
         if(Looper.myLooper() == null) {
            resultHandler = new ResultHandler(appContext.getMainLooper(), this);
         }else {
            resultHandler = new ResultHandler(this);
         }
      } catch (Throwable e) {
         ErrorLogger3.logError(e, "MapLocationManager", "initResultHandler");
      }
   }
   
   public static final class ActionThread extends HandlerThread {
      public MapLocationManager referance = null;
      
      public ActionThread(String threadName, MapLocationManager client) {
         super(threadName);
         referance = client;
      }
      
      @Override
      public void onLooperPrepared() {
         try {
            // An exception here leaves clientManager null and is swallowed, and
            // super.onLooperPrepared is then skipped.
            referance.clientManager = new LocationEngine(referance.appContext, referance.resultHandler);
            super.onLooperPrepared();
         }catch(Throwable e) {}
      }
      
      @Override
      public void run() {
         try {
            // An exception escaping the message loop ends this thread quietly instead of
            // propagating.
            super.run();
         }catch(Throwable e) {}
      }
   }
   
   public void applyLocationOption(LocationOption locationOption) {
      this.locationOption = locationOption;
      // A null option is replaced with defaults, so later getLocationMode, isOnceLocation and
      // getInterval calls have an object.
      if(this.locationOption == null) {
         this.locationOption = new LocationOption();
      }
      if (clientManager != null) {
         LocationOption current = this.locationOption;
         clientManager.locationOption = current;
         if (current == null) {
            clientManager.locationOption = new LocationOption();
         }
         // The engine and its worker both receive the same option object.
         LocationWorker worker = clientManager.worker;
         if (worker != null) {
            worker.setLocationOption(current);
         }
      }
      if(started) {
         // For example, switching from Hight_Accuracy to another mode while started stops and
         // restarts location. A change of interval alone causes no restart and takes effect when
         // doGetLocation next reposts DO_LOCATION.
         if(!accuracyMode.equals(this.locationOption.getLocationMode())) {
            doStopLocation();
            doStartLocation();
         }
      }
      accuracyMode = this.locationOption.getLocationMode();
   }
   
   /**
    * Stops location and the engine first, then drops listeners, then clears actionHandler under
    * lock so nothing more can be queued, then ends the thread and discards pending results.
    */
   public void destroy2() {
      doStopLocation();
      if (clientManager != null) {
         clientManager.destroy();
      }
      if(listeners != null) {
         listeners.clear();
         listeners = null;
      }
      synchronized(lock) {
         if(actionHandler != null) {
            actionHandler.removeCallbacksAndMessages(null);
         }
         actionHandler = null;
      }
      if(actionThread != null) {
         // quitSafely exists from API 18 and is called by reflection. If that call fails, or on
         // older devices, quit is used, which drops all pending messages.
         if(Build.VERSION.SDK_INT >= 18) {
            try {
               ReflectUtil.callMethod(actionThread, HandlerThread.class, "quitSafely");
            }catch(Throwable e) {
               actionThread.quit();
            }
         }else {
            actionThread.quit();
         }
      }
      actionThread = null;
      if(resultHandler != null) {
         resultHandler.removeCallbacksAndMessages(null);
         resultHandler = null;
      }
   }
   
   public void postMessage(int what, Object obj, long delayInMills) {
      synchronized(lock) {
         // Messages posted before createActionHandler has run, or after destroy2, are silently
         // dropped.
         if(actionHandler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            actionHandler.sendMessageDelayed(msg, delayInMills);
         }
      }
   }
   
   @Override
   public void start() {
      try {
         postMessage(LOCATION_RESTART, null, 0);
      }catch(Throwable e) {
         ErrorLogger3.logError(e, "MapLocationManager", "stopLocation");
      }
   }

   @Override
   public void setLocationOption(LocationOption locationOption) {
      try {
         postMessage(LOCATION_REQUEST, locationOption, 0);
      }catch(Throwable e) {
         ErrorLogger3.logError(e, "LocationClientManager", "setLocationOption");
      }
   }

   @Override
   public void stop() {
      try{
         postMessage(UNREGISTER_LOCATION_LISTENER, null, 0);
      }catch(Throwable e) {
         ErrorLogger3.logError(e, "MapLocationManager", "startLocation");
      }
   }

   @Override
   public void destroy() {
      try{
         postMessage(LOCATION_DESTROY, null, 0);
      }catch(Throwable e) {
         ErrorLogger3.logError(e, "MapLocationManager", "stopLocation");
      }
   }
   
   public Handler createActionHandler(Looper looper) {
      ActionHandler handler;
      synchronized(lock) {
         handler = new ActionHandler(looper, this);
         actionHandler = handler;
      }
      return handler;
   }

   @Override
   public void setLocationListener(LocationCallback listener) {
      try {
         postMessage(LOCATION_REGISTER_LISTENER, listener, 0);
      }catch(Throwable e) {
         ErrorLogger3.logError(e, "MapLocationManager", "setLocationListener");
      }
   }
   
   public void doStartLocation() {
      try {
         // started prevents a second DO_LOCATION chain being queued, which would double the
         // request rate.
         if(started) {
            return;
         }
         started = true;
         postMessage(DO_LOCATION, null, 0);
      }catch(Throwable e) {
         ErrorLogger3.logError(e, "MapLocationManager", "doStartLocation");
      }
   }
   
   public void removeMessages(int what) {
      synchronized(lock) {
         if(actionHandler != null) {
            actionHandler.removeMessages(what);
         }
      }
   }

   public void callBackLocation(LocationResult res) {
      try {
         // Only results that pass LocationValidator are cached in LocationUtil.sLocation;
         // listeners still receive the others while started.
         if (res != null && LocationValidator.isValid(res)) {
            LocationUtil.sLocation = res;
         }
         if(started) {
            String provider = res.getProvider();
            // Any provider name other than GPS is reported as "lbs".
            if(!LocationManager.GPS_PROVIDER.equalsIgnoreCase(provider)) {
               res.setProvider("lbs");
            }
            res.setAltitude(TelephonyUtils.clampAltitude(res.getAltitude()));
            res.setBearing(TelephonyUtils.clampValue(res.getBearing()));
            res.setSpeed(TelephonyUtils.clampValue(res.getSpeed()));
            LocationCallback tempListener = null;
            // A listener that throws is skipped, so the remaining listeners still get the result.
            for (LocationCallback listener : listeners) {
               tempListener = listener;
               try {
                  tempListener.onLocationChanged(res);
               }catch(Throwable e) {
                  continue;
               }
            }
         }
         // A one-shot request stops after its first result, whether or not listeners were
         // notified.
         if(locationOption.isOnceLocation()) {
            doStopLocation();
         }
      } catch (Throwable e) {
         ErrorLogger3.logError(e, "MapLocationManager", "callBackLocation");
      }
   }
   
   public void unregisterListener(LocationCallback listener) {
      try {
         if (listener != null && !listeners.isEmpty() && listeners.contains(listener)) {
            listeners.remove(listener);
         }
         // Location stops when the last listener is removed, and also when the list was already
         // empty.
         if(listeners.isEmpty()) {
            doStopLocation();
         }
      } catch (Throwable e) {
         ErrorLogger3.logError(e, "MapLocationManager", "doUnregisterListener");
      }
   }
   
   public void doStopLocation() {
      try {
         started = false;
         // Removing pending DO_LOCATION messages ends the periodic request chain.
         removeMessages(UNREGISTER_LOCATION_LISTENER);
         removeMessages(DO_LOCATION);
         if (clientManager != null) {
            clientManager.stop();
         }
      } catch(Throwable e) {
         ErrorLogger3.logError(e, "MapLocationManager", "doStopLocation");
      }
   }
   
   public void doGetLocation() {
      long interval = 1000;
      try {
         if (clientManager != null) {
            clientManager.start();
         }
      } catch (Throwable e) {
         ErrorLogger3.logError(e, "MapLocationManager", "doGetLocation");
      } finally {
         // The repost sits in finally, so an engine failure does not end periodic updates. The
         // interval is clamped to at least 1000 ms: 300 becomes 1000, and 5000 stays 5000.
         if(!(locationOption.isOnceLocation())) {
            interval = locationOption.getInterval();
            interval = interval < 1000 ? 1000 : interval;
            postMessage(DO_LOCATION, null, interval);
         }
      }
   }
}
