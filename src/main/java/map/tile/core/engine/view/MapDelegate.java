/*
 * Implements a two-dimensional tile map as an Android View. The constructor builds the engine
 * (MapMediator) and the gesture controller, then stacks the tile, watermark, scale bar, marker,
 * zoom, location and compass views inside a MapContainer, which getMapView returns. Touch input
 * goes from onTouchEvent into handleTouch, which offers each event to the multi-touch detector
 * first and to the platform GestureDetector second; the gesture callbacks pan, zoom, fling or drag
 * markers through gestureController and mapEngine. Main-thread work is posted to uiHandler as
 * numbered messages: 10 camera change, 11 first draw, 13 animation step, 15 scale bar, 16
 * screenshot, 17 change finished, 19 timer tick. Camera updates go through
 * animateCameraWithDurationAndCallback, and bounds updates made before the view has a size wait in
 * pendingCameraUpdate until message 11. onDestroy tears the parts down and nulls mapEngine, after
 * which most entry points return early.
 */
package map.tile.core.engine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import map.tile.core.*;
import map.tile.core.engine.control.MapController;

import app.map.model.CameraUpdate;
import app.map.model.LocationSource;
import app.map.model.Projection;
import app.map.model.UiSettings;
import map.tile.core.api.listener.CancelableCallback;
import app.map.model.MapFacade.InfoWindowAdapter;
import app.map.model.MapFacade.CacheCallback;
import app.map.model.MapFacade.CameraChangeListener;
import app.map.model.MapFacade.InfoWindowClickListener;
import app.map.model.MapFacade.MapClickListener;
import app.map.model.MapFacade.MapLoadedListener;
import app.map.model.MapFacade.MapLongClickListener;
import app.map.model.MapFacade.SnapshotCallback;
import app.map.model.MapFacade.TouchListener;
import app.map.model.MapFacade.MarkerClickListener;
import app.map.model.MapFacade.MarkerDragListener;
import app.map.model.MapFacade.MyLocationListener;
import map.model.CameraPosition;
import map.model.CircleOverlay;
import map.model.CircleOptions;
import map.model.LatLng;
import map.model.LatLngBounds;
import map.model.Marker;
import map.model.MarkerOptions;
import map.model.MyLocationStyle;

/**
 * Serves as listener for the platform gesture detector, the multi-touch detector, location
 * callbacks and three registries. The constructor registers with ListenerRegistry and
 * MapChangeNotifier, and onDestroy removes it from those two and from ListenerRegistry2.
 */
