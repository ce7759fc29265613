/*
 * Gathers device, telephony, network, storage, display and identifier values from Android system
 * services through static methods. Most getters check a permission with hasPermission first and
 * return an empty string, null or -1 instead of throwing. The first non-empty result is kept in a
 * public static field so later calls skip the system lookup. Several wrappers differ only in
 * whether they print the stack trace. getBestDeviceId tries the identifier sources in a fixed
 * order and ends with a generated id kept in shared preferences. getOaidAsync and getAid do their
 * slow work on ErrorLogger's executor and fill their caches later, so a first call may return
 * empty and a later call the value.
 */
package map.tile.core;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;

public final class DeviceInfo {
  /**
   * Set when an identifier lookup in fetchOaid fails or the manufacturer has no handler. Nothing
   * in this class clears it, so once true getOaidAsync returns "" for the rest of the process.
   */
  public static boolean fallbackUsed;
  /**
   * Filled by fetchOaid or by OpenDeviceConnection through storeOaid. An empty value means not yet
   * known, and the polling loop in fetchOaid waits on this field.
   */
  public static String cachedOaid = "";

  /**
   * Without the permission this returns null, while a missing telephony manager gives "", so
   * callers must handle both. Otherwise it returns the SIM operator name, or the network operator
   * name when the SIM name is empty.
   */
  public static String getCarrierName(Context context) {
    if (!hasPermission(context, Codec.decode("WYW5kcm9pZC5wZXJtaXNzaW9uLlJFQURfUEhPTkVfU1RBVEU="))) {
      return null;
    } else {
      TelephonyManager tMgr = getTelephonyManager(context);
      if (null == tMgr) {
        return "";
      } else {
        String carrier = tMgr.getSimOperatorName();
        return TextUtils.isEmpty(carrier) ? tMgr.getNetworkOperatorName() : carrier;
      }
    }
  }

  /**
   * Turns any Throwable, including a SecurityException, into "". The missing-permission case still
   * comes through as null.
   */
  public static String getCarrierNameSafe(Context context) {
    try {
      return getCarrierName(context);
    } catch (Throwable e) {
      return "";
    }
  }

  /**
   * getSubscriberId declares reflective exceptions. This wrapper turns them and any other failure
   * into "" for callers that cannot throw, such as getCountryCode and the background task in
   * getAid.
   */
  public static String getSubscriberIdSafe(Context context) {
    try {
      return getSubscriberId(context);
    } catch (Throwable e) {
      return "";
    }
  }

  /**
   * Plain delegate to fetchOaid. It is also the body of the task that getOaidAsync submits.
   */
  public static String getOaid(Context context) {
    return fetchOaid(context);
  }

  /**
   * Picks a strategy by comparing Build.MANUFACTURER, ignoring case, with decoded names. The first
   * branch creates a class by reflection and calls a method that takes a Context. The second binds
   * to a service and polls. "OPPO" and every other maker only mark the fallback. Every path
   * returns cachedOaid. The binding branch can block for about 1.5 s, so it must not run on the
   * main thread.
   */
  public static String fetchOaid(Context context) {
    if (Codec.decode("IeGlhb21p").equalsIgnoreCase(Build.MANUFACTURER)) {
      try {
        Class<?> clazz = Class.forName(Codec.decode("WY29tLmFuZHJvaWQuaWQuaW1wbC5JZFByb3ZpZGVySW1wbA"));
        // Class.newInstance needs an accessible no-argument constructor. Any failure here or in
        // the reflective call goes to the catch and sets fallbackUsed.
        Object mid = clazz.newInstance();
        Object oaid = clazz.getMethod(Codec.decode("MZ2V0T0FJRA"), Context.class).invoke(mid, context);
        // A null result leaves cachedOaid unchanged and does not mark the fallback, so a later
        // getOaidAsync call tries again.
        if (null != oaid) {
          cachedOaid = (String) oaid;
          return cachedOaid;
        }
      } catch (Throwable e) {
        fallbackUsed = true;
      }
    } else if (Codec.decode("IaHVhd2Vp").equalsIgnoreCase(Build.MANUFACTURER)) {
      try {
        Intent intent = new Intent();
        intent.setAction(Codec.decode("WY29tLnVvZGlzLm9wZW5kZXZpY2UuT1BFTklEU19TRVJWSUNF"));
        intent.setPackage(Codec.decode("UY29tLmh1YXdlaS5od2lk"));
        OpenDeviceConnection connection = new OpenDeviceConnection();
        // Flag 1 is Context.BIND_AUTO_CREATE. The reply comes to
        // OpenDeviceConnection.onServiceConnected on the main thread. That is why this wait must
        // not run there, or the callback could never fire.
        if (context.bindService(intent, connection, 1)) {
          int count = 0;

          // Wait briefly for the service callback to deliver the id.
          while (count < 100 && TextUtils.isEmpty(cachedOaid)) {
            ++count;
            Thread.sleep(15L);
          }

          // Unbinds whether or not the id arrived. On timeout the method returns whatever is
          // cached, usually "".
          context.unbindService(connection);
        }

        // If bindService returned false, this returns the cache without setting fallbackUsed, so
        // later calls bind again.
        return cachedOaid;
      } catch (Throwable e) {
        ErrorReporter.reportError(e, "oa", "hw");
        fallbackUsed = true;
      }
    } else if ("OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
      markFallbackUsed();
    } else {
      markFallbackUsed();
    }

    return cachedOaid;
  }

  /**
   * On connect, sends transaction code 1 whose request carries only the interface token. It reads
   * the reply's exception header and then a string, and stores that string as cachedOaid, which
   * ends the polling loop in fetchOaid.
   */
  public static final class OpenDeviceConnection implements ServiceConnection {
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
      Parcel obtain = Parcel.obtain();
      Parcel plur = Parcel.obtain();

