/*
 * Static helpers for the map code: comma joining, bitmap scaling and asset loading, coordinate and
 * distance formatting, zoom and tilt clamping, network checks, recursive deletion and choosing a
 * cache directory. Most helpers catch every Throwable, pass it to logError and return null, so
 * callers must handle null rather than exceptions. Zoom clamping reads the current MapConfig
 * bounds on each call.
 */
package map.tile.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import map.model.BitmapDescriptorFactory;
import map.model.LatLng;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

public class MapUtil {

    /**
     * Joins with a bare comma and no trailing separator: ("a", "b") gives "a,b", and no arguments
     * give an empty string.
     */
    public static String join(String... strings) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            builder.append(strings[i]);
            if (i != strings.length - 1) {
                builder.append(",");
            }
        }

        return builder.toString();
    }

    /**
     * 计算数组的hash值
     */
    public static int hashArray(Object[] objs) {
        // Order-sensitive; a null array hashes to 0.
        return Arrays.hashCode(objs);
    }

    /**
     * 缩放图片
     */
    public static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        try {
            int width = origin.getWidth();
            int height = origin.getHeight();
            // Sizes truncate toward zero: 100x50 at 0.9 becomes 90x45; a size that truncates to 0
            // makes createScaledBitmap throw, which is caught and yields null.
            int width2 = (int) (width * ratio);
            int height2 = (int) (height * ratio);
            // 创建新的图片
            return Bitmap.createScaledBitmap(origin, width2, height2, true);
        } catch (Throwable e) {
            logError(e, "Util","zoomBitmap");
        }
        return null;
    }

    /**
     * 从asset里获取图片文件
     */
    public static Bitmap loadAsset(String str) {
        try {
            InputStream fIn = null;
            Bitmap loadedImage;
            // With an application context the asset manager is used; otherwise the file is read
            // from the classpath under /assets/.
            if (FragmentDelegate.appContext != null) {
                fIn = FragmentDelegate.appContext
                        .getAssets().open(str);

                loadedImage = BitmapFactory.decodeStream(fIn);
                fIn.close();
            } else {
                Class<?> clz = BitmapDescriptorFactory.class;
                fIn = clz
                        .getResourceAsStream("/assets/" + str);

                loadedImage = BitmapFactory.decodeStream(fIn);
                fIn.close();
            }
            return loadedImage;
        } catch (Throwable e) {
            logError(e, "Util","fromAsset");
        }
        return null;
    }

    public static LogWriter buildSdkInfo() {
        try {
            // A freshly built writer is returned but not stored in MapConfig.sdkInfo, so each call
            // while that field is null builds another; a build failure returns null.
            if (MapConfig.sdkInfo == null) {
                LogWriter.Builder builder = new LogWriter.Builder("2dmap", "6.0.0",
                        "AMAP_SDK_Android_2DMap_6.0.0");
                builder.setPackageNames(new String[]{"com.amap.api.maps2d",
                        "com.amap.api.mapcore2d"
                });
                builder.setVersion("6.0.0");
                return builder.build();
            }
        } catch (Throwable e) {
            return null;
        }
        return MapConfig.sdkInfo;
    }

    public static GeoPoint toMicroDegreePoint(LatLng ll) {
        if (ll == null) {
            return null;
        }
        // Casts truncate: a latitude of 12.3456789 becomes 12345678.
        GeoPoint pi = new GeoPoint((int) (ll.latitude * 1E6),
                (int) (ll.longitude * 1E6));
        return pi;
    }

    public static String formatDistance(int distance) {
        if (distance < 1000) {
            return distance + "m";
        } else {
            // Integer division drops the remainder, so 1999 gives "1km".
            return distance / 1000 + "km";
        }
    }

    public static String formatKeyValue(String key, Object value) {
        return key + "=" + value;
    }


    /**
     * 打印异常
     */
    public static void logError(Throwable e, String className, String methodName) {
        // Swallows every failure, and skips a null logger, so logging can never throw into the
        // caller.
        try {
            ErrorLogger logger = ErrorLogger.getInstance();
            if (logger != null) {
                logger.logException(e, className, methodName);
            }
        } catch (Throwable e1) {
        }
    }

    /**
     * 网络是否可用
     */

    public synchronized static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            if (activeNetInfo == null) {
                return false;
            }

            // Only DISCONNECTED and DISCONNECTING count as offline; a null state, any other state,
            // or an exception during the check returns true.
            NetworkInfo.State state = activeNetInfo.getState();
            if (state != null) {

                if (state == NetworkInfo.State.DISCONNECTED
                        || state == NetworkInfo.State.DISCONNECTING) {
                    return false;
                }
            }
            return true;
        } catch (Throwable e) {
        }
        return true;
    }


    public static boolean areBothPositive(int i, int i2) {
        return i > 0 && i2 > 0;
    }

    /**
     * Bounds are read from MapConfig on each call: 20.5 with a maximum of 19 gives 19; NaN fails
     * both comparisons and is returned unchanged.
     */
    public static float clampZoom(float f) {
        if (f > MapConfig.maxZoomLevel) {
            f = MapConfig.maxZoomLevel;
        } else if (f < MapConfig.minZoomLevel) {
            f = MapConfig.minZoomLevel;
        }
        return f;
    }

    /**
     * Keeps tilt within 0 to 45 inclusive.
     */
    public static float clampTilt(float f) {
        if (f < 0.0f) {
            f = 0.0f;
        } else if (f > 45.0f) {
            f = 45.0f;
        }
        return f;
    }


    /**
     * Deletes the contents of a directory, not the directory itself; a plain file yields a null
     * listing and returns true without being deleted.
     */
    public static boolean deleteRecursively(File file) {
        boolean z;
        if (file == null || !file.exists()) {
            return false;
        }
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            return true;
        }
        for (int i = 0; i < listFiles.length; i++) {
            if (listFiles[i].isFile()) {
                z = listFiles[i].delete();
                // Stops at the first file that cannot be deleted, leaving the remaining entries in
                // place.
                if (!z) {
                    return false;
                }
            } else {
                z = deleteRecursively(listFiles[i]);
                if (!z) {
                    return false;
                }
                // The delete result of the emptied subdirectory is ignored.
                listFiles[i].delete();
            }
        }
        return true;
    }

    public static String getCacheDirectory(Context context) {
        // Without mounted external storage the internal files path is returned with no trailing
        // slash; the other branches end in a slash.
        boolean equals = Environment.getExternalStorageState().equals("mounted");
        if (!equals) {
            return context.getFilesDir().getPath();
        }
        if (app.map.model.MapConfig.versionName == null
                || app.map.model.MapConfig.versionName.equals("")) {
            File dir = Environment.getExternalStorageDirectory();
            File amapSdcardDir = new File(dir,
                    "AMap");
            if (!amapSdcardDir.exists()) {
                amapSdcardDir.mkdir();
            }
            return amapSdcardDir.toString() + "/";
        }

        // A non-empty versionName is taken as a directory path, created with parents if missing,
        // and the cache goes in a fixed subdirectory under it.
        File appDir = new File(app.map.model.MapConfig.versionName);
        boolean b = appDir.exists();
        if (!b) {
            appDir.mkdirs();
        }
        File amapSdcardDir = new File(appDir, "Amap");
        if (!amapSdcardDir.exists()) {
            amapSdcardDir.mkdir();
        }
        return amapSdcardDir.toString() + "/";
    }
}
