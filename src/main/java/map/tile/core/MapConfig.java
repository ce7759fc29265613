package map.tile.core;

public final class MapConfig {
    /**
     * Values for tileSuffixMode; only NORMAL makes TileKey add a suffix to out-of-range keys.
     */
    public final static class ModeConstants {

        public final static int NORMAL = 1;

        public final static int EYE_CARE = 2;

        public final static int NIGHT = 3;

        public final static int NIGHT_RUN = 4;

        protected ModeConstants() {
        }
    }

    public static String cacheDir = null;

    public static String userAgent = null;

    public static volatile LogWriter sdkInfo = null;

    public static String tileUrlSuffix = "";

    public static float scaleFactor = 0.9f;

    public static int tileSuffixMode = ModeConstants.NORMAL;

    public static int tileSize = 256;

    public static int frameCount = 0;
    public static int viewWidth = 0;
    public static int viewHeight = 0;
    public static int defaultStyleId = 0;

    /**
     * 最大缩放级别
     */
    public static int maxZoomLevel = 19;

    /**
     * 最小缩放级别
     */
    public static int minZoomLevel = 3;

    public static int defaultZoom = 7;

    public static boolean animationEnabled = true;

    public static boolean cacheEnabled = true;
    public static boolean debugEnabled = false;

    /**
     * Style 8 is used only when maxZoomLevel is exactly 18, and style 7 otherwise. The
     * placeholders take zoom, x, y and language in that order.
     */
    public static String getTileUrlTemplate() {
        if (maxZoomLevel == 18)
            return "/appmaptile?z=%d&x=%d&y=%d&lang=%s&size=1&scale=1&style=8";
        return "/appmaptile?z=%d&x=%d&y=%d&lang=%s&size=1&scale=1&style=7";
    }

    /**
     * Not checked against minZoomLevel. Setting it to 18 also switches the tile style in
     * getTileUrlTemplate.
     */
    public static void setMaxZoomLevel(int maxZoomLevel) {
        MapConfig.maxZoomLevel = maxZoomLevel;
    }

    public static void setDebugEnabled(boolean DebugEnabled) {
        MapConfig.debugEnabled = DebugEnabled;
    }

    public static void setMinZoomLevel(int minZoomLevel) {
        MapConfig.minZoomLevel = minZoomLevel;
    }

    public static boolean getDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Days a tile cache is kept when data updates are on ("period_day" in PrefsStore overrides it).
     */
    public static int periodDay = 30;
    /**
     * Map key from the manifest and the result of checking it; none is checked here.
     */
    public static String mapKey = null;
    public static String authResult = null;
    public static String packageName = null;
    /**
     * Size that pinch zoom and bounds fitting take as the screen; 0 until a caller sets it.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * When false the map view ignores touches.
     */
    public static boolean gesturesAvailable = true;
    /**
     * When true a fling's end point is converted to Mercator before it becomes the center.
     */
    public static boolean convertCoordinates = false;
}