      try {
        obtain.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
        service.transact(1, obtain, plur, 0);
        // The reply must be read in the order the service writes it. readException throws if the
        // remote side reported an error, and the string follows it.
        plur.readException();
        DeviceInfo.storeOaid(plur.readString());
      } catch (Throwable e) {
        DeviceInfo.markFallbackUsed();
        ErrorReporter.reportError(e, "oa", "hwtr");
      } finally {
        // Both parcels come from Parcel.obtain's pool and go back in finally, whether the call
        // succeeds or fails.
        plur.recycle();
        obtain.recycle();
      }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {}
  }

  /**
   * Always returns true, so a call can sit inside an expression.
   */
  public static boolean markFallbackUsed() {
    fallbackUsed = true;
    return true;
  }

  /**
   * Needs the external-storage read permission and mounted storage. It pull-parses a fixed XML
   * file on external storage and returns the text of the first element that has an attribute whose
   * value is "UTDID2" or "UTDID". A missing file, a parse error or no match gives "".
   */
  public static String readUtdidFromStorage(Context context) {
    try {
      InputStream inputStream = null;
      if (!Codec.checkPermission(
              context, "android.permission.READ_EXTERNAL_STORAGE")
          || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        return "";
      } else {
        String utdid = "";

        try {
          String fileName =
              Environment.getExternalStorageDirectory().getAbsolutePath()
                  + "/.UTSystemConfig/Global/Alvin2.xml";
          File file = new File(fileName);
          boolean isUtdidTag = false;
          XmlPullParser xmlPullParser = Xml.newPullParser();
          int xmlEventType = xmlPullParser.getEventType();
          inputStream = new FileInputStream(file);
          xmlPullParser.setInput(inputStream, "utf-8");

          // The event codes are the XmlPullParser constants: 1 END_DOCUMENT, 2 START_TAG, 3
          // END_TAG, 4 TEXT.
          while (1 != xmlEventType) {
            switch (xmlEventType) {
              case 2:
                // Only attribute values are compared, not attribute names. For example, an element
                // with name="UTDID2" sets the flag.
                if (xmlPullParser.getAttributeCount() > 0) {
                  for (int i = 0; i < xmlPullParser.getAttributeCount(); ++i) {
                    String attrValue = xmlPullParser.getAttributeValue(i);
                    if ("UTDID2".equals(attrValue)) {
                      isUtdidTag = true;
                    } else if ("UTDID".equals(attrValue)) {
                      isUtdidTag = true;
                    }
                  }
                }
                break;
              case 3:
                // Clearing the flag on every end tag keeps text that comes after a matched element
                // from being returned.
                isUtdidTag = false;
                break;
              case 4:
                // Tracing <string name="UTDID">abc</string>: the start tag sets the flag and the
                // TEXT event returns "abc" at once. finally still closes the stream.
                if (isUtdidTag) {
                  utdid = xmlPullParser.getText();
                  return utdid;
                }
                break;
              default:
                break;
            }

            xmlEventType = xmlPullParser.next();
          }

          return utdid;
        } catch (Throwable ignored) {
        } finally {
          // inputStream is still null if the parser or the file stream failed before it was
          // assigned, and closeQuietly accepts null.
          closeQuietly(inputStream);
        }

        return "";
      }
    } catch (Throwable e) {
      return "";
    }
  }

