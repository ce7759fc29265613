/*
 * Gathers and caches app identity in static fields: a signing-certificate digest joined with the
 * package name, the package name itself, the app label, the version name and an API key. Lazy
 * getters fill each cache on first use from the PackageManager and return the cached value
 * afterwards; most failures are reported through ErrorReporter and the last cached value is
 * returned. The API key comes from manifest meta-data, with a fallback to a key file that
 * saveApiKey writes in the background. isValid checks the cached signature or package name with
 * isSafePackageName.
 */
package map.tile.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.Locale;

public final class DeviceIdProvider {
    /**
     * Set once isValid accepts a value; after that isValid returns true without checking again.
     */
    public static boolean keyChecked;
    public static String signature;
    public static String customPackageName;
    public static String apiKey;
    public static String appLabel;
    public static String versionName;

    static {
        appLabel = "";
        customPackageName = "";
        versionName = "";
        apiKey = "";
        keyChecked = false;
    }

    /**
     * 签名摘要 + 包名
     */
    public static String getSignatureHash(Context context) {
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES, so signatures is filled; only the first
            // certificate is hashed.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
            byte[] certBytes = packageInfo.signatures[0].toByteArray();
            // The digest algorithm name is produced by Codec.decodeString.
            byte[] digest = MessageDigest.getInstance(Codec.decodeString("IU0hBMQ")).digest(certBytes);
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF maps the signed byte to 0–255, and a one-digit result gets a
                // leading zero, so byte 0x0A becomes "0A:"; the last byte also gets a colon, so
                // the package name follows directly after it.
                final int b = digest[i] & 0xFF;
                final String str = Integer.toHexString(b).toUpperCase(Locale.US);
                if (str.length() == 1) {
                    hex.append('0');
                }
                hex.append(str);
                hex.append(':');
            }
            String packageName = packageInfo.packageName;
            if (isSafePackageName(packageName)) {
                packageName = packageInfo.packageName;
            }
            // With no custom package name the real package name is appended; otherwise
            // getPackageName returns the cached custom name, since it queries the context only
            // when that cache is null or empty.
            hex.append(TextUtils.isEmpty(customPackageName) ? packageName : getPackageName(context));
            // The string is cached for isValid; if anything throws, the previously cached value,
            // possibly null, is returned.
            signature = hex.toString();
        } catch (Throwable e) {
            ErrorReporter.reportError(e, "AI", "gsp");
        }
        return signature;
    }

    /**
     * Reads the key through readApiKeyFromManifest; if that throws, the cached apiKey is returned
     * instead.
     */
    public static String getApiKey(Context context) {
        String apiKey2;
        try {
            apiKey2 = readApiKeyFromManifest(context);
        } catch (Throwable th) {
            th.printStackTrace();
            apiKey2 = apiKey;
        }
        return apiKey2;
    }

    /**
     * 存储Key To k.store文件
     */
    public static void saveApiKey(Context context, String str) {
        // Null or empty keys are ignored. The in-memory key is updated at once, while the file
        // write runs later on ErrorLogger's executor; with a null context only memory is updated.
        if (!TextUtils.isEmpty(str)) {
            apiKey = str;
            if (context != null) {
                ErrorLogger.getExecutor().submit(new KeyFileWriter(context, str));
            }
        }
    }

    public static void setCustomPackageName(String str) {
        customPackageName = str;
    }

    /**
     * Checks the cached signature first, then the custom package name. A nonempty value that fails
     * isSafePackageName is set to null and false is returned. When both are empty, or anything
     * throws, the result is true. A colon-separated signature passes because ':' lies in the
     * accepted '0'..':' range.
     */
    public static boolean isValid() {
        try {
            if (keyChecked) {
                return true;
            }
            if (isSafePackageName(signature)) {
                keyChecked = true;
                return true;
            } else if (!TextUtils.isEmpty(signature)) {
                keyChecked = false;
                signature = null;
                return false;
            } else if (isSafePackageName(customPackageName)) {
                keyChecked = true;
                return true;
            } else if (!TextUtils.isEmpty(customPackageName)) {
                keyChecked = false;
                customPackageName = null;
                return false;
            }
        } catch (Throwable unused) {
        }
        return true;
    }

    public static String getPackageName(Context context) {
        try {
            // Loads from the context only when the cache is null or empty, so a name given to
            // setCustomPackageName is returned unchanged.
            if (customPackageName == null || "".equals(customPackageName)) {
                customPackageName = context.getPackageName();
                if (!isSafePackageName(customPackageName)) {
                    customPackageName = context.getPackageName();
                }
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "AI", "gpck");
        }
        return customPackageName;
    }

    /**
     * 获取应用名称
     */
    public static String getAppLabel(Context context) {
        try {
            // A nonempty cached label is returned without a query; otherwise it is loaded from the
            // application info, fetched with flags 0.
            if (!"".equals(appLabel)) {
                return appLabel;
            }
            PackageManager packageManager = context.getPackageManager();
            appLabel = (String) packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(context.getPackageName(), 0));
            return appLabel;
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "AI", "gAN");
            return appLabel;
        }
    }

    /**
     * Accepts only nonempty strings and logs each rejected string through ErrorLogger.
     */
    public static boolean isSafePackageName(String str) {
        boolean z;
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        str.toCharArray();
        char[] charArray = str.toCharArray();
        int length = charArray.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                z = true;
                break;
            }
            char c = charArray[i];
            // A char passes if it lies in 'A'..'z', lies in '0'..':' or is '.'. The 'A'..'z' range
            // also admits the six chars between 'Z' and 'a', such as '_'. So "com.example_1"
            // passes, and "com-example" fails on '-'.
            if (('A' > c || c > 'z') && (('0' > c || c > ':') && c != '.')) {
                z = false;
                break;
            } else {
                i++;
            }
        }
        try {
            if (!z) {
                ErrorLogger.logError(Codec.getTag(), str, "errorPackage");
            }
        } catch (Throwable unused) {
        }
        return z;
    }

    /**
     * 获取应用版本号
     */
    public static String getVersionName(Context context) {
        try {
            if (!"".equals(versionName)) {
                return versionName;
            }
            // PackageInfo.versionName can be null, and this branch then returns "".
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName == null) {
                return "";
            }
            return versionName;
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "AI", "gAV");
            if (versionName == null) {
                return "";
            }
            return versionName;
        }
    }


    /**
     * 获取Key
     */
    public static String loadApiKey(Context context) {
        // Any failure in ApiKeyInitializer.init is ignored, so the manifest read still happens.
        try {
            ApiKeyInitializer.init(context);
        } catch (Throwable th) {
        }
        try {
            return readApiKeyFromManifest(context);
        } catch (Throwable th) {
            // A failed read is reported and the cached key is returned.
            ErrorReporter.reportError(th, "AI", "gKy");
            return apiKey;
        }
    }

    /**
     * 读取k.store文件
     */
    public static String readKeyFile(Context context) {
        // Returns "" when the file is missing or its decoded text is not exactly 32 characters
        // long. A read failure is reported, deletes the file and also returns "".
        String apiKey2 = "";
        File file = new File(FileLocator.locate(context, "k.store"));
        if (!file.exists()) {
            return apiKey2;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // The buffer is sized by available() and filled by a single read call.
            byte[] byteArr = new byte[fileInputStream.available()];
            fileInputStream.read(byteArr);
            String bytesToString = Codec.bytesToString(byteArr);
            if (bytesToString.length() == 32) {
                apiKey2 = bytesToString;
            }
            try {
                fileInputStream.close();
            } catch (Throwable closeError) {
                closeError.printStackTrace();
            }
        } catch (Throwable readError) {
            try {
                ErrorReporter.reportError(readError, "AI", "gKe");
                try {
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Throwable deleteError) {
                    deleteError.printStackTrace();
                }
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Throwable closeError) {
                        closeError.printStackTrace();
                    }
                }
            }
            return "";
        }
        return apiKey2;
    }

    /**
     * 读取 Key
     */
    public static String readApiKeyFromManifest(Context context) throws PackageManager.NameNotFoundException {
        // Runs only while the cached key is null or empty. Flag 128 is GET_META_DATA, which fills
        // metaData; if the bundle is missing, the cached value is returned and the key file is not
        // tried.
        if (apiKey == null || apiKey.equals("")) {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (applicationInfo == null) {
                return apiKey;
            }
            Bundle bundle = applicationInfo.metaData;
            if (bundle == null) {
                return apiKey;
            }
            // The key comes from a fixed meta-data entry; if that entry is absent, the key file is
            // tried next.
            apiKey = bundle.getString("com.amap.api.v2.apikey");
            if (apiKey == null) {
                // readKeyFile returns "" when there is no valid key, so the cache stays empty and
                // the next call queries again.
                apiKey = readKeyFile(context);
            }
        }
        return apiKey;
    }

}