public final class MapDelegate extends View implements GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener, LocationCallback, MultiTouchGesture.GestureListener,
        ListenerRegistry2.Listener, MapChangeNotifier.Listener, ListenerRegistry.Listener {
    /**
     * onDraw fills the whole canvas with this color before drawing the grid and layers; the
     * constructor also sets the same color as the view background.
     */
    public static int backgroundColor = Color.rgb(222, 215, 214);
    /**
     * Static, so one paint is shared by every instance; it is built lazily in getDashPaint.
     */
    public static Paint dashPaint = null;
    /**
     * Public wrapper handed to the drag listener, while draggingMarker is the overlay actually
     * moved; onLongPress sets both and ACTION_UP in handleTouch clears them.
     */
    public Marker selectedMarker;
    public MarkerOverlay draggingMarker;
    /**
     * Holds a bounds update that arrived while the view had no positive width or height, together
     * with its duration and callback; handlePendingCameraUpdate replays it on message 11 and then
     * resets all three fields.
     */
    public CameraUpdate pendingCameraUpdate;
    public CancelableCallback pendingCallback;
    public long pendingDuration;
    public MyLocationListener myLocationListener;
    public InfoWindowAdapter infoWindowAdapter;
    public CameraChangeListener cameraChangeListener;
    public View infoWindowView;
    public InfoWindowClickListener infoWindowClickListener;
    public MarkerClickListener markerClickListener;
    public MarkerDelegateImp infoWindowMarker;
    public MarkerDragListener markerDragListener;
    public TouchListener mapTouchListener;
    public MapLongClickListener mapLongClickListener;
    public MapLoadedListener mapLoadedListener;
    public MapClickListener mapClickListener;
    /**
     * Pan offset gathered by onScroll2 while a scale gesture is active; onDraw passes it to
     * drawWithMatrix and resetOffset sets it back to zero.
     */
    public float offsetX;
    public float offsetY;
    /**
     * Mirrors setClickable. When false, onTouchEvent and both key handlers return false, and
     * scrollBy camera updates are dropped.
     */
    public boolean clickEnabled = false;
    /**
     * Copied into viewController.dirty when a scale gesture begins.
     */
    public boolean redrawWhileScaling = true;
    /**
     * Scale bar distances, in the same unit as metersPerPixel in refreshScaleBar, indexed by the
     * integer part of the zoom level: zoom 3.7 reads index 3, which is 1000000. The 21 entries
     * cover zoom levels 0 to 20.
     */
    public final int[] scaleLevels = {
            10000000, 5000000, 2000000, 1000000,
            500000, 200000, 100000, 50000, 30000,
            20000, 10000, 5000, 2000, 1000,
            500, 200, 100, 50, 25, 10, 5
    };
    /**
     * When false, onDoubleTap skips the zoom but still records doubleTapped and updates the zoom
     * controls.
     */
    public boolean doubleTapZoom = true;
    /**
     * Two-slot history used by onScale: the newest zoom shifts the older one out, and a zoom equal
     * to the previous value is not applied again.
     */
    public float[] recentZooms = new float[2];
    public boolean isRotating = false;
    /**
     * Receives CameraUpdateFactory updates to animate; finished empty updates are sent here at the
     * end of scrolls, and the compass view gets the same instance.
     */
    public ListenerRegistry3 cameraAnimator = new ListenerRegistry3(this);
    public boolean myLocationEnabled = true;
    /**
     * Runs moveCamera updates directly, without the bounds deferral that animated updates get.
     */
    public CameraUpdateHandler cameraUpdateHandler = null;
    /**
     * True only while animationCallback.onFinish runs in message 17, so an animation started from
     * inside that callback can be detected.
     */
    public boolean inFinishCallback = false;
    /**
     * Set when a new animation starts inside onFinish; message 17 then keeps animationCallback,
     * which by then holds the new callback, instead of clearing it.
     */
    public boolean newAnimationStarted = false;
    public CancelableCallback animationCallback = null;
    /**
     * Set after the map long-click listener runs; the next confirmed single tap is swallowed and
     * the flag cleared, and ACTION_UP also clears it.
     */
    public boolean longPressHandled = false;
    public boolean flingPending = false;
    public Drawable infoWindowBackground = null;
    /**
     * Set by getMapScreenShot; the next onDraw captures the drawing cache, sends message 16 and
     * clears the flag.
     */
    public boolean screenshotRequested = false;
    /**
     * True between a long press on a draggable marker and the next ACTION_UP; while set,
     * ACTION_MOVE events move the marker.
     */
    public boolean markerDragging = false;
    /**
     * True during a one-finger scroll. On ACTION_UP it triggers a map-changed notification and a
     * finished empty camera update, then is cleared.
     */
    public boolean isScrolling = false;
    /**
     * Lets the first onDraw send message 11 exactly once per instance.
     */
    public boolean hasDrawn = false;
    public SnapshotCallback pendingMapScreenShot = null;
    /**
     * java.util.Timer scheduled in the constructor with a 10000 ms delay and 1000 ms period;
     * onDestroy cancels it.
     */
    public Timer refreshTimer = null;
    public Thread authThread = null;
    /**
     * Runs on the Timer thread, so it only posts message 19; the tick itself runs on uiHandler's
     * thread.
     */
    public TimerTask refreshTask = new TimerTask() {
        @Override
        public final void run() {
            try {
                MapDelegate.this.uiHandler.sendEmptyMessage(19);
            } catch (Throwable e) {
                MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "TimerTask run");
            }
        }
    };
    /**
     * Runs cache deletion posted by removecache on the looper of the thread that built the view.
     */
    public Handler cacheHandler = new Handler();
    /**
     * Delivers the copied MotionEvent from onTouchEvent to mapTouchListener later on this
     * handler's thread; onTouchEvent removes any queued message 1 first, so at most the newest
     * event waits.
     */
    public Handler touchHandler = new Handler() {
        public String logMethod = "onTouchHandler";

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            try {
                if (MapDelegate.getMapTouchListener(MapDelegate.this) != null) {
                    MapDelegate.getMapTouchListener(MapDelegate.this).onTouch((MotionEvent) message.obj);
                }
            } catch (Throwable e) {
                MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", logMethod);
            }
        }
    };
    /**
     * Every message is ignored once mapEngine or its viewController is null, as after onDestroy,
     * so late messages do nothing.
     */
    public final Handler uiHandler = new Handler() {
        public String logMethod = "handleMessage";

        @Override
        public final void handleMessage(Message message) {
            if (message == null) {
                return;
            }
            MapDelegate delegate = MapDelegate.this;
            MapMediator engine = delegate.mapEngine;
            if (engine == null || engine.viewController == null) {
                return;
            }
            try {
                switch (message.what) {
                    case 2: {
                        // key check failed; the text is built but not shown
                        StringBuilder builder = new StringBuilder();
                        builder.append("Key\u9a8c\u8bc1\u5931\u8d25\uff1a[");
                        if (message.obj != null) {
                            builder.append(message.obj);
                        } else {
                            builder.append(MapConfig.authResult);
                        }
                        builder.append("]").toString();
                        return;
                    }
                    case 13: {
                        // step of a running camera animation
                        FlingScroller animation = MapDelegate.getFlingScroller(delegate);
                        // computeScrollOffset advances the animation; only mode 2 is turned into a
                        // camera update here, other modes return.
                        if (animation != null && animation.computeScrollOffset()) {
                            if (animation.getMode() != 2) {
                                return;
                            }
                            // Each step builds an update from the scroller's current integer
                            // position, its scale and its two float values, in that order.
                            CameraUpdateFactory update = CameraUpdateFactory.changeGeoCenterZoomTiltBearing(
                                    new ScreenPoint(animation.getCurrX(), animation.getCurrY()),
                                    animation.getScale(), animation.getCurrFloatX(), animation.getCurrFloatY());
                            // The last step is marked finished so the animator can report
                            // completion.
                            if (animation.isFinished()) {
                                update.isChangeFinished = true;
                            }
                            MapDelegate.this.cameraAnimator.animate(update);
                        }
                        return;
                    }
                    case 19:
                        if (engine.refreshTimer != null) {
                            engine.refreshTimer.tick();
                        }
                        return;
                    case 10:
                        if (MapDelegate.getCameraChangeListener(delegate) != null) {
                            // The reported position carries only center and zoom; the last two
                            // arguments are passed as 0.
                            CameraPosition position = new CameraPosition(
                                    MapDelegate.accessCenterLatLng(MapDelegate.this),
                                    MapDelegate.this.getZoomLevel(), 0.0F, 0.0F);
                            MapDelegate.getCameraChangeListener(MapDelegate.this).onCameraChange(position);
                        }
                        return;
                    case 11:
                        if (MapDelegate.getMapLoadedListener(delegate) != null) {
                            MapDelegate.getMapLoadedListener(MapDelegate.this).onMapLoaded();
                        }
                        // Message 11 comes from the first onDraw, when the view has a size, so a
                        // bounds update deferred earlier can now be applied.
                        MapDelegate.handlePendingCameraUpdate(MapDelegate.this);
                        return;
                    case 15:
                        MapDelegate.callRefreshScaleBar(delegate);
                        return;
                    case 16: {
                        // screenshot: copy the drawing cache and draw the overlays onto it
                        Bitmap bitmap;
                        try {
                            // message.obj is the drawing cache bitmap from onDraw. If it was
                            // recycled before this runs, the case returns without calling the
                            // callback or clearing pendingMapScreenShot.
                            Bitmap source = (Bitmap) message.obj;
                            if (source.isRecycled()) {
                                return;
                            }
                            // The callback receives this copy, with the watermark and info window
                            // drawn on it; the drawing cache is destroyed at the end of the case.
                            bitmap = Bitmap.createBitmap(source);
                        } catch (Exception e) {
                            MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", logMethod);
                            bitmap = null;
                        }
                        if (bitmap != null) {
                            Canvas canvas = new Canvas(bitmap);
                            if (MapDelegate.getWaterMarker(MapDelegate.this) != null) {
                                MapDelegate.getWaterMarker(MapDelegate.this).draw(canvas);
                            }
                            // The info window is a separate child view, so its own drawing cache
                            // is drawn onto the copy at the view's left and top.
                            if (MapDelegate.getInfoWindowView(MapDelegate.this) != null
                                    && MapDelegate.getInfoWindowMarker(MapDelegate.this) != null) {
                                Bitmap drawingCache = MapDelegate.getInfoWindowView(MapDelegate.this)
                                        .getDrawingCache(true);
                                if (drawingCache != null) {
                                    canvas.drawBitmap(drawingCache,
                                            MapDelegate.getInfoWindowView(MapDelegate.this).getLeft(),
                                            MapDelegate.getInfoWindowView(MapDelegate.this).getTop(),
                                            new Paint());
                                }
                            }
                            if (MapDelegate.getPendingMapScreenShot(MapDelegate.this) != null) {
                                MapDelegate.getPendingMapScreenShot(MapDelegate.this).onSnapshot(bitmap);
                            }
                        } else if (MapDelegate.getPendingMapScreenShot(MapDelegate.this) != null) {
                            MapDelegate.getPendingMapScreenShot(MapDelegate.this).onSnapshot(null);
                        }
                        // Runs on both the success and the failure path, so each request is
                        // answered at most once.
                        MapDelegate.this.destroyDrawingCache();
                        MapDelegate.clearPendingMapScreenShot(MapDelegate.this);
                        return;
                    }
                    case 17: {
                        // camera change finished
                        CameraPosition position = MapDelegate.accessCameraPosition(delegate);
                        if (MapDelegate.getCameraChangeListener(MapDelegate.this) != null) {
                            MapDelegate.dispatchCameraChangeFinish(MapDelegate.this, position);
                        }
                        // Watermark visibility is adjusted only when no key is configured: hidden
                        // at zoom 10 or more when the check reports the target outside its region,
                        // shown otherwise.
                        if (MapConfig.mapKey == null || MapConfig.mapKey.trim().length() == 0) {
                            if (position.zoom >= 10.0F
                                    && ErrorLogger2.isOutOfChina(position.target.latitude,
                                    position.target.longitude)) {
                                MapDelegate.getWaterMarker(MapDelegate.this).setVisibility(View.GONE);
                            } else {
                                MapDelegate.getWaterMarker(MapDelegate.this).setVisibility(View.VISIBLE);
                            }
                        }
                        // onFinish runs between the two flag changes; if it starts a new
                        // animation, newAnimationStarted becomes true and the new callback
                        // survives the check below.
                        if (MapDelegate.getAnimationCallback(MapDelegate.this) != null) {
                            MapDelegate.setInFinishCallback(MapDelegate.this, true);
                            MapDelegate.getAnimationCallback(MapDelegate.this).onFinish();
                            MapDelegate.setInFinishCallback(MapDelegate.this, false);
                        }
                        if (!MapDelegate.isNewAnimationStarted(MapDelegate.this)) {
                            MapDelegate.clearAnimationCallback(MapDelegate.this);
                            return;
                        }
                        MapDelegate.clearNewAnimationStarted(MapDelegate.this);
                        return;
                    }
                    default:
                        return;
                }
            } catch (Throwable e) {
                MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "handle_handleMessage");
            }
        }
    };
    /**
     * Each listener receives onSingleTapUp from onSingleTapConfirmed before the map handles the
     * tap.
     */
    public ArrayList<GestureDetector.OnGestureListener> gestureListeners = new ArrayList<>();
    /**
     * Fling scroller coordinates, starting at half the display size; onFling starts from them and
     * computeScroll turns their change into a pan delta.
     */
    public int centerX;
    public int centerY;
    /**
     * Set by onScaleMatrix and handed to drawWithMatrix on every onDraw.
     */
    public Matrix transformMatrix;
    public float mapScale;
    /**
     * True from onGestureBegin until onScale or onGestureEnd clears it; onScroll2 gathers offsets
     * only while it is true.
     */
    public boolean scaleActive;
    public int lastTouchX;
    public int lastTouchY;
    /**
     * onScale sets it to 2 and onDown resets it to 0; above 1 it blocks scrolling and the
     * double-tap bookkeeping.
     */
    public int pointerCount;
    /**
     * Set by onDoubleTap so the following onDown does not stop a running fling animation.
     */
    public boolean doubleTapped;
    /**
     * -1 means not computed; refreshScaleBar fills it once from screen density and view size.
     */
    public float cachedScaleBarScale;
    public Context context;
    public app.map.overlay.Projection projectionDelegate;
    public LocationForwarder locationForwarder;
    public FlingScroller flingScroller;
    public OverlayView tileOverlay;
    public MapMediator mapEngine;
    public MapState mapState;
    public MapController gestureController;
    public MapLayer uiSettings;
    public ZoomControl zoomControls;
    public MapContainer mapContainer;
    public LocationButton locationButton;
    public WaterMarkerView waterMarker;
    public ScaleBarView scaleBar;
    public CompassView compassView;
    public MarkerOverlayView markerManager;
    public Point lastTouchPoint;
    public GestureDetector gestureDetector;
    public MultiTouchGesture.MultiTouchDetector touchTracker;
    public Scroller scroller;
    /**
     * Display size read in the constructor; onFling limits the fling to plus or minus these values
     * around its start.
     */
    public int viewWidth;
    public int viewHeight;
    public MyLocationOverlay myLocationOverlay;
    public LocationSource locationSource;
    /**
     * When set, the tile cache is kept in the app's files directory instead of the cache
     * directory.
     */
    public boolean touchMode = false;

    /**
     * Field initializers have run by now. Order matters below: mapEngine must exist before
     * mapState and gestureController are read from it, and overlays are created before being added
     * to mapContainer. Any throw is only logged, which leaves later fields null.
     */
    public MapDelegate(Context context) {
        super(context);
        new ArrayList<>();
        centerX = 0;
        centerY = 0;
        transformMatrix = new Matrix();
        mapScale = 1.0F;
        scaleActive = false;
        lastTouchX = 0;
        lastTouchY = 0;
        pointerCount = 0;
        doubleTapped = false;
        cachedScaleBarScale = -1.0F;
        // Requests a software layer before anything is drawn.
        setSoftwareLayerType();
        setClickable(true);
        MapConfig.packageName = context.getPackageName();
        this.context = context;
        try {
            authThread = new AuthThread(this.context, this);
            projectionDelegate = new ProjectionDelegate(this);
            setBackgroundColor(Color.rgb(222, 215, 214));
            // Both registrations are undone in onDestroy.
            ListenerRegistry.getInstance().addListener(this);
            MapChangeNotifier.getInstance().addListener(this);
            cameraUpdateHandler = new CameraUpdateHandler(this);
            locationForwarder = new LocationForwarder(this);
            flingScroller = new FlingScroller(context);
            tileOverlay = new OverlayView(this.context, this);
            mapEngine = new MapMediator(this.context, this, MapConfig.tileSize);
            tileOverlay.checkVisibility();
            mapState = mapEngine.mapState;
            gestureController = new MapController(mapEngine);
            uiSettings = new UiSettingsDelegate(this);
            zoomControls = new ZoomControl(this.context, gestureController, this);
            mapContainer = new MapContainer(this.context, this);
            locationButton = new LocationButton(this.context, this);
            waterMarker = new WaterMarkerView(this.context);
            scaleBar = new ScaleBarView(this.context, this);
            compassView = new CompassView(this.context, cameraAnimator, this);
            markerManager = new MarkerOverlayView(this.context, this);
            // Shared full-size params for the tile, watermark, scale bar and marker views.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Context viewContext = this.context;
            lastTouchPoint = null;
            gestureDetector = new GestureDetector(viewContext, this);
            touchTracker = MultiTouchGesture.create(this);
            scroller = new Scroller(viewContext);
            new DisplayMetrics();
            DisplayMetrics displayMetrics = viewContext.getApplicationContext().getResources().getDisplayMetrics();
            viewWidth = displayMetrics.widthPixels;
            viewHeight = displayMetrics.heightPixels;
            // Start point for fling coordinates, used by onFling and computeScroll.
            centerX = displayMetrics.widthPixels / 2;
            centerY = displayMetrics.heightPixels / 2;
            ViewGroup.LayoutParams mapParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The map view goes in at index 0, so every overlay added after it is drawn on top.
            mapContainer.addView(this, 0, mapParams);
            mapContainer.addView(tileOverlay, params);
            mapContainer.addView(waterMarker, params);
            mapContainer.addView(scaleBar, params);
            MapContainer.LayoutParams markerParams = new MapContainer.LayoutParams(params);
            mapContainer.addView(markerManager, markerParams);
            // The zoom controls and the location button are both anchored at LatLng(0, 0) with
            // zero offsets and bottom-left gravity.
            MapContainer.LayoutParams zoomParams = new MapContainer.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    new LatLng(0.0, 0.0), 0, 0, Gravity.BOTTOM | Gravity.LEFT);
            mapContainer.addView(zoomControls, zoomParams);
            MapContainer.LayoutParams locationParams = new MapContainer.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    new LatLng(0.0, 0.0), 0, 0, Gravity.BOTTOM | Gravity.LEFT);
            mapContainer.addView(locationButton, locationParams);
            try {
                // uiSettings can throw RemoteException; the error is logged and the button stays
                // visible.
                if (!uiSettings.isLocationButtonEnabled()) {
                    locationButton.setVisibility(View.GONE);
                }
            } catch (RemoteException e) {
                MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "initEnviornment");
            }
            compassView.setVisibility(View.GONE);
            // The compass starts hidden until setCompassEnabled(true).
            MapContainer.LayoutParams compassParams = new MapContainer.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    new LatLng(0.0, 0.0), 0, 0, Gravity.TOP | Gravity.LEFT);
            mapContainer.addView(compassView, compassParams);
            myLocationOverlay = new MyLocationOverlay(this, this.context);
            zoomControls.setId(ViewIds.zoomControlsId);
            authThread.setName("AuthThread");
            authThread.start();
            // First tick after 10 seconds, then one per second, each posting message 19.
            if (refreshTimer == null) {
                refreshTimer = new Timer();
                refreshTimer.schedule(refreshTask, 10000L, 1000L);
            }
            // Created last; setMyLocationEnabled activates it with locationForwarder.
            locationSource = new LocationSourceAdapter(this.context);
        } catch (Throwable e) {
            MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "initEnviornment");
        }
    }

    public static TouchListener getMapTouchListener(MapDelegate mapDelegate) {
        return mapDelegate.mapTouchListener;
    }

    /**
     * Divides size by 2 to the power of the zoom difference: size 100 at zoom 12 with target 10
     * gives 100 / 4 = 25. moveToBounds uses it to rescale pixel extents measured at the current
     * zoom to the target zoom.
     */
    public static float scaleForZoom(float zoom, float targetZoom, double size) {
        return (float) (size / Math.pow(2.0, zoom - targetZoom));
    }

    public static void dispatchCameraChangeFinish(MapDelegate mapDelegate, CameraPosition position) {
        mapDelegate.notifyCameraChangeFinish(position);
    }

    public static boolean setInFinishCallback(MapDelegate mapDelegate, boolean value) {
        mapDelegate.inFinishCallback = value;
        return value;
    }

    public static void callRefreshScaleBar(MapDelegate mapDelegate) {
        mapDelegate.refreshScaleBar();
    }

    public static MapLoadedListener getMapLoadedListener(MapDelegate mapDelegate) {
        return mapDelegate.mapLoadedListener;
    }

    /**
     * The three pending fields are cleared only after the replay call returns; if it throws, the
     * error is logged and the fields stay set.
     */
    public static void handlePendingCameraUpdate(MapDelegate mapDelegate) {
        try {
            if (mapDelegate.pendingCameraUpdate != null) {
                mapDelegate.animateCameraWithDurationAndCallback(mapDelegate.pendingCameraUpdate,
                        mapDelegate.pendingDuration, mapDelegate.pendingCallback);
                mapDelegate.pendingCameraUpdate = null;
                mapDelegate.pendingDuration = 0L;
                mapDelegate.pendingCallback = null;
            }
        } catch (Throwable e) {
            MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "handleUnHandleMessage");
        }
    }

    public static WaterMarkerView getWaterMarker(MapDelegate mapDelegate) {
        return mapDelegate.waterMarker;
    }

    public static View getInfoWindowView(MapDelegate mapDelegate) {
        return mapDelegate.infoWindowView;
    }

    public static FlingScroller getFlingScroller(MapDelegate mapDelegate) {
        return mapDelegate.flingScroller;
    }

    /**
     * Synchronized so concurrent first calls create one paint; the dash pattern is 2 on and 2.5
     * off with phase 1, at alpha 90.
     */
    public static synchronized Paint getDashPaint() {
        if (dashPaint == null) {
            dashPaint = new Paint();
            dashPaint.setColor(-7829368);
            dashPaint.setAlpha(90);
            DashPathEffect effect = new DashPathEffect(new float[]{2.0F, 2.5F}, 1.0F);
            dashPaint.setPathEffect(effect);
        }
        return dashPaint;
    }

    public static CameraPosition accessCameraPosition(MapDelegate mapDelegate) {
        return mapDelegate.buildCameraPosition();
    }

    public static SnapshotCallback getPendingMapScreenShot(MapDelegate mapDelegate) {
        return mapDelegate.pendingMapScreenShot;
    }

    public static LatLng accessCenterLatLng(MapDelegate mapDelegate) {
        return mapDelegate.getCenterLatLng();
    }

    public static CancelableCallback clearAnimationCallback(MapDelegate mapDelegate) {
        mapDelegate.animationCallback = null;
        return null;
    }

    public static boolean isNewAnimationStarted(MapDelegate mapDelegate) {
        return mapDelegate.newAnimationStarted;
    }

    public static MarkerDelegateImp getInfoWindowMarker(MapDelegate mapDelegate) {
        return mapDelegate.infoWindowMarker;
    }

    public static CameraChangeListener getCameraChangeListener(MapDelegate mapDelegate) {
        return mapDelegate.cameraChangeListener;
    }

    public static CancelableCallback getAnimationCallback(MapDelegate mapDelegate) {
        return mapDelegate.animationCallback;
    }

    public static SnapshotCallback clearPendingMapScreenShot(MapDelegate mapDelegate) {
        mapDelegate.pendingMapScreenShot = null;
        return null;
    }

    public static boolean clearNewAnimationStarted(MapDelegate mapDelegate) {
        mapDelegate.newAnimationStarted = false;
        return false;
    }

    @Override
    public final CameraPosition getCameraPosition() {
        LatLng center = getCenterLatLng();
        if (center == null) {
            return null;
        }
        float zoom = getZoomLevel();
        CameraPosition.CameraPositionBuilder builder = CameraPosition.builder();
        builder.target(center);
        builder.zoom(zoom);
        return builder.build();
    }

    @Override
    public final void onDestroy() {
        try {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
            if (refreshTask != null) {
                refreshTask.cancel();
                refreshTask = null;
            }
            if (touchHandler != null) {
                touchHandler.removeCallbacksAndMessages(null);
            }
            if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
            }
            if (authThread != null) {
                authThread.interrupt();
                authThread = null;
            }
            if (locationSource != null) {
                locationSource.deactivate();
                locationSource = null;
            }
            ListenerRegistry.getInstance().removeListener(this);
            ListenerRegistry2.getInstance().removeListener(this);
            MapChangeNotifier.getInstance().removeListener(this);
            zoomControls.destroy();
            scaleBar.release();
            waterMarker.release();
            locationButton.destroy();
            compassView.destroy();
            mapEngine.overlayRenderer.destroy();
            markerManager.destroy();
            if (infoWindowBackground != null) {
                infoWindowBackground.setCallback(null);
            }
            mapContainer.removeAllViews();
            hideInfoWindow();
            if (tileOverlay != null) {
                tileOverlay.stopAll();
            }
            if (mapEngine != null) {
                mapEngine.refreshTimer.resumeAll();
                mapEngine.destroy();
                if (gestureController != null) {
                    gestureController.stopScroll();
                    gestureController.destroy();
                }
                gestureController = null;
                mapEngine = null;
            }
            locationSource = null;
            mapClickListener = null;
            // MapConfig fields are static, so clearing the key and auth result here affects every
            // instance in the process.
            MapConfig.mapKey = null;
            MapConfig.authResult = null;
            ErrorReporter.release();
        } catch (Throwable e) {
            MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "destroy");
        }
    }

    @Override
    public final void onResume() {
        MapMediator engine = mapEngine;
        if (engine != null) {
            MapMediator.RefreshTimer loader = engine.refreshTimer;
            if (loader != null) {
                loader.recycleAll();
            }
        }
        OverlayView overlay = tileOverlay;
        if (overlay != null) {
            overlay.resumeAll();
        }
    }

    @Override
    public final MapMediator.ScreenProjection getMapProjection() {
        MapMediator engine = mapEngine;
        if (engine == null) {
            return null;
        }
        return engine.projection;
    }

    @Override
    public final void setLogoPosition(int position) {
        WaterMarkerView marker = waterMarker;
        if (marker != null) {
            marker.setGravity(position);
            waterMarker.postInvalidate();
            if (scaleBar.getVisibility() == View.VISIBLE) {
                scaleBar.postInvalidate();
            }
        }
    }

    @Override
    public final void setMapType(int type) {
        // type 2 is the satellite map
        if (type == 2) {
            setSatelliteEnabled(true);
            waterMarker.setInverted(true);
        } else {
            setSatelliteEnabled(false);
            waterMarker.setInverted(false);
        }
        postInvalidate();
    }

    @Override
    public final void onPause() {
        MapMediator engine = mapEngine;
        if (engine != null) {
            MapMediator.RefreshTimer loader = engine.refreshTimer;
            if (loader != null) {
                loader.updateAll();
            }
        }
        OverlayView overlay = tileOverlay;
        if (overlay != null) {
            overlay.pauseAll();
        }
    }

    @Override
    public final void redrawMap() {
        postInvalidate();
        mapContainer.postInvalidate();
    }

    @Override
    public final Marker addMarker(MarkerOptions options) {
        if (options == null) {
            return null;
        }
        try {
            MarkerDelegateImp marker = new MarkerDelegateImp(options, markerManager);
            markerManager.addMarker(marker);
            postInvalidate();
            return new Marker(marker);
        } catch (Throwable e) {
            MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "addMarker");
            return null;
        }
    }

    @Override
    public final void animateCamera(CameraUpdate cameraUpdate) {
        if (cameraUpdate == null) {
            return;
        }
        animateCameraWithCallback(cameraUpdate, null);
    }

    @Override
    public final float getMinZoomLevel() {
        MapMediator engine = mapEngine;
        MapMediator.ViewController viewState;
        int level;
        if (engine != null && (viewState = engine.viewController) != null) {
            level = viewState.getMinZoomLevel();
        } else {
            level = MapConfig.minZoomLevel;
        }
        return level;
    }

    @Override
    public final void setMyLocationButtonEnabled(boolean enabled) {
        if (enabled) {
            locationButton.setVisibility(View.VISIBLE);
            return;
        }
        locationButton.setVisibility(View.GONE);
    }

    @Override
    public final void latLngToPixels(double latitude, double longitude, ScreenPoint point) {
        if (mapState == null) {
            return;
        }
        getZoomLevel();
        GeoPoint geoPoint = new GeoPoint((int) (long) (latitude * 1E06), (int) (long) (longitude * 1E06));
        MapState state = mapState;
        PointF screenPoint = state.projectToViewScreen(geoPoint, state.centerMercator, state.screenCenter, state.resolution);
        if (point != null) {
            point.x = (int) screenPoint.x;
            point.y = (int) screenPoint.y;
        }
    }

    @Override
    public final void stopAnimation() {
        CancelableCallback callback = animationCallback;
        if (callback != null) {
            callback.onCancel();
            animationCallback = null;
        }
    }

    @Override
    public final boolean onGestureEnd() {
        scaleActive = false;
        try {
            if (!uiSettings.isZoomGesturesEnabled()) {
                return false;
            }
        } catch (RemoteException e) {
            MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "endScale");
        }
        MapChangeNotifier.getInstance().notifyChanged();
        return true;
    }

    @Override
    public final void setMyLocationStyle(MyLocationStyle style) {
        if (myLocationOverlay == null) {
            myLocationOverlay = new MyLocationOverlay(this, context);
        }
        if (myLocationOverlay != null) {
            if (style.getInterval() < 1000L) {
                style.setInterval(1000L);
            }
            LocationSource source = locationSource;
            if (source != null && source instanceof LocationSourceAdapter) {
                ((LocationSourceAdapter) source).setInterval(style.getInterval());
                ((LocationSourceAdapter) locationSource).setLocationMode(style.getMyLocationType());
            }
            myLocationOverlay.setMyLocationStyle(style);
        }
    }

    @Override
    public final float getMaxZoomLevel() {
        MapMediator engine = mapEngine;
        MapMediator.ViewController viewState;
        int level;
        if (engine != null && (viewState = engine.viewController) != null) {
            level = viewState.getMaxZoomLevel();
        } else {
            level = MapConfig.maxZoomLevel;
        }
        return level;
    }

    @Override
    public final boolean removeOverlay(String id) {
        MapMediator engine = mapEngine;
        if (engine == null) {
            return false;
        }
        try {
            return engine.overlayRenderer.removeOverlay(id);
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public final UiSettings getUiSettings() {
        return new UiSettings(uiSettings);
    }

    @Override
    public final void moveCamera(CameraUpdate cameraUpdate) {
        if (cameraUpdate == null) {
            return;
        }
        cameraUpdateHandler.runCameraUpdate(cameraUpdate.getImpl());
    }

    @Override
    public final void setMyLocationEnabled(boolean enabled) {
        try {
            if (locationSource != null) {
                if (enabled) {
                    locationSource.activate(locationForwarder);
                    locationButton.setLocationActive(true);
                    if (myLocationOverlay == null) {
                        myLocationOverlay = new MyLocationOverlay(this, context);
                    }
                } else {
                    if (myLocationOverlay != null) {
                        myLocationOverlay.destroy();
                        myLocationOverlay = null;
                    }
                    locationSource.deactivate();
                    locationButton.setLocationActive(false);
                }
            } else {
                locationButton.setLocationActive(false);
            }
            if (!enabled) {
                uiSettings.setLocationButtonEnabled(enabled);
            }
            myLocationEnabled = enabled;
        } catch (Throwable e) {
            ErrorReporter.reportError(e, "AMapDelegateImpGLSurfaceView", "setMyLocationEnabled");
            e.printStackTrace();
        }
    }

    @Override
    public final void setZoomControlsEnabled(boolean enabled) {
        if (enabled) {
            zoomControls.setVisibility(View.VISIBLE);
            return;
        }
        zoomControls.setVisibility(View.GONE);
    }

    @Override
    public final boolean onScale(float scale) {
        try {
            if (!uiSettings.isZoomGesturesEnabled()) {
                return false;
            }
        } catch (RemoteException e) {
            MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "onScale");
        }
        MapMediator engine = mapEngine;
        if (engine != null) {
            MapMediator.LayerManager layers = engine.layerManager;
            if (layers != null) {
                // Clears the lock that onGestureBegin set.
                layers.locked = false;
            }
        }
        requestCameraChange();
        boolean zoomEnabled = true;
        try {
            zoomEnabled = uiSettings.isZoomGesturesEnabled();
        } catch (RemoteException e) {
            MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "doScale");
        }
        if (zoomEnabled) {
            MapMediator current = mapEngine;
            if (current != null && current.viewController != null) {
                pointerCount = 2;
                int screenCenterX = MapConfig.screenWidth / 2;
                int screenCenterY = MapConfig.screenHeight / 2;
                double zoomDelta = Math.log(scale) / Math.log(2.0);
                double zoom = mapEngine.viewController.getZoomLevel();
                float newZoom = clampZoom((float) (zoom + zoomDelta));
                // The step is skipped when the clamped zoom equals the current one, as at a zoom
                // limit, or equals the previous value in recentZooms.
                if (newZoom != mapEngine.viewController.getZoomLevel()) {
                    float[] zooms = recentZooms;
                    zooms[0] = zooms[1];
                    zooms[1] = newZoom;
                    if (zooms[0] != zooms[1]) {
                        // The center is read before the zoom changes, so the overlay tiles are set
                        // for the same geographic point.
                        GeoPoint center = mapEngine.projection.fromScreenLocation(screenCenterX, screenCenterY);
                        mapEngine.viewController.setZoomLevel(newZoom);
                        mapEngine.viewController.setOverlayTiles(center);
                        refreshScaleBar();
                    }
                }
            }
        }
        scaleActive = false;
        // Clears scaleActive and asks for a redraw 8 ms later, with the view controller marked
        // dirty.
        postInvalidateDelayed(8L);
        mapEngine.viewController.dirty = true;
        return true;
    }

    @Override
    public final void onMapChanged() {
        uiHandler.sendEmptyMessage(17);
    }

    @Override
    public final boolean onScroll2(float dx, float dy) {
        MapController controller = gestureController;
        if (controller != null) {
            controller.stopScroll();
        }
        if (scaleActive) {
            offsetX += dx;
            offsetY += dy;
        }
        postInvalidate();
        return scaleActive;
    }

    @Override
    public final CircleOverlay addOverlay(CircleOptions options) {
        try {
            if (mapEngine == null) {
                return null;
            }
            TileLayer circle = (TileLayer) mapEngine.overlayRenderer.createOverlay(options);
            postInvalidate();
            if (circle != null) {
                return new CircleOverlay(circle);
            }
        } catch (Throwable e) {
            MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "addCircle");
        }
        return null;
    }

    @Override
    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    @Override
    public final float getZoomLevel() {
        MapMediator engine = mapEngine;
        float zoom = 0.0F;
        if (engine != null) {
            MapMediator.ViewController viewState = engine.viewController;
            if (viewState != null) {
                try {
                    zoom = viewState.getZoomLevel();
                } catch (Exception e) {
                    MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "getZoomLevel");
                }
            }
        }
        return zoom;
    }

    @Override
    public final boolean onGestureBegin() {
        try {
            if (!uiSettings.isZoomGesturesEnabled()) {
                return false;
            }
        } catch (RemoteException e) {
            MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "startScale");
        }
        try {
            if (!uiSettings.isZoomGesturesEnabled()) {
                return false;
            }
        } catch (RemoteException e) {
            MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "startScale");
        }
        MapMediator engine = mapEngine;
        if (engine != null && engine.layerManager != null) {
            engine.viewController.dirty = redrawWhileScaling;
            mapEngine.layerManager.enableMatrix();
            mapEngine.layerManager.locked = true;
        }
        scaleActive = true;
        return true;
    }

    @Override
    public final void setCompassEnabled(boolean enabled) {
        if (enabled) {
            compassView.setVisibility(View.VISIBLE);
            return;
        }
        compassView.setVisibility(View.GONE);
    }

    public final void showInfoWindow(MarkerOverlay marker) {
        // Returns without showing anything when the marker has neither title nor snippet. Any
        // shown window is removed first. The adapter's getInfoWindow is tried, then
        // getInfoContents, then a default vertical layout of title and snippet.
        if (marker == null) {
            return;
        }
        if (marker.getTitle() == null && marker.getSnippet() == null) {
            return;
        }
        hideInfoWindow();
        Marker markerWrapper = new Marker(marker);
        InfoWindowAdapter adapter = infoWindowAdapter;
        if (adapter != null) {
            infoWindowView = adapter.getInfoWindow(markerWrapper);
        }
        try {
            if (infoWindowBackground == null) {
                infoWindowBackground = NinePatchUtil.loadNinePatchAsset(context, "infowindow_bg2d.9.png");
            }
        } catch (Exception e) {
            MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "showInfoWindow");
        }
        if (infoWindowView == null) {
            InfoWindowAdapter contentAdapter = infoWindowAdapter;
            if (contentAdapter != null) {
                infoWindowView = contentAdapter.getInfoContents(markerWrapper);
            }
        }
        View view = infoWindowView;
        if (view != null) {
            // An adapter view keeps its own background; only one without a background gets the
            // shared nine-patch.
            if (view.getBackground() == null) {
                infoWindowView.setBackgroundDrawable(infoWindowBackground);
            }
        } else {
            // default info window: title and snippet
            LinearLayout layout = new LinearLayout(context);
            layout.setBackgroundDrawable(infoWindowBackground);
            TextView titleView = new TextView(context);
            titleView.setText(marker.getTitle());
            titleView.setTextColor(Color.BLACK);
            TextView snippetView = new TextView(context);
            snippetView.setTextColor(Color.BLACK);
            snippetView.setText(marker.getSnippet());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(titleView);
            layout.addView(snippetView);
            infoWindowView = layout;
        }
        ViewGroup.LayoutParams layoutParams = infoWindowView.getLayoutParams();
        infoWindowView.setDrawingCacheEnabled(true);
        infoWindowView.setDrawingCacheQuality(0);
        DPoint anchorOffset = marker.getAnchorOffset();
        int height;
        int width;
        // -2 is used for width and height when the view has no layout params.
        if (layoutParams != null) {
            width = layoutParams.width;
            height = layoutParams.height;
        } else {
            width = -2;
            height = -2;
        }
        // The window is anchored at the marker's position and shifted by the anchor offset: anchor
        // offset (20, 40) on a 40-pixel marker gives x offset 0 and y offset -38.
        MapContainer.LayoutParams params = new MapContainer.LayoutParams(width, height, marker.getPosition(),
                -(int) anchorOffset.x + marker.getWidth() / 2, -(int) anchorOffset.y + 2, 81);
        // Only MarkerDelegateImp instances are accepted here; any other MarkerOverlay makes this
        // cast throw.
        infoWindowMarker = (MarkerDelegateImp) marker;
        ViewGroup group = mapContainer;
        if (group != null) {
            group.addView(infoWindowView, params);
        }
    }

    @Override
    public final void setMyLocation(Location location) {
        if (location == null) {
            return;
        }
        try {
            if (isMyLocationEnabled() && locationSource != null) {
                if (myLocationOverlay == null) {
                    myLocationOverlay = new MyLocationOverlay(this, context);
                }
                if (myLocationOverlay != null && location.getLongitude() != 0.0 && location.getLatitude() != 0.0) {
                    myLocationOverlay.onLocationChanged(location);
                }
                if (myLocationListener != null) {
                    myLocationListener.onMyLocationChange(location);
                }
                new Location(location);
                return;
            }
            if (myLocationOverlay != null) {
                myLocationOverlay.destroy();
            }
            myLocationOverlay = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final Location getMyLocation() {
        if (locationSource != null) {
            LocationForwarder forwarder = locationForwarder;
            if (forwarder != null) {
                return forwarder.lastLocation;
            }
        }
        return null;
    }

    @Override
    public final void setScaleControlsEnabled(boolean enabled) {
        if (enabled) {
            scaleBar.setVisibility(View.VISIBLE);
            requestScaleBarUpdate();
            return;
        }
        scaleBar.setText("");
        scaleBar.setBarWidth(0);
        scaleBar.setVisibility(View.GONE);
    }

    @Override
    public final View getMapView() {
        return mapContainer;
    }

    @Override
    public final Handler getMainHandler() {
        return uiHandler;
    }

    /**
     * Returns the input unchanged without an engine; with limits 3 and 19, 20.5 becomes 19 and 1.0
     * becomes 3.
     */
    public final float clampZoom(float zoom) {
        MapMediator engine = mapEngine;
        if (engine != null) {
            MapMediator.ViewController viewState = engine.viewController;
            if (viewState != null) {
                if (zoom < viewState.getMinZoomLevel()) {
                    zoom = mapEngine.viewController.getMinZoomLevel();
                }
                if (zoom > mapEngine.viewController.getMaxZoomLevel()) {
                    zoom = mapEngine.viewController.getMaxZoomLevel();
                }
            }
        }
        return zoom;
    }

    /**
     * The target zoom is clamped by MapUtil.clampZoom, and a call that leaves the zoom unchanged
     * returns. Nothing happens without a focus point or center.
     */
    public final void zoomBy(float amount, Point focus, boolean animate, long duration) {
        if (gestureController != null && mapEngine != null) {
            float currentZoom = getZoomLevel();
            float targetZoom = MapUtil.clampZoom(currentZoom + amount);
            if (targetZoom - currentZoom == 0.0F) {
                return;
            }
            GeoPoint center = getCenterGeoPoint();
            ScreenPoint centerPoint;
            if (center == null) {
                centerPoint = null;
            } else {
                centerPoint = new ScreenPoint();
                centerPoint.x = (int) center.getX();
                centerPoint.y = (int) center.getY();
            }
            if (focus != null && centerPoint != null) {
                ScreenPoint focusPoint = new ScreenPoint();
                int x = focus.x;
                int y = focus.y;
                getZoomLevel();
                PointF screenPoint = new PointF(x, y);
                MapState state = mapState;
                GeoPoint focusGeo = state.screenToLonLat(screenPoint, state.centerMercator, state.screenCenter,
                        state.resolution, state.bounds);
                focusPoint.x = (int) focusGeo.getX();
                int focusY = focusPoint.y = (int) focusGeo.getY();
                // Worked example: center x 1000, focus x 800, amount 1: delta 200, 200 / 2 - 200 =
                // -100, so the new x is 700.
                int dx = centerPoint.x - focusPoint.x;
                int dy = centerPoint.y - focusY;
                double deltaX = dx;
                double scaleAmount = amount;
                double scaleX = Math.pow(2.0, scaleAmount);
                double deltaY = dy;
                double scaleY = Math.pow(2.0, scaleAmount);
                // keep the focus point fixed while zooming
                int newX = centerPoint.x = focusPoint.x + (int) (deltaX / scaleX - deltaX);
                int newY = centerPoint.y = focusPoint.y + (int) (deltaY / scaleY - deltaY);
                // GeoPoint takes y before x here.
                GeoPoint newCenter = MapState.toLonLat(new GeoPoint(newY, newX, false));
                // The animated path hands the focus pixel and target zoom to the controller and
                // does not use newCenter.
                if (animate) {
                    gestureController.animateZoomTo(focus.x, focus.y, targetZoom, (int) duration);
                    return;
                }
                gestureController.setCenter(newCenter);
                MapChangeNotifier.getInstance().notifyChanged();
            }
        }
    }

    /**
     * Writes degrees into result: y holds latitude and x longitude, each E6 value divided by 1E6.
     */
    public final void pixelsToLatLng(int x, int y, DPoint result) {
        PointF point = new PointF(x, y);
        MapState state = mapState;
        GeoPoint geoPoint = state.screenToLonLat(point, state.centerMercator, state.screenCenter, state.resolution,
                state.bounds);
        double latitudeE6 = geoPoint.getLatitudeE6();
        double longitudeE6 = geoPoint.getLongitudeE6();
        result.y = latitudeE6 / 1E06;
        result.x = longitudeE6 / 1E06;
    }

    /**
     * Does nothing when already in the requested state. Disabling hides the satellite layer and
     * shows the normal one. Enabling reuses the layer stored under tileSourceName if present;
     * otherwise it creates one once, so later toggles only flip visibility.
     */
    public final void setSatelliteEnabled(boolean enabled) {
        if (isSatelliteEnabled() == enabled) {
            return;
        }
        MapMediator engine = mapEngine;
        if (engine == null) {
            return;
        }
        if (!enabled) {
            MapMediator.LayerManager layers = engine.layerManager;
            layers.setLayerVisible(layers.tileSourceName, false);
            MapMediator.LayerManager normalLayers = mapEngine.layerManager;
            normalLayers.setLayerVisible(normalLayers.layerName, true);
            mapEngine.viewController.refresh(false);
            return;
        }
        MapMediator.LayerManager layers = engine.layerManager;
        if (layers.getLayer(layers.tileSourceName) != null) {
            MapMediator.LayerManager satelliteLayers = mapEngine.layerManager;
            satelliteLayers.setLayerVisible(satelliteLayers.tileSourceName, true);
            mapEngine.viewController.refresh(false);
            return;
        }
        Layer layer = new Layer(mapState);
        layer.loader = new MarkerController(mapEngine, layer);
        // Builds each tile URL from the tile's x, y and zoom; TileRequestCounter.count runs once
        // per requested tile.
        layer.scale = new TileUrlProvider() {
            @Override
            public final String getTileUrl(int x, int y, int zoom) {
                TileRequestCounter.count();
                // Satellite tiles come from the same tile host as the normal map (UrlTemplate), with
                // style 6.
                int server = new Random(System.currentTimeMillis()).nextInt(100000) % 4;
                return UrlTemplate.host()
                        + "/appmaptile?z=" + zoom + "&x=" + x + "&y=" + y + "&lang=zh_cn&size=1&scale=1&style=6";
            }
        };
        layer.uniqueName = mapEngine.layerManager.tileSourceName;
        layer.enabled = true;
        layer.setShown(true);
        layer.online = true;
        // The new layer takes its zoom range from MapConfig.
        layer.maxZoom = MapConfig.maxZoomLevel;
        layer.minZoom = MapConfig.minZoomLevel;
        mapEngine.layerManager.addLayer(layer, context);
        MapMediator.LayerManager satelliteLayers = mapEngine.layerManager;
        satelliteLayers.setLayerVisible(satelliteLayers.tileSourceName, true);
        mapEngine.viewController.refresh(false);
    }

    /**
     * Spans are in E6 units, and a zero span becomes 1 so later divisions never divide by zero. A
     * zero width or height in the update is replaced by the screen size and written back into the
     * update.
     */
    public final void moveToBounds(app.map.overlay.CameraUpdate update, boolean animate, long duration) {
        if (gestureController == null) {
            return;
        }
        try {
            LatLngBounds bounds = update.bounds;
            if (bounds == null || bounds.northeast == null || bounds.southwest == null) {
                return;
            }
            if (update.width == 0) {
                update.width = MapConfig.screenWidth;
            }
            if (update.height == 0) {
                update.height = MapConfig.screenHeight;
            }
            float latitudeSpan = (float) (bounds.northeast.latitude * 1E06 - bounds.southwest.latitude * 1E06);
            float longitudeSpan = (float) (bounds.northeast.longitude * 1E06 - bounds.southwest.longitude * 1E06);
            if (latitudeSpan == 0.0F) {
                latitudeSpan = 1.0F;
            }
            if (longitudeSpan == 0.0F) {
                longitudeSpan = 1.0F;
            }
            int horizontalPadding = update.paddingLeft + update.paddingRight;
            int verticalPadding = update.paddingTop + update.paddingBottom;
            Pair pair = gestureController.calculateZoomToSpan(latitudeSpan, longitudeSpan, update.width,
                    update.height, horizontalPadding, verticalPadding);
            int latitudeE6;
            int longitudeE6;
            float zoom;
            // Without a zoom from the controller, the center is the plain midpoint (latitudes 40
            // and 39 give 39500000) and zoom stays at the -1 sentinel.
            if (pair == null) {
                latitudeE6 = (int) ((bounds.northeast.latitude * 1E06 + bounds.southwest.latitude * 1E06) / 2.0);
                longitudeE6 = (int) ((bounds.northeast.longitude * 1E06 + bounds.southwest.longitude * 1E06) / 2.0);
                zoom = -1.0F;
            } else {
                zoom = (Float) pair.first;
                ((Boolean) pair.second).booleanValue();
                ScreenPoint northeast = new ScreenPoint();
                latLngToPixels(bounds.northeast.latitude, bounds.northeast.longitude, northeast);
                ScreenPoint southwest = new ScreenPoint();
                latLngToPixels(bounds.southwest.latitude, bounds.southwest.longitude, southwest);
                int pixelWidth = Math.abs(northeast.x - southwest.x);
                int pixelHeight = Math.abs(southwest.y - northeast.y);
                // A zero pixel extent becomes 1 so the divisions below never divide by zero.
                int safeHeight = pixelHeight == 0 ? 1 : pixelHeight;
                int safeWidth = pixelWidth == 0 ? 1 : pixelWidth;
                int scaledWidth = (int) scaleForZoom(getZoomLevel(), zoom, safeWidth);
                int scaledHeight = (int) scaleForZoom(getZoomLevel(), zoom, safeHeight);
                // shift the center by the difference of the paddings
                latitudeE6 = (int) (bounds.southwest.latitude * 1E06
                        + (update.paddingTop - update.paddingBottom + scaledHeight) * latitudeSpan
                        / (scaledHeight * 2));
                longitudeE6 = (int) (bounds.southwest.longitude * 1E06
                        + (update.paddingRight - update.paddingLeft + scaledWidth) * longitudeSpan
                        / (scaledWidth * 2));
            }
            GeoPoint center = new GeoPoint(latitudeE6, longitudeE6);
            if (animate) {
                gestureController.animateTo(center, (int) duration);
            } else {
                gestureController.setCenter(center);
            }
            // -1 marks that no zoom was computed, so only the center moves.
            if (zoom != -1.0F) {
                gestureController.setZoom(zoom);
            }
        } catch (Exception e) {
            MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "newLatLngBoundsWithSize");
        }
    }

    /**
     * Suppressed while the fling scroller is still running or the view is disabled; a null
     * position is rebuilt from the current camera. Exceptions from the listener are printed and do
     * not propagate.
     */
    public final void notifyCameraChangeFinish(CameraPosition position) {
        if (cameraChangeListener == null) {
            return;
        }
        if (!flingScroller.isFinished()) {
            return;
        }
        if (!isEnabled()) {
            return;
        }
        if (position == null) {
            position = getCameraPosition();
        }
        try {
            cameraChangeListener.onCameraChangeFinish(position);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the gesture matrix into transformMatrix, which the next onDraw uses; returns false
     * without copying when zoom gestures are disabled.
     */
    public final boolean onScaleMatrix(Matrix matrix) {
        try {
            if (!uiSettings.isZoomGesturesEnabled()) {
                return false;
            }
        } catch (RemoteException e) {
            MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "onScale");
        }
        transformMatrix.set(matrix);
        postInvalidate();
        return true;
    }

    /**
     * Uses a fixed 250 ms duration.
     */
    public final void animateCameraWithCallback(CameraUpdate cameraUpdate, CancelableCallback callback) {
        if (cameraUpdate == null) {
            return;
        }
        try {
            animateCameraWithDurationAndCallback(cameraUpdate, 250L, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A bounds update before the view has a positive width and height is stored instead of run,
     * and message 11 replays it. Otherwise any running controller transition is stopped and the
     * update is dispatched by type.
     */
    public final void animateCameraWithDurationAndCallback(CameraUpdate cameraUpdate, long duration,
            CancelableCallback callback) {
        if (cameraUpdate == null) {
            return;
        }
        app.map.overlay.CameraUpdate update = cameraUpdate.getImpl();
        // bounds need a measured view; keep the update until the map is loaded
        if (update.type == app.map.overlay.CameraUpdate.Type.newLatLngBounds
                && !MapUtil.areBothPositive(getWidth(), getHeight())) {
            pendingCameraUpdate = cameraUpdate;
            pendingDuration = duration;
            pendingCallback = callback;
            return;
        }
        if (gestureController == null) {
            return;
        }
        try {
            if (callback != null) {
                animationCallback = callback;
            }
            if (gestureController.isTransitioning()) {
                gestureController.stopScroll();
            }
            if (callback != null) {
                animationCallback = callback;
            }
            // Tells message 17, which is running onFinish of the previous animation, not to clear
            // the callback stored just above.
            if (inFinishCallback) {
                newAnimationStarted = true;
            }
            if (update.type == app.map.overlay.CameraUpdate.Type.scrollBy) {
                requestCameraChange();
                if (mapEngine == null) {
                    return;
                }
                if (!clickEnabled) {
                    return;
                }
                // The x and y scroll amounts are read from the update's zoom and tilt fields;
                // nothing happens when the engine is gone or the view is not clickable.
                gestureController.scrollBy((int) update.zoom, (int) update.tilt, (int) duration);
                postInvalidate();
                return;
            }
            if (update.type == app.map.overlay.CameraUpdate.Type.zoomIn) {
                gestureController.zoomIn((int) duration);
                return;
            }
            if (update.type == app.map.overlay.CameraUpdate.Type.zoomOut) {
                gestureController.zoomOut((int) duration);
                return;
            }
            if (update.type == app.map.overlay.CameraUpdate.Type.zoomTo) {
                float zoom = update.zoom;
                gestureController.zoomTo(zoom, (int) duration);
                return;
            }
            if (update.type == app.map.overlay.CameraUpdate.Type.zoomBy) {
                float amount = update.zoomLevel;
                Point focus = update.screenPoint;
                // Without a screen point the zoom is focused on the screen center from MapConfig.
                zoomBy(amount, focus == null ? new Point(MapConfig.screenWidth / 2, MapConfig.screenHeight / 2) : focus,
                        true, duration);
                return;
            }
            if (update.type == app.map.overlay.CameraUpdate.Type.newCameraPosition) {
                CameraPosition position = update.center;
                // The zoom is set first, then the center animates over the given duration.
                gestureController.setZoom(position.zoom);
                int latitudeE6 = (int) (position.target.latitude * 1E06);
                int longitudeE6 = (int) (position.target.longitude * 1E06);
                gestureController.animateTo(new GeoPoint(latitudeE6, longitudeE6), (int) duration);
                return;
            }
            if (update.type == app.map.overlay.CameraUpdate.Type.changeCenter) {
                CameraPosition position = update.center;
                int latitudeE6 = (int) (position.target.latitude * 1E06);
                int longitudeE6 = (int) (position.target.longitude * 1E06);
                gestureController.animateTo(new GeoPoint(latitudeE6, longitudeE6), (int) duration);
                return;
            }
            // Every remaining non-bounds type is sent to cameraAnimator as a finished
            // CameraUpdateFactory; the cast throws for updates of another class, and the catch
            // below logs it.
            if (update.type != app.map.overlay.CameraUpdate.Type.newLatLngBounds
                    && update.type != app.map.overlay.CameraUpdate.Type.newLatLngBoundsWithSize) {
                update.isChangeFinished = true;
                cameraAnimator.animate((CameraUpdateFactory) update);
                return;
            }
            requestCameraChange();
            moveToBounds(update, true, duration);
        } catch (Throwable e) {
            MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "animateCameraWithDurationAndCallback");
        }
    }

    public final MapLayer getUiSettingsDelegate() {
        return uiSettings;
    }

    /**
     * Stores the scale unless zoom gestures are disabled; returns false in both cases.
     */
    public final boolean setScale(float scale) {
        try {
            if (!uiSettings.isZoomGesturesEnabled()) {
                return false;
            }
        } catch (RemoteException e) {
            MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "onScale");
        }
        mapScale = scale;
        return false;
    }

    /**
     * Compares marker ids, so a different wrapper around the same marker still matches.
     */
    public final boolean isInfoWindowShown(MarkerOverlay marker) {
        MarkerDelegateImp shown = infoWindowMarker;
        if (shown != null && infoWindowView != null && marker != null) {
            return shown.getId().equals(marker.getId());
        }
        return false;
    }

    /**
     * Detaches the background's callback so the drawable no longer refers to the removed view;
     * infoWindowMarker is cleared even when no window was shown.
     */
    public final void hideInfoWindow() {
        View view = infoWindowView;
        if (view != null) {
            view.clearFocus();
            infoWindowView.destroyDrawingCache();
            ViewGroup group = mapContainer;
            if (group != null) {
                group.removeView(infoWindowView);
            }
            Drawable background = infoWindowView.getBackground();
            if (background != null) {
                background.setCallback(null);
            }
            infoWindowView = null;
        }
        infoWindowMarker = null;
    }

    public final Point getLogoPosition() {
        return waterMarker.getDrawPosition();
    }

    public final boolean isRedrawWhileScaling() {
        return redrawWhileScaling;
    }

    @Override
    public final MapMediator getController() {
        return mapEngine;
    }

    @Override
    public final void clear() {
        try {
            hideInfoWindow();
            if (mapEngine == null) {
                return;
            }
            mapEngine.overlayRenderer.clear();
            markerManager.recycle();
            tileOverlay.removeAll();
            if (myLocationOverlay != null) {
                myLocationOverlay.destroy();
            }
            postInvalidate();
        } catch (Exception e) {
            MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "clear");
            String message = "AMapDelegateImpGLSurfaceView clear erro" + e.getMessage();
        } catch (Throwable e) {
            MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "clear");
        }
    }

    /**
     * The body runs on every call in which the fling scroller reports a new offset. The fling
     * offset is kept in centerX and centerY, which start at half the display size.
     */
    @Override
    public final void computeScroll() {
        // dx and dy are the scroller's movement since the last call, applied to the screen center:
        // centerX 540 and currX 560 give a target 20 pixels right of center. On the last step a
        // change notification, camera finish and full refresh run instead of moving.
        if (scroller.computeScrollOffset()) {
            int dx = scroller.getCurrX() - centerX;
            int dy = scroller.getCurrY() - centerY;
            centerX = scroller.getCurrX();
            centerY = scroller.getCurrY();
            MapMediator engine = mapEngine;
            MapMediator.ScreenProjection projection = engine.projection;
            Point point = engine.mapState.screenCenter;
            GeoPoint target = projection.fromScreenLocation(point.x + dx, point.y + dy);
            if (scroller.isFinished()) {
                MapChangeNotifier.getInstance().notifyChanged();
                if (cameraChangeListener != null) {
                    notifyCameraChangeFinish(buildCameraPosition());
                }
                mapEngine.viewController.refresh(false);
                return;
            }
            MapMediator.ViewController viewState = mapEngine.viewController;
            GeoPoint current = mapEngine.viewController.getCenterPoint();
            if (target != null && !target.equals(current)) {
                // With coordinate conversion on, the Mercator center is written into mapState
                // directly instead of going through the controller.
                if (MapConfig.convertCoordinates) {
                    GeoPoint converted = MapState.toMercator(target);
                    mapEngine.mapState.centerMercator = converted;
                } else {
                    gestureController.setCenter(target);
                }
                viewState.refresh(true);
            }
            return;
        }
        super.computeScroll();
    }

    @Override
    public final void getMapScreenShot(SnapshotCallback listener) {
        pendingMapScreenShot = listener;
        screenshotRequested = true;
    }

    /**
     * Moves the info window's anchor to the marker's current position and re-lays out the
     * container; onSizeChanged calls it.
     */
    public final void updateInfoWindowPosition() {
        View view = infoWindowView;
        if (view != null && infoWindowMarker != null) {
            MapContainer.LayoutParams layoutParams = (MapContainer.LayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.point = infoWindowMarker.getPosition();
            }
            mapContainer.relayout();
        }
    }

    public final GeoPoint getCenterGeoPoint() {
        MapMediator engine = mapEngine;
        if (engine != null) {
            MapMediator.ViewController viewState = engine.viewController;
            if (viewState != null) {
                return viewState.getCenterPoint();
            }
        }
        return null;
    }

    /**
     * False when the satellite layer was never created or the engine is gone.
     */
    public final boolean isSatelliteEnabled() {
        MapMediator engine = mapEngine;
        if (engine != null) {
            MapMediator.LayerManager layers = engine.layerManager;
            if (layers != null) {
                Layer layer = layers.getLayer(layers.tileSourceName);
                if (layer != null) {
                    return layer.isShown();
                }
            }
        }
        return false;
    }

    /**
     * Same target and zoom as getCameraPosition, built with CameraPosition.fromLatLngZoom.
     */
    public final CameraPosition buildCameraPosition() {
        GeoPoint center = getCenterGeoPoint();
        if (center == null) {
            return null;
        }
        double latitudeE6 = center.getLatitudeE6();
        double longitudeE6 = center.getLongitudeE6();
        return CameraPosition.fromLatLngZoom(new LatLng(latitudeE6 / 1E06, longitudeE6 / 1E06), getZoomLevel());
    }

    /**
     * The density factor is computed once: up to 120 dpi gives 1.0; up to 160 gives 1.2 when the
     * long side is at most 480, else 1.0; up to 240 gives 0.6 or 0.7 by the short side; above 480
     * gives 0.4; 241 to 480 keeps 0.5.
     */
    public final void refreshScaleBar() {
        if (scaleBar == null) {
            return;
        }
        if (cachedScaleBarScale == -1.0F) {
            // scale bar length factor by screen density
            int width = getWidth();
            int height = getHeight();
            int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
            int percent = 50;
            if (densityDpi > 120) {
                if (densityDpi > 160) {
                    if (densityDpi <= 240) {
                        percent = Math.min(width, height) >= 1000 ? 60 : 70;
                    } else if (densityDpi > 320 && densityDpi > 480) {
                        percent = 40;
                    }
                } else if (Math.max(width, height) <= 480) {
                    percent = 120;
                } else {
                    percent = 100;
                }
            } else {
                percent = 100;
            }
            cachedScaleBarScale = percent / 100.0F;
        }
        LatLng center = getCenterLatLng();
        if (center == null) {
            return;
        }
        float zoom = getZoomLevel();
        float scale = cachedScaleBarScale;
        // meters per pixel at the center latitude
        double metersPerPixel = (float) (Math.cos(center.latitude * 3.141592653589793 / 180.0) * 2.0
                * 3.141592653589793 * 6.378137E06 / (Math.pow(2.0, zoom) * 256.0));
        int[] levels = scaleLevels;
        // The zoom must stay below 21, since scaleLevels has 21 entries.
        int level = (int) zoom;
        double distance = levels[level];
        double scaleFactor = scale;
        String text = MapUtil.formatDistance(levels[level]);
        scaleBar.setBarWidth((int) (distance / (metersPerPixel * scaleFactor)));
        scaleBar.setText(text);
        scaleBar.postInvalidate();
    }

    public final LatLng getCenterLatLng() {
        GeoPoint center = getCenterGeoPoint();
        if (center == null) {
            return null;
        }
        double latitudeE6 = center.getLatitudeE6();
        double longitudeE6 = center.getLongitudeE6();
        return new LatLng(latitudeE6 / 1E06, longitudeE6 / 1E06);
    }

    /**
     * Finds the first public View method named setLayerType by reflection and calls it with
     * LAYER_TYPE_SOFTWARE and a null paint; if no such method exists nothing is done, and any
     * failure is only logged.
     */
    public final void setSoftwareLayerType() {
        Method[] methods = View.class.getMethods();
        int length = methods.length;
        int i = 0;
        Method method;
        while (true) {
            if (i >= length) {
                method = null;
                break;
            }
            method = methods[i];
            if (method != null && method.getName().equals("setLayerType")) {
                break;
            }
            i++;
        }
        if (method != null) {
            try {
                method.invoke(this, View.class.getField("LAYER_TYPE_SOFTWARE").getInt(null), null);
            } catch (Exception e) {
                MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "setLayerType");
            }
        }
    }

    /**
     * The multi-touch detector gets each event first; the gesture detector sees it only when the
     * first did not consume it. Any throw is logged and the result so far returned.
     */
    public final boolean handleTouch(MotionEvent event) {
        boolean handled = false;
        try {
            handled = touchTracker.onTouchEvent(event, getWidth(), getHeight());
            if (!handled) {
                handled = gestureDetector.onTouchEvent(event);
            }
            if (event.getAction() == MotionEvent.ACTION_UP && isScrolling) {
                MapChangeNotifier.getInstance().notifyChanged();
            }
            // While dragging, the marker follows the finger 60 pixels above it, and the drag
            // listener hears each move.
            if (event.getAction() == MotionEvent.ACTION_MOVE && markerDragging && draggingMarker != null && selectedMarker != null) {
                // the dragged marker sits 60 pixels above the finger
                int x = (int) event.getX();
                int y = (int) (event.getY() - 60.0F);
                DPoint point = new DPoint();
                pixelsToLatLng(x, y, point);
                LatLng position = new LatLng(point.y, point.x);
                if (draggingMarker != null && draggingMarker.isDraggable()) {
                    draggingMarker.setPosition(position);
                    if (markerDragListener != null) {
                        markerDragListener.onMarkerDrag(selectedMarker);
                    }
                }
            }
            // Ends scrolls and drags on finger up: each active state sends a finished empty camera
            // update, and a selected marker produces onMarkerDragEnd before both marker fields are
            // cleared.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (longPressHandled) {
                    longPressHandled = false;
                }
                if (isScrolling) {
                    isScrolling = false;
                    CameraUpdateFactory update = CameraUpdateFactory.newEmpty();
                    update.isChangeFinished = true;
                    cameraAnimator.animate(update);
                }
                if (flingPending) {
                    flingPending = false;
                    CameraUpdateFactory update = CameraUpdateFactory.newEmpty();
                    update.isChangeFinished = true;
                    cameraAnimator.animate(update);
                }
                markerDragging = false;
                if (selectedMarker != null) {
                    if (markerDragListener != null) {
                        markerDragListener.onMarkerDragEnd(selectedMarker);
                    }
                    selectedMarker = null;
                    draggingMarker = null;
                }
            }
        } catch (Throwable e) {
            MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "handleTouch");
        }
        return handled;
    }

    public final Projection getProjection() {
        return new Projection(projectionDelegate);
    }

    /**
     * Returns MapConfig's screen height, or 0 after the engine is gone; getMapWidth does the same
     * for width.
     */
    public final int getMapHeight() {
        MapMediator engine = mapEngine;
        if (engine != null && engine.viewController != null) {
            return MapConfig.screenHeight;
        }
        return 0;
    }

    public final int getMapWidth() {
        MapMediator engine = mapEngine;
        if (engine != null && engine.viewController != null) {
            return MapConfig.screenWidth;
        }
        return 0;
    }

    public final float getMapScale() {
        return mapScale;
    }

    public final void resetOffset() {
        offsetX = 0.0F;
        offsetY = 0.0F;
    }

    public final void requestScaleBarUpdate() {
        uiHandler.sendEmptyMessage(15);
    }

    public final void requestCameraChange() {
        uiHandler.sendEmptyMessage(10);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        try {
            if (!uiSettings.isZoomGesturesEnabled()) {
                return true;
            }
        } catch (RemoteException e) {
            MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "onDoubleTap");
        }
        if (doubleTapZoom) {
            if (uiSettings.isZoomInByScreenCenter()) {
                gestureController.zoomIn(0);
            } else {
                gestureController.zoomInFixing((int) event.getX(), (int) event.getY());
            }
        }
        // During a two-finger gesture the bookkeeping below is skipped.
        if (pointerCount > 1) {
            return true;
        }
        doubleTapped = true;
        MapMediator engine = mapEngine;
        if (engine != null) {
            MapMediator.ViewController viewState = engine.viewController;
            if (viewState != null) {
                zoomControls.setZoomBitmap(viewState.getZoomLevel() + 1.0F);
            }
        }
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        isScrolling = false;
        if (!doubleTapped && !flingScroller.isFinished()) {
            flingScroller.finish();
            CancelableCallback callback = animationCallback;
            if (callback != null) {
                callback.onCancel();
            }
            animationCallback = null;
        }
        doubleTapped = false;
        pointerCount = 0;
        Point point = lastTouchPoint;
        if (point == null) {
            lastTouchPoint = new Point((int) event.getX(), (int) event.getY());
        } else {
            point.set((int) event.getX(), (int) event.getY());
        }
        return true;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        try {
            Paint paint = getDashPaint();
            canvas.drawColor(backgroundColor);
            int width = getWidth();
            int height = getHeight();
            int size = width > height ? width : height;
            float left = getLeft();
            float top = getTop();
            // background grid in 256 pixel steps
            for (int offset = 0; offset < size; offset += 256) {
                float position = offset;
                canvas.drawLine(left, position, left + getWidth(), position, paint);
                canvas.drawLine(position, top, position, top + getHeight(), paint);
            }
            if (screenshotRequested) {
                setDrawingCacheEnabled(true);
                buildDrawingCache();
                Bitmap drawingCache = getDrawingCache();
                Message message = uiHandler.obtainMessage();
                message.what = 16;
                message.obj = drawingCache;
                uiHandler.sendMessage(message);
                screenshotRequested = false;
            }
            if (mapEngine != null && mapEngine.viewController != null) {
                mapEngine.viewController.setViewSize(getWidth(), getHeight());
            }
            if (mapEngine != null && mapEngine.layerManager != null) {
                mapEngine.layerManager.drawWithMatrix(canvas, transformMatrix, offsetX, offsetY);
            }
            if (!flingScroller.isFinished()) {
                uiHandler.sendEmptyMessage(13);
            }
            if (!hasDrawn) {
                uiHandler.sendEmptyMessage(11);
                hasDrawn = true;
            }
        } catch (Throwable e) {
            MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "onDraw");
        }
    }

    @Override
    public final boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
        // Ignored while two fingers are down or within 30 ms of the last finger up, so the end of
        // a pinch does not fling.
        if (!touchTracker.twoFingerDown && event.getEventTime() - touchTracker.lastUpTime >= 30L) {
            postInvalidate();
            isScrolling = false;
            try {
                if (!uiSettings.isScrollGesturesEnabled()) {
                    return true;
                }
            } catch (RemoteException e) {
                MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "onFling");
            }
            animationCallback = null;
            Scroller activeScroller = scroller;
            int startX = this.centerX;
            int startY = this.centerY;
            // The cast binds before the integer arithmetic: velocityX 1000 gives -1000 * 3 / 5 =
            // -600.
            int flingX = (int) -velocityX * 3 / 5;
            int flingY = (int) -velocityY * 3 / 5;
            int width = this.viewWidth;
            int height = viewHeight;
            // The fling starts from centerX and centerY and may travel at most one display width
            // or height in each direction; computeScroll turns it into panning.
            activeScroller.fling(startX, startY, flingX, flingY, -width, width, -height, height);
        }
        return true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mapEngine == null) {
            return true;
        }
        if (!clickEnabled) {
            return false;
        }
        if (gestureController.onKey(this, keyCode, event)) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mapEngine == null) {
            return true;
        }
        if (!clickEnabled) {
            return false;
        }
        if (gestureController.onKey(this, keyCode, event)) {
            return true;
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        try {
            isScrolling = false;
            if (mapLongClickListener != null) {
                DPoint point = new DPoint();
                pixelsToLatLng((int) event.getX(), (int) event.getY(), point);
                mapLongClickListener.onMapLongClick(new LatLng(point.y, point.x));
                longPressHandled = true;
            }
            MarkerOverlay marker = markerManager.findMarkerAt(event);
            draggingMarker = marker;
            if (marker == null) {
                return;
            }
            selectedMarker = new Marker(marker);
            if (draggingMarker != null && draggingMarker.isDraggable()) {
                // lift the marker 60 pixels above the finger
                LatLng position = draggingMarker.getPosition();
                ScreenPoint screenPoint = new ScreenPoint();
                latLngToPixels(position.latitude, position.longitude, screenPoint);
                screenPoint.y -= 60;
                DPoint point = new DPoint();
                pixelsToLatLng(screenPoint.x, screenPoint.y, point);
                LatLng dragPosition = new LatLng(point.y, point.x);
                draggingMarker.setPosition(dragPosition);
                markerManager.focusMarker(draggingMarker);
                if (markerDragListener != null) {
                    markerDragListener.onMarkerDragStart(selectedMarker);
                }
                markerDragging = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public final boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
        if (!touchTracker.twoFingerDown && event1.getEventTime() - touchTracker.lastUpTime >= 30L) {
            try {
                if (!uiSettings.isScrollGesturesEnabled()) {
                    isScrolling = false;
                    return true;
                }
            } catch (RemoteException e) {
                MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "onScroll");
            }
            if (pointerCount > 1) {
                isScrolling = false;
                return true;
            }
            isScrolling = true;
            int x = (int) event1.getX();
            int y = (int) event1.getY();
            Point last = lastTouchPoint;
            if (last != null) {
                lastTouchX = x;
                lastTouchY = y;
                if (last != null) {
                    int dx = last.x - x;
                    int dy = last.y - y;
                    last.x = x;
                    last.y = y;
                    gestureController.scrollBy(dx, dy);
                }
            }
            postInvalidate();
            requestCameraChange();
        }
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        if (gestureController != null && mapEngine != null) {
            for (GestureDetector.OnGestureListener listener : gestureListeners) {
                listener.onSingleTapUp(event);
            }
            isScrolling = false;
            if (longPressHandled) {
                longPressHandled = false;
                return true;
            }
            try {
                if (infoWindowView != null && new Rect(infoWindowView.getLeft(), infoWindowView.getTop(),
                        infoWindowView.getRight(), infoWindowView.getBottom())
                        .contains((int) event.getX(), (int) event.getY()) && infoWindowClickListener != null) {
                    MarkerOverlay selected = markerManager.getFocusedMarker();
                    if (!selected.isVisible()) {
                        return true;
                    }
                    Marker marker = new Marker(selected);
                    infoWindowClickListener.onInfoWindowClick(marker);
                    return true;
                }
                if (markerManager.selectMarkerAt(event)) {
                    MarkerOverlay marker = markerManager.getFocusedMarker();
                    if (marker != null && marker.isVisible()) {
                        Marker markerWrapper = new Marker(marker);
                        if (markerClickListener != null) {
                            // A click listener returning true, or an empty marker list, only
                            // focuses the marker without an info window; otherwise the map is
                            // centered on it if its window is not shown yet.
                            if (markerClickListener.onMarkerClick(markerWrapper) || markerManager.getMarkerCount() <= 0) {
                                markerManager.focusMarker(marker);
                                return true;
                            }
                            try {
                                if (markerManager.getFocusedMarker() != null && !marker.isInfoWindowShown()) {
                                    LatLng position = marker.getPosition();
                                    if (position != null) {
                                        gestureController.setCenter(MapUtil.toMicroDegreePoint(position));
                                        MapChangeNotifier.getInstance().notifyChanged();
                                    }
                                }
                            } catch (Throwable e) {
                                MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "onSingleTapConfirmed");
                            }
                        }
                        // Reached also when no marker click listener is set, so the window then
                        // opens directly.
                        showInfoWindow(marker);
                        markerManager.focusMarker(marker);
                    }
                    return true;
                }
                if (mapClickListener != null) {
                    DPoint point = new DPoint();
                    pixelsToLatLng((int) event.getX(), (int) event.getY(), point);
                    mapClickListener.onMapClick(new LatLng(point.y, point.x));
                }
                return true;
            } catch (Throwable e) {
                MapUtil.logError(e, "AMapDelegateImpGLSurfaceView", "onSingleTapConfirmed");
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        Point point = new Point(width / 2, height / 2);
        MapMediator engine = mapEngine;
        engine.mapState.screenCenter = point;
        engine.viewController.setViewSize(width, height);
        if (gestureController.getSpanX() != 0.0F && gestureController.getSpanY() != 0.0F) {
            MapController controller = gestureController;
            controller.zoomToSpan(controller.getSpanX(), gestureController.getSpanY());
            gestureController.resetSpanX();
            gestureController.resetSpanY();
        }
        updateInfoWindowPosition();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!MapConfig.gesturesAvailable) {
            return true;
        }
        if (mapEngine == null) {
            return true;
        }
        if (!clickEnabled) {
            return false;
        }
        if (mapTouchListener != null) {
            touchHandler.removeMessages(1);
            Message message = touchHandler.obtainMessage();
            message.what = 1;
            // A copy is sent because the framework may reuse the original event after dispatch.
            message.obj = MotionEvent.obtain(event);
            message.sendToTarget();
        }
        handleTouch(event);
        return super.onTouchEvent(event);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public final MultiTouchGesture getTouchDetector() {
        return touchTracker;
    }

    @Override
    public final void removecache(CacheCallback listener) {
        if (cacheHandler != null) {
            try {
                RemoveCacheRunnable runnable = new RemoveCacheRunnable(context, listener);
                cacheHandler.removeCallbacks(runnable);
                cacheHandler.post(runnable);
            } catch (Throwable e) {
                ErrorReporter.reportError(e, "AMapDelegateImpGLSurfaceView", "removecache");
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void setClickable(boolean clickable) {
        clickEnabled = clickable;
        super.setClickable(clickable);
    }

    @Override
    public final void setOnCameraChangeListener(CameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    @Override
    public final void setOnInfoWindowClickListener(InfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    @Override
    public final void setOnMapClickListener(MapClickListener listener) {
        mapClickListener = listener;
    }

    @Override
    public final void setOnMapLongClickListener(MapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    @Override
    public final void setOnMapTouchListener(TouchListener listener) {
        mapTouchListener = listener;
    }

    @Override
    public final void setOnMaploadedListener(MapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    @Override
    public final void setOnMarkerClickListener(MarkerClickListener listener) {
        markerClickListener = listener;
    }

    @Override
    public final void setOnMarkerDragListener(MarkerDragListener listener) {
        markerDragListener = listener;
    }

    @Override
    public final void setOnMyLocationChangeListener(MyLocationListener listener) {
        myLocationListener = listener;
    }

    @Override
    public final void setTrafficEnabled(boolean enabled) {}

    @Override
    public final boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent event) {}

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * Everything is set up in the constructor; nothing is left for onCreate.
     */
    @Override
    public final void onCreate() {
    }

    /**
     * This 2D map has no optional features (indoor maps, traffic, rotating location icon).
     */
    @Override
    public final boolean isFeatureSupported(String feature) {
        return false;
    }

    @Override
    public final void enableMyLocationRotateAnimation(boolean enable) {
    }

    @Override
    public final void setIndoorEnabled(boolean enabled) {
    }

    @Override
    public final boolean isTrafficEnabled() {
        return false;
    }

    /**
     * A camera transition stepped: draw again.
     */
    @Override
    public final void onChanged() {
        postInvalidate();
    }

    /**
     * Deletes the cache directory recursively. The callback receives true unless deletion threw,
     * and an exception from the callback is printed and does not propagate.
     */
    public final class RemoveCacheRunnable implements Runnable {
        public Context context;
        public CacheCallback listener;

        public RemoveCacheRunnable(Context context, CacheCallback listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public final void run() {
            boolean success = true;
            try {
                MapUtil.deleteRecursively(new File(MapUtil.getCacheDirectory(context)));
            } catch (Throwable e) {
                ErrorReporter.reportError(e, "AMapDelegateImpGLSurfaceView", "RemoveCacheRunnable");
                success = false;
            } finally {
                try {
                    if (listener != null) {
                        listener.onCacheRemoved(success);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