  /**
   * Returns characters 3 and 4 of the subscriber id. For example, "310260123" gives "26". API 29
   * and above, a null id, or an id shorter than 5 characters all give "".
   */
  public static String getCountryCode(Context context) {
    if (Build.VERSION.SDK_INT >= 29) {
      return "";
    }
    try {
      String subscriberId = getSubscriberIdSafe(context);
      return null != subscriberId && subscriberId.length() >= 5 ? subscriberId.substring(3, 5) : "";
    } catch (Throwable e) {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * Prints the stack trace of any failure and returns -1.
   */
  public static int getNetworkTypeSafe(Context context) {
    try {
      return getNetworkType(context);
    } catch (Throwable e) {
      e.printStackTrace();
      return -1;
    }
  }

  /**
   * Prints the stack trace of any failure and returns -1.
   */
  public static int getActiveNetworkTypeLogged(Context context) {
    try {
      return getActiveNetworkType(context);
    } catch (Throwable e) {
      e.printStackTrace();
      return -1;
    }
  }

  /**
   * Prints the stack trace and returns "" on failure. The missing-permission case still returns
   * null.
   */
  public static String getCarrierNameLogged(Context context) {
    try {
      return getCarrierName(context);
    } catch (Throwable e) {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * Prints the stack trace of any failure and returns "".
   */
  public static String getSubscriberIdLogged(Context context) {
    try {
      return getSubscriberId(context);
    } catch (Throwable e) {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * Zero means not computed. A failed attempt leaves it at 0, so every call tries again.
   */
  public static long cachedStorageMb;

  /**
   * Adds the total size (block count times block size) of the system root and the primary external
   * storage, each divided down to MiB separately. For example, 1,000,000 blocks of 4096 bytes is
   * 4,096,000,000 bytes, which gives 3906 MiB.
   */
  public static long getTotalStorageMb() {
    if (cachedStorageMb != 0L) {
      return cachedStorageMb;
    } else {
      try {
        StatFs systemStatFs = new StatFs(Environment.getRootDirectory().getAbsolutePath());
        StatFs extraStatFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long systemSize = 0L;
        long extraSize = 0L;
        if (Build.VERSION.SDK_INT >= 18) {
          systemSize = systemStatFs.getBlockCountLong() * systemStatFs.getBlockSizeLong() / 1048576L;
          extraSize = extraStatFs.getBlockCountLong() * extraStatFs.getBlockSizeLong() / 1048576L;
        } else {
          // Below API 18 only the int getters exist. Casting both to long before multiplying keeps
          // the product from overflowing int.
          systemSize = (long) systemStatFs.getBlockCount() * (long) systemStatFs.getBlockSize() / 1048576L;
          extraSize = (long) extraStatFs.getBlockCount() * (long) extraStatFs.getBlockSize() / 1048576L;
        }

        cachedStorageMb = systemSize + extraSize;
      } catch (Throwable ignored) {
      }

      return cachedStorageMb;
    }
  }

  /**
   * Silent variant that returns -1 on any failure.
   */
  public static int getActiveNetworkTypeQuiet(Context context) {
    try {
      return getActiveNetworkType(context);
    } catch (Throwable e) {
      return -1;
    }
  }

  /**
   * Silent variant that returns -1 on any failure.
   */
  public static int getNetworkTypeNoLog(Context context) {
    try {
      return getNetworkType(context);
    } catch (Throwable e) {
      return -1;
    }
  }

  /**
   * Returns "" from then on once fallbackUsed is set, and the cache when it is non-empty. Off the
   * main thread it fetches at once. On the main thread it submits the fetch and returns the
   * current cache, usually "", so the value appears only on a later call.
   */
  public static String getOaidAsync(final Context context) {
    try {
      if (fallbackUsed) {
        return "";
      } else if (!TextUtils.isEmpty(cachedOaid)) {
        return cachedOaid;
      } else {
        if (Looper.getMainLooper() != Looper.myLooper()) {
          return fetchOaid(context);
        } else {
          // Binding waits for the callback, so never do it on the main thread.
          ErrorLogger.getExecutor().submit(new Runnable() {
            @Override
            public final void run() {
              DeviceInfo.getOaid(context);
            }
          });
          return cachedOaid;
        }
      }
    } catch (Throwable e) {
      return cachedOaid;
    }
  }

  /**
   * Returns the ConnectivityManager type code of the active network. A null context, a missing
   * permission, no manager or no active network all give -1.
   */
  public static int getActiveNetworkType(Context context) {
    if (context != null
        && hasPermission(
            context,
            Codec.decode(
                "AYW5kcm9pZC5wZXJtaXNzaW9uLkFDQ0VTU19ORVRXT1JLX1NUQVRF"))) {
      ConnectivityManager cMgr = getConnectivityManager(context);
      if (null == cMgr) {
        return -1;
      } else {
        NetworkInfo networkInfo = cMgr.getActiveNetworkInfo();
        return null == networkInfo ? -1 : networkInfo.getType();
      }
    } else {
      return -1;
    }
  }

  /**
   * Returns TelephonyManager's network type code, or -1 without the permission or manager. A null
   * context fails the permission check, so it also gives -1.
   */
  public static int getNetworkType(Context context) {
    if (!hasPermission(
        context,
        Codec.decode(
            "WYW5kcm9pZC5wZXJtaXNzaW9uLlJFQURfUEhPTkVfU1RBVEU="))) {
      return -1;
    } else {
      TelephonyManager tMgr = getTelephonyManager(context);
      return null == tMgr ? -1 : tMgr.getNetworkType();
    }
  }

  /**
   * With the permission it returns the network operator name, and "" when there is no telephony
   * manager or any call throws.
   */
  public static String getOperatorName(Context context) {
    try {
      if (!hasPermission(
          context,
          Codec.decode("WYW5kcm9pZC5wZXJtaXNzaW9uLlJFQURfUEhPTkVfU1RBVEU="))) {
        return cachedSubscriberId;
      } else {
        TelephonyManager tMgr = getTelephonyManager(context);
        return null == tMgr ? "" : tMgr.getNetworkOperatorName();
      }
    } catch (Throwable e) {
      return "";
    }
  }

  /**
   * Returns the active network's type name, or "" when the permission, manager or active network
   * is missing.
   */
  public static String getNetworkTypeName(Context context) {
    try {
      if (!hasPermission(
          context,
          Codec.decode(
              "AYW5kcm9pZC5wZXJtaXNzaW9uLkFDQ0VTU19ORVRXT1JLX1NUQVRF"))) {
        return "";
      } else {
        ConnectivityManager cMgr = getConnectivityManager(context);
        if (null == cMgr) {
          return "";
        } else {
          NetworkInfo networkInfo = cMgr.getActiveNetworkInfo();
          return null == networkInfo ? "" : networkInfo.getTypeName();
        }
      }
    } catch (Throwable e) {
      return "";
    }
  }

  /**
   * Can return null. A null context fails hasPermission, so it yields null, not an exception.
   */
  public static NetworkInfo getActiveNetworkInfo(Context context) {
    if (!hasPermission(
        context,
        Codec.decode(
            "AYW5kcm9pZC5wZXJtaXNzaW9uLkFDQ0VTU19ORVRXT1JLX1NUQVRF"))) {
      return null;
    } else {
      ConnectivityManager cMgr = getConnectivityManager(context);
      return null == cMgr ? null : cMgr.getActiveNetworkInfo();
    }
  }

  /**
   * Null when there is no active network or the lookup throws.
   */
  public static String getNetworkExtraInfo(Context context) {
    try {
      NetworkInfo netInfo = getActiveNetworkInfo(context);
      return null == netInfo ? null : netInfo.getExtraInfo();
    } catch (Throwable e) {
      return null;
    }
  }

  /**
   * "connectivity" is the value of Context.CONNECTIVITY_SERVICE. Callers reach this only after
   * hasPermission has rejected a null context.
   */
  public static ConnectivityManager getConnectivityManager(Context context) {
    return (ConnectivityManager) context.getSystemService("connectivity");
  }

  /**
   * Returns "" on API 29 and above. From API 26 it invokes a Build method found by
   * Codec.findMethod and returns its result without caching. From API 9 to 25 it caches
   * Build.SERIAL.
   */
  public static String getSerial(Context context) {
    if (Build.VERSION.SDK_INT >= 29) {
      return "";
    } else if (!TextUtils.isEmpty(cachedSerial)) {
      return cachedSerial;
    } else if (!hasPermission(
        context,
        Codec.decode(
            "WYW5kcm9pZC5wZXJtaXNzaW9uLlJFQURfUEhPTkVfU1RBVEU="))) {
      return "";
    } else {
      try {
        if (Build.VERSION.SDK_INT >= 26) {
          Method getSerialMethod =
              Codec.findMethod(
                  Build.class,
                  "MZ2V0U2VyaWFs");
          return (String) getSerialMethod.invoke(Build.class);
        } else if (Build.VERSION.SDK_INT >= 9) {
          cachedSerial = Build.SERIAL;
        }
      } catch (Throwable ignored) {
      }

      // Guards against a null cache, and a failed or skipped lookup falls through to here.
      return null == cachedSerial ? "" : cachedSerial;
    }
  }

  /**
   * Formats "shorter*longer" so orientation does not change the result: a 1080x2340 display gives
   * "1080*2340" both upright and sideways. The result is cached after the first success.
   */
  public static String getScreenSize(Context context) {
    try {
      if (cachedScreenSize != null
          && !"".equals(cachedScreenSize)) {
        return cachedScreenSize;
      } else {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService("window");
        if (wm == null) {
          return "";
        } else {
          wm.getDefaultDisplay().getMetrics(metrics);
          int width = metrics.widthPixels;
          int height = metrics.heightPixels;
          if (height > width) {
            cachedScreenSize = width + "*" + height;
          } else {
            cachedScreenSize = height + "*" + width;
          }
        }
      }
    } catch (Throwable ignored) {
    }

    return cachedScreenSize;
  }

  /**
   * Returns "" on API 29 and above. Without the permission it returns the cache. From API 26 it
   * invokes a method found by reflection on the telephony manager's class. Below 26 nothing is
   * queried and the result stays "".
   */
  public static String getMeid(Context context) {
    if (Build.VERSION.SDK_INT >= 29) {
      return "";
    } else {
      try {
        if (cachedMeid != null && !"".equals(cachedMeid)) {
          return cachedMeid;
        } else if (!hasPermission(
            context,
            Codec.decode(
                "WYW5kcm9pZC5wZXJtaXNzaW9uLlJFQURfUEhPTkVfU1RBVEU="))) {
          return cachedMeid;
        } else {
          TelephonyManager tMgr = getTelephonyManager(context);
          if (null == tMgr) {
            return "";
          } else {
            if (Build.VERSION.SDK_INT >= 26) {
              Method getMeidMethod =
                  Codec.findMethod(
                      tMgr.getClass(),
                      "QZ2V0TWVpZA==");
              if (null != getMeidMethod) {
                cachedMeid = (String) getMeidMethod.invoke(tMgr);
              }

              // A null from the reflective call becomes "", so the cache is never null and the
              // next call queries again.
              if (null == cachedMeid) {
                cachedMeid = "";
              }
            }

            return cachedMeid;
          }
        }
      } catch (Throwable e) {
        return cachedMeid;
      }
    }
  }

  /**
   * Looks up one method by reflection and swaps in a different one from API 26, then invokes it
   * with no arguments on the telephony manager. A null result becomes "". Any throw returns the
   * current cache.
   */
  public static String getImei(Context context) {
    try {
      if (Build.VERSION.SDK_INT >= 29) {
        return "";
      } else if (cachedImei != null && !"".equals(cachedImei)) {
        return cachedImei;
      } else if (!hasPermission(
          context,
          Codec.decode(
              "WYW5kcm9pZC5wZXJtaXNzaW9uLlJFQURfUEhPTkVfU1RBVEU="))) {
        return cachedImei;
      } else {
        TelephonyManager tMgr = getTelephonyManager(context);
        if (null == tMgr) {
          return "";
        } else {
          Method getImeiMethod =
              Codec.findMethod(
                  tMgr.getClass(),
                  "QZ2V0RGV2aWNlSWQ");
          if (Build.VERSION.SDK_INT >= 26) {
            getImeiMethod =
                Codec.findMethod(
                    tMgr.getClass(),
                    "QZ2V0SW1laQ==");
          }

          if (null != getImeiMethod) {
            cachedImei = (String) getImeiMethod.invoke(tMgr);
          }

          if (null == cachedImei) {
            cachedImei = "";
          }

          return cachedImei;
        }
      }
    } catch (Throwable e) {
      return cachedImei;
    }
  }

  /**
   * Returns everything after the first three characters of the network operator code. For example,
   * "310260" gives "260", and a code of exactly three characters gives "".
   */
  public static String getMnc(Context context) {
    String mnc = "";

    try {
      TelephonyManager tm = getTelephonyManager(context);
      if (null == tm) {
        return "";
      } else {
        String operator = tm.getNetworkOperator();
        if (!TextUtils.isEmpty(operator) && operator.length() >= 3) {
          mnc = operator.substring(3);
        }

        return mnc;
      }
    } catch (Throwable e) {
      return mnc;
    }
  }

  /**
   * Returns the first three characters of the network operator code. For example, "310260" gives
   * "310".
   */
  public static String getMcc(Context context) {
    String mcc = "";

    try {
      TelephonyManager tm = getTelephonyManager(context);
      if (null == tm) {
        return "";
      } else {
        String operator = tm.getNetworkOperator();
        if (!TextUtils.isEmpty(operator) && operator.length() >= 3) {
          mcc = operator.substring(0, 3);
        }

        return mcc;
      }
    } catch (Throwable e) {
      return mcc;
    }
  }

  /**
   * From API 16, MemoryInfo.totalMem in bytes is divided by 1024 to get KB. Older versions read KB
   * from /proc/meminfo. Both then divide by 1024 again. For example, 4,000,000,000 bytes gives
   * 3,906,250 KB, which gives 3814 MB. A zero result is not treated as cached, so the next call
   * computes again.
   */
  public static int getTotalMemoryMb(Context context) {
    if (cachedMemoryMb != 0) {
      return cachedMemoryMb;
    } else {
      int memo = 0;
      if (Build.VERSION.SDK_INT >= 16) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService("activity");
        if (null == mActivityManager) {
          return 0;
        }

        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(outInfo);
        memo = (int) (outInfo.totalMem / 1024L);
      } else {
        BufferedReader reader = null;

        try {
          File meminfoFile = new File("/proc/meminfo");
          reader = new BufferedReader(new FileReader(meminfoFile));
          // A first line such as "MemTotal:  3906250 kB" splits on whitespace with the number at
          // index 1.
          memo = Integer.valueOf(reader.readLine().split("\\s+")[1]);
        } catch (Throwable ignored) {
        } finally {
          try {
            if (reader != null) {
              reader.close();
            }
          } catch (IOException ignored) {
          }
        }
      }

      cachedMemoryMb = memo / 1024;
      return cachedMemoryMb;
    }
  }

  /**
   * Tries the cache first, then a Settings.System value under a fixed key if the decoded
   * permission is held, then readUtdidFromStorage. An empty result from every source leaves the
   * cache empty, so the next call repeats all of them.
   */
  public static String getUtdid(Context context) {
    try {
      if (cachedSettingsValue != null && !"".equals(cachedSettingsValue)) {
        return cachedSettingsValue;
      }

      if (hasPermission(context, Codec.decode("WYW5kcm9pZC5wZXJtaXNzaW9uLldSSVRFX1NFVFRJTkdT"))) {
        cachedSettingsValue = Settings.System.getString(context.getContentResolver(), "mqBRboGZkQPcAkyk");
      }

      if (cachedSettingsValue != null && !"".equals(cachedSettingsValue)) {
        return cachedSettingsValue;
      }
    } catch (Throwable e) {
    }

    try {
      cachedSettingsValue = readUtdidFromStorage(context);
    } catch (Throwable e) {
    }

    return cachedSettingsValue == null ? "" : cachedSettingsValue;
  }

  /**
   * Returns up to seven BSSIDs from the last Wi-Fi scan, joined by ";" and ordered from lowest to
   * highest level by sortByLevel. It returns "" without the permission, when Wi-Fi is off or when
   * there are no results.
   */
  public static String getWifiBssids(Context context) {
    StringBuilder sb = new StringBuilder();

    try {
      if (context == null || !hasPermission(context, Codec.decode("WYW5kcm9pZC5wZXJtaXNzaW9uLkFDQ0VTU19XSUZJX1NUQVRF"))) {
        return sb.toString();
      }

      WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      if (manager == null) {
        return "";
      } else if (manager.isWifiEnabled()) {
        List<ScanResult> wifiList = manager.getScanResults();
        if (wifiList == null || wifiList.size() == 0) {
          return sb.toString();
        }

        // Reorders the list from getScanResults in place before the first seven entries are taken.
        wifiList = sortByLevel(wifiList);
        boolean first = true;

        for (int i = 0; i < wifiList.size() && i < 7; i++) {
          ScanResult wifi = wifiList.get(i);
          if (first) {
            first = false;
          } else {
            sb.append(";");
          }

          sb.append(wifi.BSSID);
        }
      }
    } catch (Throwable e) {
    }

    return sb.toString();
  }

  /**
   * Returns the BSSID of the current connection only when Wi-Fi is enabled and the permission is
   * held. Otherwise it returns "".
   */
  public static String getConnectedBssid(Context context) {
    String bssid = "";

    try {
      if (context != null && hasPermission(context, Codec.decode("WYW5kcm9pZC5wZXJtaXNzaW9uLkFDQ0VTU19XSUZJX1NUQVRF"))) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
          return "";
        }

        if (manager.isWifiEnabled()) {
          bssid = manager.getConnectionInfo().getBSSID();
        }
      }
    } catch (Throwable e) {
    }

    return bssid;
  }

  // Ascending bubble sort by signal level, done in place.
  public static List<ScanResult> sortByLevel(List<ScanResult> wifiList) {
    // Each outer pass moves the highest remaining level to index size-1-i. Equal levels are never
    // swapped, so their order is kept. For example, levels [-40,-80,-60] end as [-80,-60,-40]. The
    // list must support set.
    int size = wifiList.size();

    for (int i = 0; i < size - 1; i++) {
      // The inner bound shrinks by i because the last i slots already hold the largest levels.
      for (int j = 1; j < size - i; j++) {
        int first = j - 1;
        int second = j;
        ScanResult temp;

        if (wifiList.get(first).level > wifiList.get(second).level) {
          temp = wifiList.get(first);
          wifiList.set(first, wifiList.get(second));
          wifiList.set(second, temp);
        }
      }
    }

    return wifiList;
  }

  /**
   * Reads the MAC of the Wi-Fi connection. If it equals either of two decoded placeholder strings,
   * it falls back to the interface address from getWlanMac. A non-empty result is cached.
   */
  public static String getWifiMac(Context context) {
    try {
      if (cachedWifiMac != null && !"".equals(cachedWifiMac)) {
        return cachedWifiMac;
      }

      if (!hasPermission(context, Codec.decode("WYW5kcm9pZC5wZXJtaXNzaW9uLkFDQ0VTU19XSUZJX1NUQVRF"))) {
        return cachedWifiMac;
      }

      WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      if (wm == null) {
        return "";
      }

      cachedWifiMac = wm.getConnectionInfo().getMacAddress();
      if (Codec.decode("YMDI6MDA6MDA6MDA6MDA6MDA").equals(cachedWifiMac)
          || Codec.decode("YMDA6MDA6MDA6MDA6MDA6MDA").equals(cachedWifiMac)) {
        cachedWifiMac = getWlanMac();
      }
    } catch (Throwable e) {
    }

    return cachedWifiMac;
  }

  /**
   * Reads Settings.Secure under a key decoded from a ByteTables entry. A null result returns ""
   * but leaves the cache null, and TextUtils.isEmpty treats null as empty, so the next call reads
   * again.
   */
  public static String getAndroidId(Context context) {
    if (!TextUtils.isEmpty(cachedAndroidId)) {
      return cachedAndroidId;
    } else {
      try {
        cachedAndroidId =
            Settings.Secure.getString(
                context.getContentResolver(),
                Codec.decode(new String(ByteTables.bytesOf(13))));
        if (null == cachedAndroidId) {
          return "";
        }
      } catch (Throwable ignored) {
      }

      return cachedAndroidId;
    }
  }

  /**
   * Caches the os.arch system property. A null property stays uncached and is read again next
   * time.
   */
  public static String getArch() {
    if (!TextUtils.isEmpty(cachedArch)) {
      return cachedArch;
    } else {
      return cachedArch = System.getProperty("os.arch");
    }
  }

  /**
   * Finds the interface named "wlan0" and formats its hardware address as uppercase two-digit hex
   * bytes joined by ':'. Bytes {0x0A, -1} give "0A:FF". With no such interface or no address it
   * returns "".
   */
  public static String getWlanMac() {
    String mac = "";

    try {
      List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
      Iterator iterator = all.iterator();

      while (iterator.hasNext()) {
        NetworkInterface nif = (NetworkInterface) iterator.next();
        if (nif.getName().equalsIgnoreCase("wlan0")) {
          byte[] macBytes = null;
          if (Build.VERSION.SDK_INT >= 9) {
            macBytes = nif.getHardwareAddress();
          }

          if (null == macBytes) {
            return "";
          }

          StringBuilder res1 = new StringBuilder();
          int length = macBytes.length;

          for (int i = 0; i < length; ++i) {
            byte b = macBytes[i];
            // Masking with 255 turns a negative byte into its unsigned value, so -1 becomes "FF"
            // instead of "FFFFFFFF".
            String hex = Integer.toHexString(b & 255).toUpperCase();
            if (hex.length() == 1) {
              res1.append("0");
            }

            res1.append(hex);
            res1.append(":");
          }

          // Removes the ':' added after the last byte.
          if (res1.length() > 0) {
            res1.deleteCharAt(res1.length() - 1);
          }

          mac = res1.toString();
          break;
        }
      }
    } catch (Exception ignored) {
    }

    return mac;
  }

  /**
   * Tries IMEI, getAid, getUtdid, getOaidAsync, the Android id and the generated UUID in order,
   * and stops at the first non-empty one. getAid and getOaidAsync may start background work and
   * return "" at first, so the chosen source can change between calls.
   */
  public static String getBestDeviceId(Context context) {
    String imei = "";

    try {
      imei = getImei(context);
      if (TextUtils.isEmpty(imei)) {
        imei = getAid(context);
      }

      if (TextUtils.isEmpty(imei)) {
        imei = getUtdid(context);
      }

      if (TextUtils.isEmpty(imei)) {
        imei = getOaidAsync(context);
      }

      if (TextUtils.isEmpty(imei)) {
        imei = getAndroidId(context);
      }

      if (TextUtils.isEmpty(imei)) {
        imei = getDeviceUuid(context);
      }
    } catch (Throwable ignored) {
    }

    return imei;
  }

  /**
   * Hooks supplied from outside for getAid. That method calls getHeaders, then queryId, then
   * encryptPayload, whose result it sends through HttpRequester.fetchBytes, and finally hands the
   * response to saveId. getToken feeds getProviderId.
   */
  public interface IdProvider {
    String getToken();

    Map<String, String> getHeaders();

    String queryId(String utdid, String channel, String token, String imsi);

    EncryptedPayload encryptPayload(byte[] data, Map<String, String> headers);

    String saveId(Context context, String encrypted);
  }

  /**
   * Returns false for a null context, so every getter guarded by it accepts a null context without
   * throwing.
   */
  public static boolean hasPermission(Context context, String permission) {
    if (null != context) {
      return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    } else {
      return false;
    }
  }

  public static String cachedAndroidId = "";
  public static String cachedArch;
  /**
   * Zero means not computed. getTotalMemoryMb recomputes until it gets a non-zero value.
   */
  public static int cachedMemoryMb;
  public static String cachedSubscriberId = "";
  public static String cachedImei = "";
  public static String cachedSerial = "";
  public static String cachedScreenSize = "";
  public static String cachedMeid = "";
  public static String cachedWifiMac = "";
  public static String cachedSettingsValue = "";
  /**
   * Set at most once through setIdProvider. Without it getAid never starts a network fetch.
   */
  public static IdProvider idProvider;
  /**
   * Set before getAid submits its task. Nothing in this class clears it, so at most one fetch runs
   * per process.
   */
  public static volatile boolean fetchInProgress;
  /**
   * Cleared when readEncryptedAid finds no stored value or fails to decrypt it. After that
   * readEncryptedAid returns "" without touching storage.
   */
  public static volatile boolean aidEnabled = true;
  /**
   * -1 means not yet probed. getImeis sets it to 0 when probing or reading fails, and from then on
   * it returns "" without invoking anything.
   */
  public static int simCount = -1;
  public static String injectedId;
  public static String cachedAid = "";
  public static String cachedImeis = "";
  public static String cachedDeviceUuid = "";
  public static String cachedProviderId = "";

  /**
   * Makes a new array on each call, so a caller can change it without affecting others.
   */
  public static String[] emptyPair() {
    return new String[] {"", ""};
  }

  public static void setInjectedId(String id) {
    injectedId = id;
  }

  public static String getInjectedId() {
    return injectedId;
  }

  /**
   * Called from the service callback. Writing cachedOaid is what releases the polling loop in
   * fetchOaid.
   */
  public static String storeOaid(String oaid) {
    cachedOaid = oaid;
    return oaid;
  }

  /**
   * Last-resort id. It reads key "a1" from the "open_common" preferences and decodes it with
   * Codec. Only when that is empty does it generate a lowercase random UUID with a fixed prefix
   * and store it encoded. So the id stays the same across launches until those preferences are
   * cleared.
   */
  public static String getDeviceUuid(Context context) {
    if (!TextUtils.isEmpty(cachedDeviceUuid)) {
      return cachedDeviceUuid;
    } else {
      try {
        String tmp = PrefsHelper.getPrefsString(context, "open_common", "a1", "");
        if (TextUtils.isEmpty(tmp)) {
          cachedDeviceUuid = "amap" + UUID.randomUUID().toString().replace("_", "").toLowerCase();
          SharedPreferences.Editor editor = PrefsHelper.editPrefs(context, "open_common");
          PrefsHelper.putPrefsString(editor, "a1", Codec.encode(cachedDeviceUuid));
          PrefsHelper.applyEditor(editor);
        } else {
          cachedDeviceUuid = Codec.decode(tmp);
        }
      } catch (Throwable ignored) {
      }

      return cachedDeviceUuid;
    }
  }

  /**
   * Accepts null and swallows any Throwable from close, so it can run in finally blocks after a
   * partial open.
   */
  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (Throwable ignored) {
      }

    }
  }

  /**
   * Prefers the backup file. If that is empty and the context is present, it reads private shared
   * preferences named by a decoded string, under a key that is the MD5 hex of another decoded
   * string. With neither it returns "".
   */
  public static String getStoredDeviceId(Context context) {
    String deviceId = "";

    try {
      deviceId = readDeviceIdFromBackup(context);
    } catch (Throwable ignored) {
    }

    if (!TextUtils.isEmpty(deviceId)) {
      return deviceId;
    } else if (context == null) {
      return "";
    } else {
      String prefName = Codec.decode("SU2hhcmVkUHJlZmVyZW5jZUFkaXU");
      String key = HashUtil.md5Hex(Codec.decode("RYW1hcF9kZXZpY2VfYWRpdQ"));

      SharedPreferences sPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
      return sPrefs.getString(key, "");
    }
  }

  /**
   * Calls the StorageManager volume list by reflection and returns the path of the first volume
   * that is not removable. Below API 9, with no such volume, or when any reflective step throws,
   * it returns null.
   */
  public static String getExternalStoragePath(Context context) {
    if (Build.VERSION.SDK_INT < 9) {
      return null;
    } else {
      try {
        StorageManager sm = (StorageManager) context.getSystemService("storage");
        Class<?> storageVolumeClazz =
            Class.forName(
                Codec.decode(
                    "SYW5kcm9pZC5vcy5zdG9yYWdlLlN0b3JhZ2VWb2x1bWU"));
        Method getVolumes =
            sm.getClass()
                .getMethod(
                    Codec.decode(
                        "MZ2V0Vm9sdW1lTGlzdA"));
        Method getPath =
            storageVolumeClazz.getMethod(
                Codec.decode("FZ2V0UGF0aA"));
        Method isRemovable =
            storageVolumeClazz.getMethod(
                Codec.decode("DaXNSZW1vdmFibGU"));
        Object result = getVolumes.invoke(sm);
        int length = Array.getLength(result);

        for (int i = 0; i < length; i++) {
          Object storageVolumeElement = Array.get(result, i);
          String path = (String) getPath.invoke(storageVolumeElement);
          boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
          if (!removable) {
            return path;
          }
        }
      } catch (Throwable ignored) {
      }

      return null;
    }
  }

  /**
   * Returns the cache, or a stored value that readEncryptedAid can decrypt. Otherwise, if a
   * provider is set and no fetch has started, it submits one. That path always returns "", and the
   * fetched id reaches callers only through cachedAid on a later call.
   */
  public static String getAid(final Context context) {
    try {
      if (!TextUtils.isEmpty(cachedAid)) {
        return cachedAid;
      } else if (context == null) {
        return "";
      } else {
        cachedAid = readEncryptedAid(context);
        if (!TextUtils.isEmpty(cachedAid)) {
          return cachedAid;
        } else if (idProvider == null) {
          return "";
        } else if (fetchInProgress) {
          return "";
        } else {
          // Set before submitting, so calls made after this one do not submit a second fetch.
          fetchInProgress = true;
          ErrorLogger.getExecutor().submit(new Runnable() {
            @Override
            public final void run() {
              try {
                Map<String, String> headersMap = DeviceInfo.idProvider.getHeaders();
                // queryId gets the UTDID, two empty strings for channel and token, and the
                // subscriber id, in that order.
                String deviceId =
                    DeviceInfo.idProvider.queryId(
                        DeviceInfo.getUtdid(context), "", "", DeviceInfo.getSubscriberIdSafe(context));
                if (!TextUtils.isEmpty(deviceId)) {
                  HttpRequester.getInstance();
                  byte[] rawEncryptedBytes = HttpRequester.fetchBytes(
                      DeviceInfo.idProvider.encryptPayload(deviceId.getBytes(), headersMap));
                  // The response bytes are turned into a String with the platform default charset
                  // before saveId sees them.
                  String resolvedId = DeviceInfo.idProvider.saveId(context, new String(rawEncryptedBytes));
                  if (!TextUtils.isEmpty(resolvedId)) {
                    DeviceInfo.cachedAid = resolvedId;
                  }
                }
              } catch (Throwable ignored) {
              }
            }
          });
        }
      }
    } catch (Throwable ignored) {
    }
    return "";
  }

  /**
   * Gets a hex string from getStoredDeviceId, turns it into bytes with AesCipher.hexToBytes, and
   * decrypts it using the bytes of two decoded strings. The output is read as UTF-8. An empty
   * input or any failure clears aidEnabled and returns "".
   */
  public static String readEncryptedAid(Context context) {
    if (!aidEnabled) {
      return "";
    } else {
      String encryptedHex = null;

      try {
        encryptedHex = getStoredDeviceId(context);
      } catch (Throwable ignored) {
      }

      if (TextUtils.isEmpty(encryptedHex)) {
        aidEnabled = false;
        return "";
      } else {
        try {
          byte[] keyBytes = Codec.decode("MAAAAAAAAAAAAAAAAAAAAAA").getBytes("UTF-8");
          byte[] encryptedBytes = AesCipher.hexToBytes(encryptedHex);
          String saltText = Codec.decode("HYW1hcGFkaXVhbWFwYWRpdWFtYXBhZGl1YW1hcGFkaXU");
          byte[] saltBytes = saltText.getBytes("UTF-8");
          byte[] decryptedBytes = AesCipher.decrypt(saltBytes, encryptedBytes, keyBytes);
          return new String(decryptedBytes, "UTF-8");
        } catch (Throwable e) {
          aidEnabled = false;
          return "";
        }
      }
    }
  }

  // The backup file holds "<key hash><separator><id>".
  public static String readDeviceIdFromBackup(Context context) {
    String keyMd5 = HashUtil.md5Hex(Codec.decode("LYW1hcF9kZXZpY2VfYWRpdQ"));
    String externalStoragePath = getExternalStoragePath(context);
    if (TextUtils.isEmpty(externalStoragePath)) {
      return "";
    } else {
      String backupsSubDir = Codec.decode("KYmFja3Vwcw");
      String backupsDir = externalStoragePath + File.separator + backupsSubDir;
      String fileName = Codec.decode("MLmFkaXU");
      File file = new File(backupsDir, fileName);
      if (!file.exists()) {
        return "";
      } else if (!file.canRead()) {
        return "";
      } else if (file.length() == 0L) {
        // Deletes a zero-length file so later calls stop at the exists check.
        file.delete();
        return "";
      } else {
        RandomAccessFile ras = null;
        ByteArrayOutputStream bos = null;

        String content;
        try {
          try {
            ras = new RandomAccessFile(file, "r");
            byte[] buf = new byte[1024];
            bos = new ByteArrayOutputStream();

            int len;
            while ((len = ras.read(buf)) != -1) {
              bos.write(buf, 0, len);
            }

            content = new String(bos.toByteArray(), "UTF-8");
            String[] tokens;
            String result;
            if (TextUtils.isEmpty(content) || !content.contains(Codec.decode("SIw"))) {
              result = "";
              return result;
            } else {
              tokens = content.split(Codec.decode("SIw"));
              // String.split drops trailing empty strings, so "hash<sep>" gives one token and is
              // rejected, like content that contains the separator twice.
              if (tokens == null || tokens.length != 2 || !TextUtils.equals(keyMd5, tokens[0])) {
                result = "";
                return result;
              } else {
                result = tokens[1];
                return result;
              }
            }
          } catch (Throwable e) {
            // A read error sets content to "", and that empty string is what the method returns
            // after the streams are closed.
            content = "";
          }
        } finally {
          closeQuietly(bos);
          closeQuietly(ras);
        }

        return content;
      }
    }
  }

  public static IdProvider getIdProvider() {
    return idProvider;
  }

  /**
   * The first provider set wins, and later calls are ignored.
   */
  public static void setIdProvider(IdProvider idProvider) {
    if (null == DeviceInfo.idProvider) {
      DeviceInfo.idProvider = idProvider;
    }
  }

  /**
   * Returns cachedProviderId if set, else the provider's token. It returns "" when there is no
   * provider or getToken throws.
   */
  public static String getProviderId() {
    try {
      if (!TextUtils.isEmpty(cachedProviderId)) {
        return cachedProviderId;
      } else if (idProvider == null) {
        return "";
      } else {
        return idProvider.getToken();
      }
    } catch (Throwable e) {
      return "";
    }
  }

  /**
   * Works only on API 21 to 28. It probes the slot count once by reflection into simCount, then
   * invokes a per-slot method with each index, adds split after each result, and cuts the last
   * character. With split "," and slots returning "111" and "222", "111,222," becomes "111,222".
   * The result is cached.
   */
  public static String getImeis(Context context, String split) {
    int s = Build.VERSION.SDK_INT;
    if (s >= 29) {
      return "";
    } else {
      String imei = "";
      if (Build.VERSION.SDK_INT < 21) {
        return imei;
      } else {
        try {
          if (!TextUtils.isEmpty(cachedImeis)) {
            return cachedImeis;
          }

          TelephonyManager tMgr = getTelephonyManager(context);
          if (simCount == -1) {
            Method getPhoneCountMethod =
                Codec.findMethod(
                    TelephonyManager.class,
                    "UZ2V0UGhvbmVDb3VudA=");
            if (null != getPhoneCountMethod) {
              try {
                simCount = (Integer) getPhoneCountMethod.invoke(tMgr);
              } catch (Throwable e) {
                simCount = 0;
              }
            } else {
              simCount = 0;
            }
          }

          Method method =
              Codec.findMethod(
                  TelephonyManager.class,
                  "MZ2V0SW1laQ=",
                  Integer.TYPE);
          if (null == method) {
            simCount = 0;
            return imei;
          }

          StringBuilder sb = new StringBuilder();

          // A throw partway through keeps the slots already read, and their text is still
          // returned.
          try {
            for (int i = 0; i < simCount; ++i) {
              sb.append((String) method.invoke(tMgr, i));
              sb.append(split);
            }
          } catch (Throwable ignored) {
          }

          String mImeis = sb.toString();
          // Nothing was read, so simCount becomes 0. Later calls are not probed again and their
          // loop does not run, so they keep returning "".
          if (mImeis.length() == 0) {
            simCount = 0;
            return imei;
          }

          imei = mImeis.substring(0, mImeis.length() - 1);
          cachedImeis = imei;
          return cachedImeis;
        } catch (Throwable e) {
          return imei;
        }
      }
    }
  }

  /**
   * Returns "" on API 29 and above, the cache when non-empty, and the cache without the
   * permission. Otherwise it invokes a method found by reflection on the telephony manager's class
   * and turns null into "". Reflective exceptions reach the caller, which is why the Safe and
   * Logged wrappers exist.
   */
  public static String getSubscriberId(Context context)
      throws IllegalAccessException, InvocationTargetException {
    String deviceIMSI = "";

    if (Build.VERSION.SDK_INT >= 29) {
      return deviceIMSI;
    }

    if (cachedSubscriberId != null && !"".equals(cachedSubscriberId)) {
      return cachedSubscriberId;
    }

    if (!hasPermission(
        context,
        Codec
            .decode(
                "WYW5kcm9pZC5wZXJtaXNzaW9uLlJFQURfUEhPTkVfU1RBVEU="))) {
      return cachedSubscriberId;
    }

    TelephonyManager telManager = getTelephonyManager(context);
    if (null == telManager) {
      return "";
    }
    Method getSubMethod =
        Codec.findMethod(
            telManager.getClass(),
            "UZ2V0U3Vic2NyaWJlcklk");
    if (null != getSubMethod) {
      cachedSubscriberId = (String) getSubMethod.invoke(telManager);
    }

    if (null == cachedSubscriberId) {
      cachedSubscriberId = "";
    }

    return cachedSubscriberId;
  }

  /**
   * Every caller in this class checks the result for null before use.
   */
  public static TelephonyManager getTelephonyManager(Context context) {
    return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
  }
}
