/*
 * Connects a map view delegate to a MapState, a LayerManager, a ScreenProjection, a RefreshTimer
 * and an OverlayLayer, all built in the constructor. The constructor picks MapConfig.frameCount
 * from screen density or pixel area, may lower the max zoom, and may clear the tile cache from
 * stored preferences. Construction order matters: MapState needs the ViewController, LayerManager
 * reads mapState.tileWidth and viewController.mapView, and RefreshTimer reads layerManager.layers.
 * Drawing runs from LayerManager.drawWithMatrix through each layer, the overlays and the markers.
 * Zoom, centre and view size live in mapState and in static MapConfig fields that the inner
 * classes share.
 */
package map.tile.core;

import map.tile.core.engine.view.MapDelegate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class MapMediator {
    /**
     * Fractional zoom part at which setZoomLevel stops enlarging the current level's tiles and
     * starts shrinking the next level's. It is the float 0.65f widened to double, so it sits just
     * below 0.65. It is public, static and mutable.
     */
    public static double FRACTION_THRESHOLD = 0.65f;
    public MapDelegate mapView;

    /**
     * The int argument is the tile size in pixels, used for both tileWidth and tileHeight before
     * updateProjection runs.
     */
    public MapMediator(Context context, MapDelegate mapDelegateGLSurfaceView, int i) {
        this.mapState = null;
        this.mapView = mapDelegateGLSurfaceView;
        // The ViewController is created first because the MapState constructor takes it, and the
        // LayerManager built below reaches the view through it.
        this.viewController = new ViewController(mapDelegateGLSurfaceView);
        this.mapState = new MapState(this.viewController);
        MapState mapProjection2 = this.mapState;
        mapProjection2.tileWidth = i;
        mapProjection2.tileHeight = i;
        mapProjection2.updateProjection();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();

        // densityDpi is read by reflection. If the lookup fails, field stays null and only the
        // pixel area decides the frame count.
        Field field = null;
        try {
            field = displayMetrics.getClass().getField("densityDpi");
        } catch (SecurityException e) {
            MapUtil.logError(e, "Mediator", "initialize");
        } catch (NoSuchFieldException e2) {
            MapUtil.logError(e2, "Mediator", "initialize");
        }
        if (field != null) {
            long pixelArea = (long) (displayMetrics.widthPixels * displayMetrics.heightPixels);
            int densityDpi = 160;
            try {
                densityDpi = field.getInt(displayMetrics);
            } catch (IllegalArgumentException e3) {
                MapUtil.logError(e3, "Mediator", "initialize");
            } catch (IllegalAccessException e4) {
                MapUtil.logError(e4, "Mediator", "initialize");
            }
            // Density up to 120 gives 1, up to 160 gives 3, up to 240 gives 2. Higher densities go
            // by pixel area: above 153600 gives 2, below gives 1, exactly equal gives 3. For
            // example, density 480 at 1080×1920 has area 2073600, which gives 2. If getInt fails,
            // the default 160 gives 3.
            if (densityDpi <= 120) {
                MapConfig.frameCount = 1;
            } else if (densityDpi <= 160) {
                MapConfig.frameCount = 3;
            } else if (densityDpi <= 240) {
                MapConfig.frameCount = 2;
            } else if (pixelArea > 153600) {
                MapConfig.frameCount = 2;
            } else if (pixelArea < 153600) {
                MapConfig.frameCount = 1;
            } else {
                MapConfig.frameCount = 3;
            }
        } else {
            long pixelArea = (long) (displayMetrics.widthPixels * displayMetrics.heightPixels);
            if (pixelArea > 153600) {
                MapConfig.frameCount = 2;
            } else if (pixelArea < 153600) {
                MapConfig.frameCount = 1;
            } else {
                MapConfig.frameCount = 3;
            }
        }
        // Any frame count other than 2 caps the global max zoom at 18. A frame count of 2 leaves
        // MapConfig.maxZoomLevel unchanged.
        if (MapConfig.frameCount != 2) {
            MapConfig.maxZoomLevel = 18;
        }
        // The store must be initialised before any of the reads and writes below.
        PrefsStore.init(context);
        if (app.map.model.MapConfig.isDebugEnabled()) {
            PrefsStore.getInstance();
            PrefsStore.putBoolean2("UpdateDataActiveEnable", true);
        }
        PrefsStore.getInstance();
        // The in-memory flag is replaced by the stored preference. When the flag was already on,
        // the line above has just stored true.
        app.map.model.MapConfig.setDebugEnabled(PrefsStore.getBoolean("UpdateDataActiveEnable"));
        if (app.map.model.MapConfig.isDebugEnabled()) {
            PrefsStore.getInstance();
            String string = PrefsStore.getString("updateDataPeriodDate");
            // A missing or empty date starts the period today. Otherwise the cache is cleared once
            // more than period_day days have passed, with MapConfig.periodDay as the default. With
            // a period of 7, a date stored 10 days ago triggers clearCache, which also resets the
            // stored date to today.
            if (string == null || string.equals("")) {
                PrefsStore.getInstance();
                PrefsStore.putString("updateDataPeriodDate", DateUtil.today());
            } else {
                double daysBetween = DateUtil.daysBetween(string, DateUtil.today());
                PrefsStore.getInstance();
                if (daysBetween > PrefsStore.getInt("period_day", MapConfig.periodDay)) {
                    clearCache();
                }
            }
        }
        // This must come after mapState and viewController exist: the LayerManager constructor
        // divides by mapState.tileWidth, and addLayer reads viewController.mapView.touchMode.
        this.layerManager = new LayerManager(context);
        this.projection = new ScreenProjection();
        // The RefreshTimer constructor calls prepare, which reads layerManager.layers, so it must
        // follow the LayerManager.
        this.refreshTimer = new RefreshTimer();
        this.overlayRenderer = new OverlayLayer(mapDelegateGLSurfaceView);
        ViewController viewController = this.viewController;
        // The first refresh notifies listeners, of which none are registered yet, and invalidates
        // the view.
        viewController.refresh(false);
    }

    /**
     * The cache directory is deleted on a new thread so the caller does not wait. The period date
     * is reset to today whether or not a cache path is stored.
     */
    public static void clearCache() {
        PrefsStore.getInstance();
        String string = PrefsStore.getStringValue("cache_path");
        if (string != null) {
            new Thread(new DeleteFileTask(string)).start();
        }
        PrefsStore.getInstance();
        PrefsStore.putString("updateDataPeriodDate", DateUtil.today());
    }

    /**
     * Layers are reset while layerManager is still set, and only then are the references dropped.
     * Afterwards setVisible and any inner-class method that goes through these fields will
     * dereference null. mapState, mapView and overlayRenderer are kept.
     */
    public final void destroy() {
        this.layerManager.clearLayers();
        this.projection = null;
        this.viewController = null;
        this.refreshTimer = null;
        this.layerManager = null;
        // The cache is cleared on destroy only when both debug flags are on.
        if (app.map.model.MapConfig.isDebugEnabled() && MapConfig.getDebugEnabled()) {
            clearCache();
        }
    }

    public final void setVisible(boolean z) {
        this.layerManager.setVisible(z);
    }

    public RefreshTimer refreshTimer;
    public ViewController viewController;
    public MapState mapState;
    public LayerManager layerManager;
    public OverlayLayer overlayRenderer;
    public ScreenProjection projection;

    /**
     * Keeps the ordered layer list, sizes each layer's bitmap cache from the screen and tile size,
     * and draws layers, overlays and markers each frame.
     */
    public final class LayerManager {
        public String tileSourceName = "SatelliteMap3";
        /**
         * Set by enableMatrix. A matrix draw clears it unless recycled or locked is set.
         */
        public boolean needsTransform = false;
        public boolean visible = true;
        public SyncList<Layer> layers = null;
        public boolean recycled = false;
        public boolean locked = false;
        public String layerName;
        public String language = "zh_cn";
        public int tileCount = 0;
        public int cacheSize = 0;

        public boolean useDefaultUrl;

        public LayerManager(Context context) {
            this.useDefaultUrl = false;
            if (context != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
                // tileCount = (w/t+3)·(h/t+3) + (w/t+3) + h/t + 3 in tiles. For 1080×1920 with
                // tile 256: w/t=4 and h/t=7, so i=7·10=70 and tileCount=7+7+3+70=87.
                int i = ((displayMetrics.widthPixels / MapMediator.this.mapState.tileWidth) + 3) * ((displayMetrics.heightPixels / MapMediator.this.mapState.tileWidth) + 3);
                this.tileCount = ((((displayMetrics.widthPixels / MapMediator.this.mapState.tileWidth) + 3) + (displayMetrics.heightPixels / MapMediator.this.mapState.tileWidth)) + 3) + i;
                // The cache size grows by one per eight tiles and is then clamped to at most 5.
                // With 87 tiles, 87/8+1=11 becomes 5.
                this.cacheSize = (this.tileCount / 8) + 1;
                if (this.cacheSize == 0) {
                    this.cacheSize = 1;
                } else if (this.cacheSize > 5) {
                    this.cacheSize = 5;
                }
                if (this.layers == null) {
                    this.layers = new SyncList<>();
                }

                // A null or empty MapConfig.userAgent falls back to a fixed name. The name becomes
                // the base layer's uniqueName, which addLayer, setLayerVisible and getLayer match
                // on.
                if (MapConfig.userAgent == null || MapConfig.userAgent.equals("")) {
                    this.layerName = "GridMapV3";
                } else {
                    this.layerName = MapConfig.userAgent;
                }
                Layer layer2 = new Layer(MapMediator.this.mapState);
                // The URL provider takes x, y and zoom but passes them to the format in the order
                // zoom, x, y. Without a cache directory the URL comes from the loaded UrlTemplate
                // plus the language. Otherwise MapConfig.cacheDir itself is the format string,
                // without the language.
                layer2.scale = new TileUrlProvider() {
                    @Override
                    public String getTileUrl(int x, int y, int zoom) {
                        if (MapConfig.cacheDir == null || MapConfig.cacheDir.equals("")) {
                            UrlTemplate.load();
                            return String.format(Locale.US,
                                    UrlTemplate.template(),
                                    zoom, x, y, language);
                        }
                        return String.format(Locale.US, MapConfig.cacheDir, zoom, x, y);
                    }
                };
                String str = MapConfig.cacheDir;
                if (str != null && !str.equals("")) {
                    // The layer is disabled exactly when a cache directory is set.
                    layer2.enabled = false;
                } else {
                    layer2.enabled = true;
                }

                layer2.uniqueName = this.layerName;
                // Position mode puts this layer into the ordered insertion in addLayer and into
                // the mutual hiding in setLayerVisible.
                layer2.positionMode = true;
                layer2.reversed = true;
                // maxZoom carries the max zoom level and minZoom the min zoom level into
                // setLayerVisible.
                layer2.maxZoom = MapConfig.maxZoomLevel;
                layer2.minZoom = MapConfig.minZoomLevel;

                // The loader is what RefreshTimer drives through onRefresh, release, resume and
                // onStop.
                layer2.loader = new MarkerController(MapMediator.this, layer2);
                // Marking the layer shown before addLayer makes addLayer call setLayerVisible,
                // which applies the layer's zoom limits and hides other position-mode layers.
                layer2.setShown(true);
                addLayer(layer2, context);
            }
        }

        /**
         * Once destroy has cleared viewController, or the view is gone, nothing is invalidated.
         */
        public final void refresh() {
            ViewController viewController = MapMediator.this.viewController;
            if (viewController != null && viewController.mapView != null) {
                MapMediator.this.viewController.mapView.postInvalidate();
            }
        }

        /**
         * Each layer is reset before the list is emptied and dropped. After this, drawLayers,
         * addLayer and setLayerVisible would dereference a null list.
         */
        public final void clearLayers() {
            SyncList<Layer> layers = MapMediator.this.layerManager.layers;
            if (layers != null) {
                for (Layer layer : layers) {
                    if (layer != null) {
                        layer.reset();
                    }
                }
                MapMediator.this.layerManager.layers.clear();
                MapMediator.this.layerManager.layers = null;
            }
        }

        /**
         * The size is read once and layers are drawn from index 0 upward, so later entries paint
         * over earlier ones.
         */
        public final void drawLayers(Canvas canvas) {
            int size = layers.size();
            for (int i = 0; i < size; i++) {
                Layer layer = layers.get(i);
                // A layer is drawn only when isShown() is true, so setShown(true) is what puts
                // it on screen.
                if (layer != null && layer.isShown()) {
                    layer.drawLayer(canvas);
                }
            }
        }

        /**
         * With a pending transform, the canvas is shifted by (f, f2) and then by the matrix before
         * layers and tile overlays are drawn. overlayRenderer draws inside that transform when the
         * tile overlay has overlays, and in plain screen space after restore otherwise. Markers
         * are always drawn last, untransformed. Any Throwable is logged rather than passed to the
         * caller.
         */
        public final void drawWithMatrix(Canvas canvas, Matrix matrix, float f, float f2) {
            try {
                if (needsTransform) {
                    canvas.save();
                    canvas.translate(f, f2);
                    canvas.concat(matrix);
                    drawLayers(canvas);
                    if (MapMediator.this.mapView.tileOverlay.hasOverlays()) {
                        drawOverlay(canvas);
                    }
                    MapMediator.this.mapView.tileOverlay.drawOverlays(canvas);
                    canvas.restore();
                    if (!MapMediator.this.mapView.tileOverlay.hasOverlays()) {
                        drawOverlay(canvas);
                    }
                    // The pending transform is consumed once, and the view's matrix, scale and
                    // offset are reset, so the next frame draws untransformed. While recycled or
                    // locked is set, it is kept and applied again.
                    if (!(this.recycled || this.locked)) {
                        this.needsTransform = false;
                        MapMediator.this.viewController.mapView.transformMatrix.reset();
                        MapMediator.this.viewController.mapView.mapScale = 1.0f;
                        MapMediator.this.viewController.mapView.resetOffset();
                    }
                } else {
                    drawLayers(canvas);
                    MapMediator.this.mapView.tileOverlay.drawOverlays(canvas);
                    drawOverlay(canvas);
                }
                MapMediator.this.mapView.markerManager.drawOverlay(canvas);
            } catch (Throwable th) {
                MapUtil.logError(th, "Mediator", "draw");
            }
        }

        public final void setVisible(boolean b) {
            this.visible = b;
        }

        /**
         * Null layers, empty names and names already in the list are rejected with false. The
         * layer's frames, bitmap loader and tile cache are built only after these checks, so
         * this.layers must already be non-null. The return value is the list's add result only for
         * non-position layers; a position-mode insertion reports false.
         */
        public final boolean addLayer(Layer layer, Context context) {
            int i = 0;
            if (layer == null) {
                return false;
            }
            if (layer.uniqueName.equals("")) {
                return false;
            }
            String str = layer.uniqueName;
            boolean z = false;
            if (this.layers != null) {
                int size = this.layers.size();
                for (int i2 = 0; i2 < size; i2++) {
                    Layer layer2 = this.layers.get(i2);
                    if (layer2 != null && layer2.uniqueName.equals(str)) {
                        z = true;
                        break;
                    }
                }
            }
            if (z) {
                return false;
            }
            layer.frames = new SyncList<>();
            layer.bitmapLoader = new BitmapManager(this.tileCount, this.cacheSize, layer.dirty, layer.startTime, layer);
            layer.animator = new TileCache(context, MapMediator.this.viewController.mapView.touchMode, layer);
            layer.animator.setDecoder(layer.bitmapLoader);

            int size2 = this.layers.size();
            boolean add;
            // The new layer takes the index of the last position-mode layer, shifting that layer
            // and everything after it one place back.
            if (layer.positionMode && size2 != 0) {
                // insert in front of the last layer that also uses position mode
                for (int i3 = size2 - 1; i3 >= 0; i3--) {
                    Layer layer3 = this.layers.get(i3);
                    if (layer3 != null && layer3.positionMode) {
                        this.layers.add(i3, layer);
                        break;
                    }
                }
                add = false;
            } else {
                add = this.layers.add(layer);
            }
            // Each layer's hash is renumbered to its new index. Inserting at index 2 moves the
            // former index-2 layer to hash 3.
            size2 = this.layers.size();
            while (i < size2) {
                Layer layer4 = this.layers.get(i);
                if (layer4 != null) {
                    layer4.hash = i;
                }
                i++;
            }
            // A layer marked shown goes through setLayerVisible so its zoom limits and the hiding
            // of its peers take effect.
            if (layer.isShown()) {
                setLayerVisible(layer.uniqueName, true);
            }
            return add;
        }

        /**
         * Only the first layer with the given name is changed. A non-position layer returns true
         * either way. A position-mode layer returns true when shown. When it is hidden it is still
         * set hidden, but the scan runs on and ends with false.
         */
        public final boolean setLayerVisible(String str, boolean pause) {
            if (str.equals("")) {
                return false;
            }

            int size = layers.size();
            for (int i = 0; i < size; i++) {
                Layer layer = layers.get(i);
                if (layer == null || !layer.uniqueName.equals(str)) {
                    continue;
                }
                layer.setShown(pause);
                if (!layer.positionMode) {
                    return true;
                }
                // Showing a position-mode layer also applies its zoom range and hides every other
                // position-mode layer, so at most one of them is drawn. The limits apply only when
                // maxZoom exceeds minZoom, and each one only when positive.
                if (pause) {
                    // With maxZoom 20 and minZoom 3, both mapState and MapConfig get max 20 and
                    // min 3. With maxZoom 10 and minZoom 10, neither limit changes.
                    int i2 = layer.maxZoom;
                    if (i2 > layer.minZoom) {
                        if (i2 > 0) {
                            try {
                                // Max zoom is kept in maxZoomLevel and min zoom in
                                // minZoomLevel; getMaxZoomLevel and getMinZoomLevel read them
                                // back from there.
                                MapMediator.this.mapState.maxZoomLevel = i2;
                                MapConfig.setMaxZoomLevel(i2);
                            } catch (Throwable th) {
                                MapUtil.logError(th, "Mediator", "setMaxZoomLevel");
                            }
                        }
                        i2 = layer.minZoom;
                        if (i2 > 0) {
                            try {
                                MapMediator.this.mapState.minZoomLevel = i2;
                                MapConfig.setMinZoomLevel(i2);
                            } catch (Throwable th2) {
                                MapUtil.logError(th2, "Mediator", "setMinZoomLevel");
                            }
                        }
                    }
                    if (!str.equals("")) {
                        int size2 = this.layers.size();
                        for (int i3 = 0; i3 < size2; i3++) {
                            Layer layer2 = this.layers.get(i3);
                            if (!(layer2 == null || layer2.uniqueName.equals(str) || !layer2.positionMode || !layer2.isShown())) {
                                layer2.setShown(false);
                            }
                        }
                    }
                    // Listeners and the view are refreshed so the new zoom range and visibility
                    // show.
                    MapMediator.this.viewController.refresh(false);
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns null for an empty name, a null or empty list, or no match. Otherwise it returns
         * the first layer with that name.
         */
        public final Layer getLayer(String str) {
            Layer layer = null;
            if (!str.equals("")) {
                if (!(this.layers == null || this.layers.size() == 0)) {
                    int size = this.layers.size();
                    for (int i = 0; i < size; i++) {
                        Layer layer2 = this.layers.get(i);
                        if (layer2 != null && layer2.uniqueName.equals(str)) {
                            layer = layer2;
                            break;
                        }
                    }
                }
            }
            return layer;
        }

        /**
         * The visible flag set through setVisible gates only overlayRenderer, not the layers.
         */
        public final void drawOverlay(Canvas canvas) {
            if (visible) {
                MapMediator.this.overlayRenderer.draw(canvas);
            }
        }

        public final void enableMatrix() {
            this.needsTransform = true;
        }
    }

    /**
     * Converts between screen pixels and geographic points using mapState's centre, screen centre
     * and resolution, plus the current gesture or zoom scale.
     */
    public final class ScreenProjection implements Projection {
        /**
         * Cached results keyed by the input length. Cleared when the zoom changes or the cache
         * holds more than 30 entries.
         */
        public HashMap<Float, Float> scaleCache = new HashMap<>();
        public float lastZoom = 0.0f;

        @Override
        public final GeoPoint fromScreenLocation(int point1X, int point1Y) {
            PointF point1Mercator = new PointF(point1X, point1Y);
            return MapMediator.this.mapState.screenToLonLat(point1Mercator, MapMediator.this.mapState.centerMercator, MapMediator.this.mapState.screenCenter, MapMediator.this.mapState.resolution, MapMediator.this.mapState.bounds);
        }

        @Override
        public final Point toScreenLocation(GeoPoint geoPoint, Point destPoint) {
            if (geoPoint == null) {
                return null;
            }
            PointF screenPoint = MapMediator.this.mapState.projectToViewScreen(geoPoint, MapMediator.this.mapState.centerMercator, MapMediator.this.mapState.screenCenter, MapMediator.this.mapState.resolution);
            MultiTouchGesture touchTracker = MapMediator.this.viewController.mapView.getTouchDetector();
            Point center = MapMediator.this.viewController.mapView.mapEngine.mapState.screenCenter;

            int i;
            int i2;

            // In a scaled two-finger gesture with no fling running, x becomes (x−mid)·s+focus. For
            // x=300, mid=200, s=2 and focus=250 that is 100·2+200+50=450. A two-finger gesture
            // that is unscaled or still flinging uses the raw, truncated projection.
            if (touchTracker.twoFingerDown) {
                boolean isFinished;
                try {
                    // If the fling state cannot be read, the fling is treated as finished.
                    isFinished = MapMediator.this.mapView.flingScroller.isFinished();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    isFinished = true;
                }
                if (touchTracker.scaled && isFinished) {
                    float scale = MultiTouchGesture.scaleFactor;
                    PointF midPoint = touchTracker.midPoint;
                    PointF focusPoint = touchTracker.focusPoint;
                    float midX = midPoint.x;
                    float scaledX = (((float) ((int) screenPoint.x)) - midX) * scale + midX + (focusPoint.x - midX);
                    float midY = midPoint.y;
                    float scaledY = scale * (((float) ((int) screenPoint.y)) - midY) + midY + (focusPoint.y - midY);
                    i = (int) scaledX;
                    i2 = (int) scaledY;
                    // round to the nearest pixel
                    if (scaledX >= i + 0.5d) {
                        i++;
                    }
                    if (scaledY >= i2 + 0.5d) {
                        i2++;
                    }
                } else {
                    i = (int) (screenPoint.x);
                    i2 = (int) (screenPoint.y);
                }
            } else {
                // Outside a two-finger gesture the point is scaled about the screen centre. For
                // x=600, centre 540 and scaleFactor 1.5 this gives 60·1.5+540=630.
                float scale = MapMediator.this.mapState.scaleFactor;
                float scaledX = (((int) screenPoint.x) - center.x) * scale + center.x;
                float scaledY = scale * (((int) screenPoint.y) - center.y) + center.y;
                i = (int) scaledX;
                i2 = (int) scaledY;
                // round to the nearest pixel
                if (scaledX >= i + 0.5d) {
                    i++;
                }
                if (scaledY >= i2 + 0.5d) {
                    i2++;
                }
            }
            // The result is also copied into destPoint when one is given, and a new Point is
            // returned either way.
            Point point2 = new Point(i, i2);
            if (destPoint != null) {
                destPoint.x = point2.x;
                destPoint.y = point2.y;
            }
            return point2;
        }

        /**
         * Measures the meters between screen points (0,0) and (0,100) and returns f/meters·100,
         * which is the number of pixels f meters span. If 100 pixels span 50 m, f=10 gives 20. A
         * non-positive distance returns 0 and caches nothing.
         */
        public final float getMetersPerPixel(float f) {
            float zoomLevel = MapMediator.this.viewController.getZoomLevel();
            if (this.scaleCache.size() > 30 || zoomLevel != this.lastZoom) {
                this.lastZoom = zoomLevel;
                this.scaleCache.clear();
            }
            if (!this.scaleCache.containsKey(f)) {
                GeoPoint fromScreenLocation = fromScreenLocation(0, 0);
                GeoPoint fromScreenLocation2 = fromScreenLocation(0, 100);
                float distanceMeters = MapMediator.this.mapState.distanceMeters(fromScreenLocation, fromScreenLocation2);
                if (distanceMeters <= 0.0f) {
                    return 0.0f;
                }
                this.scaleCache.put(f, (f / distanceMeters) * 100.0f);
            }
            return this.scaleCache.get(f).floatValue();
        }

        /**
         * Absolute longitude span in E6 units between the two inset sample corners.
         */
        public final int getDistanceX(int width, int height, int inset) {
            return computeDistance(width, height, inset, false);
        }

        /**
         * Absolute latitude span in E6 units between the two inset sample corners.
         */
        public final int getDistanceY(int width, int height, int inset) {
            return computeDistance(width, height, inset, true);
        }

        public final int computeDistance(int width, int height, int inset, boolean latitude) {
            // A non-positive width or height falls back to the size last stored by setViewSize.
            // The two sample points are inset by inset from opposite corners: (inset, height − inset) and
            // (width − inset, inset).
            if (width <= 0) {
                width = MapConfig.viewWidth;
            }
            GeoPoint fromScreenLocation = fromScreenLocation(inset, (height <= 0 ? MapConfig.viewHeight : height) - inset);
            GeoPoint fromScreenLocation2 = fromScreenLocation(width - inset, inset);
            // The result is an absolute difference, so the order of the two corners does not
            // matter.
            if (latitude) {
                return Math.abs(fromScreenLocation.getLatitudeE6() - fromScreenLocation2.getLatitudeE6());
            }
            return Math.abs(fromScreenLocation.getLongitudeE6() - fromScreenLocation2.getLongitudeE6());
        }
    }

    /**
     * frameCount counts ticks. While pending is set, getCenterPoint reports mapState.centerTile.
     */
    public final class RefreshTimer {
        public int frameCount = 0;
        public boolean pending = false;

        public RefreshTimer() {
            prepare();
        }

        /**
         * Each tick invalidates the view when useDefaultUrl is set. Every 20th tick (20, 40, …)
         * calls each layer's loader onRefresh(false), which requires every entry and loader to be
         * non-null.
         */
        public final void tick() {
            if (MapMediator.this.layerManager.useDefaultUrl) {
                MapMediator.this.layerManager.refresh();
            }
            this.frameCount++;
            if (this.frameCount >= 20 && this.frameCount % 20 == 0) {
                if (!(MapMediator.this.layerManager.layers == null || MapMediator.this.layerManager.layers.size() == 0)) {
                    int size = MapMediator.this.layerManager.layers.size();
                    for (int i = 0; i < size; i++) {
                        MapMediator.this.layerManager.layers.get(i).loader.onRefresh(false);
                    }
                }
            }
        }

        /**
         * Clears viewController.dirty and calls release on every layer's loader.
         */
        public final void resumeAll() {
            MapMediator.this.viewController.dirty = false;
            SyncList<Layer> layers = MapMediator.this.layerManager.layers;
            if (layers != null && layers.size() != 0) {
                int size = layers.size();
                for (int i = 0; i < size; i++) {
                    layers.get(i).loader.release();
                }
            }
        }

        /**
         * Calls resume on every layer's loader. A Throwable from one loader is swallowed and ends
         * the loop, so the later layers are skipped.
         */
        public final void recycleAll() {
            SyncList<Layer> layers = MapMediator.this.layerManager.layers;
            if (layers != null && layers.size() != 0) {
                try {
                    int size = layers.size();
                    for (int i = 0; i < size; i++) {
                        layers.get(i).loader.resume();
                    }
                } catch (Throwable th) {
                }
            }
        }

        /**
         * Calls onStop on each loader, skipping null layers and null loaders.
         */
        public final void updateAll() {
            SyncList<Layer> layers = MapMediator.this.layerManager.layers;
            if (layers != null && layers.size() != 0) {
                int size = layers.size();
                for (int i = 0; i < size; i++) {
                    Layer layer = layers.get(i);
                    if (!(layer == null || layer.loader == null)) {
                        layer.loader.onStop();
                    }
                }
            }
        }

        /**
         * Runs from the constructor, so layerManager must already be assigned when a RefreshTimer
         * is built.
         */
        public final void prepare() {
            SyncList<Layer> layers = MapMediator.this.layerManager.layers;
            if (layers != null && layers.size() != 0) {
                int size = layers.size();
                for (int i = 0; i < size; i++) {
                    layers.get(i);
                }
            }
        }
    }

    /**
     * Holds the view and the refresh listeners, reads the zoom limits, and turns a zoom level into
     * resolution and drawn tile size in mapState.
     */
    public final class ViewController {
        public boolean dirty;
        public MapDelegate mapView;
        /**
         * Listeners are notified in insertion order by refresh. Duplicates are allowed, and
         * removeListener removes only the first match.
         */
        public ArrayList<MapListener> listeners;

        public ViewController(MapDelegate mapDelegateGLSurfaceView) {
            this.mapView = mapDelegateGLSurfaceView;
            this.listeners = new ArrayList<>();
        }

        public final void addListener(MapListener mapListener) {
            this.listeners.add(mapListener);
        }

        public final void removeListener(MapListener mapListener) {
            this.listeners.remove(mapListener);
        }

        /**
         * Any Throwable, such as a null mapState, is logged and reported as 0.
         */
        public final int getMaxZoomLevel() {
            try {
                return MapMediator.this.mapState.maxZoomLevel;
            } catch (Throwable th) {
                MapUtil.logError(th, "Mediator", "getMaxZoomLevel");
                return 0;
            }
        }

        public final int getMinZoomLevel() {
            try {
                return MapMediator.this.mapState.minZoomLevel;
            } catch (Throwable th) {
                MapUtil.logError(th, "Mediator", "getMinZoomLevel");
                return 0;
            }
        }

        public final float getZoomLevel() {
            try {
                return MapMediator.this.mapState.zoom;
            } catch (Throwable th) {
                MapUtil.logError(th, "Mediator", "getZoomLevel");
                return 0.0f;
            }
        }

        public final void setZoomLevel(float zoom) {
            MapState mapState = MapMediator.this.mapState;
            // An unchanged zoom skips the recalculation but still triggers the refresh below.
            if (zoom != mapState.zoom) {
                mapState.zoom = zoom;
                // Resolution halves with each whole zoom step, and the fractional part then
                // stretches the drawn tile. With tileHeight 256 and zoom 3.5, fraction is 0.5, so tileWidth
                // becomes (int)(256 × 1.2) = 307 and resolution is baseResolution / (307/256).
                // Whole zoom levels must stay below 31 for 1 << (int) zoom to hold.
                double baseResolution = mapState.metersPerPixel / ((double) (1 << ((int) zoom)));
                float fraction = zoom - ((int) zoom);
                double resolution;
                if (fraction < MapMediator.FRACTION_THRESHOLD) {
                    int tileHeight = mapState.tileHeight;
                    mapState.tileWidth = (int) (tileHeight * (fraction * 0.4d + 1.0d));
                    resolution = baseResolution / (((double) mapState.tileWidth) / ((double) tileHeight));
                } else {
                    int tileHeight = mapState.tileHeight;
                    // At or above the threshold the tile is drawn as if from the next level,
                    // halved. zoom 3.8 gives 256 / (2 / 1.92) = 245 px and resolution baseResolution
                    // / 2 / (245/256). At fraction 0.65 the size jumps from about 1.26× to about 0.93×
                    // of tileHeight.
                    mapState.tileWidth = (int) (tileHeight / (2.0f / (2.0f - (1.0f - fraction) * 0.4f)));
                    resolution = baseResolution / 2.0d / (((double) mapState.tileWidth) / ((double) tileHeight));
                }
                // The new resolution feeds both projection directions. The zoom is also recorded
                // in the view's recentZooms and shown on the zoom controls.
                MapMediator.this.mapState.resolution = resolution;
                MapMediator.this.mapView.recentZooms[1] = zoom;
                MapMediator.this.mapView.zoomControls.setZoomBitmap(zoom);
            }
            refresh(false);
        }

        public final void setViewSize(int width, int height) {
            // Width and height are kept in viewWidth and viewHeight, which computeDistance uses
            // as defaults. Redraw happens only on change.
            if (width != MapConfig.viewWidth || height != MapConfig.viewHeight) {
                MapConfig.viewWidth = width;
                MapConfig.viewHeight = height;
                refresh(false);
            }
        }

        /**
         * The centre is converted from mercator every time, but mapState.centerTile is returned
         * instead while refreshTimer.pending is set.
         */
        public final GeoPoint getCenterPoint() {
            GeoPoint center = MapState.toLonLat(MapMediator.this.mapState.centerMercator);
            return (MapMediator.this.refreshTimer != null && MapMediator.this.refreshTimer.pending) ? MapMediator.this.mapState.centerTile : center;
        }

        /**
         * A null point does nothing. Otherwise the centre moves only when MapConfig.cacheEnabled
         * is set, while the refresh happens regardless.
         */
        public final void setOverlayTiles(GeoPoint geoPoint) {
            if (geoPoint != null) {
                if (MapConfig.cacheEnabled) {
                    MapMediator.this.mapState.centerMercator = MapState.toMercator(geoPoint);
                }
                refresh(false);
            }
        }

        /**
         * Listeners are called first with the given flag. Adding or removing listeners from inside
         * onRefresh would break this for-each over the ArrayList. The overlay visibility check and
         * invalidation run only when both the view and its tileOverlay exist.
         */
        public final void refresh(boolean z) {
            for (MapListener mapListener : this.listeners) {
                mapListener.onRefresh(z);
            }
            MapDelegate mapDelegateGLSurfaceView = MapMediator.this.mapView;
            if (mapDelegateGLSurfaceView != null) {
                OverlayView overlayView = mapDelegateGLSurfaceView.tileOverlay;
                if (overlayView != null) {
                    overlayView.checkVisibility();
                    MapMediator.this.mapView.postInvalidate();
                }
            }
        }

        public final MapDelegate getView() {
            return this.mapView;
        }
    }
}
