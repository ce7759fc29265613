/*
 * Decides whether requests should use HTTPS and rewrites URLs to that scheme. A single lazily
 * created instance holds a DecisionState that combines a persisted allow flag, the app's target
 * SDK and a forced override. The flag is stored in the "open_common" preferences under key "a3",
 * and loadConfig reads it back with a default of true. shouldUseHttps checks the device level
 * first, then the caller's request, and only then the state.
 */
package map.tile.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public final class HttpsPolicy {
    public volatile DecisionState state = new DecisionState();

    public HttpsPolicy() {
        new PrefsHelper("HttpsDecisionUtil");
    }

    public static final class Holder {
        /**
         * Holder idiom: the instance is created when Holder is first touched, which is the first
         * getInstance call.
         */
        public static HttpsPolicy instance = new HttpsPolicy();
    }

    public static HttpsPolicy getInstance() {
        return Holder.instance;
    }

    public static String toHttps(String url) {
        // Null or empty input and any URL already starting with "https" come back unchanged; a
        // parse or build failure also returns the input.
        if (TextUtils.isEmpty(url) || url.startsWith("https")) {
            return url;
        }
        try {
            Uri.Builder b = Uri.parse(url).buildUpon();
            b.scheme("https");
            return b.build().toString();
        } catch (Throwable t) {
            return url;
        }
    }

    public static void enableHttps(Context ctx) {
        saveHttpsSetting(ctx, true);
    }

    public static void saveHttpsSetting(Context ctx, boolean enabled) {
        SharedPreferences.Editor h = PrefsHelper.editPrefs(ctx, "open_common");
        PrefsHelper.putPrefsBoolean(h, "a3", enabled);
        PrefsHelper.applyEditor(h);
    }

    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    }

    public boolean shouldUseHttps(boolean forceHttps) {
        // Android 4.4 devices never get HTTPS from this check, even when forceHttps is true.
        if (isKitKat()) {
            return false;
        }
        if (forceHttps) {
            return true;
        }
        if (state == null) {
            state = new DecisionState();
        }
        return state.isAllowed();
    }

    public void loadConfig(Context ctx) {
        if (state == null) {
            state = new DecisionState();
        }
        // A missing preference counts as allowed.
        state.setAllowFlag(PrefsHelper.getPrefsBoolean(ctx, "open_common", "a3", true));
        state.readTargetSdk(ctx);
    }

    public void setHttpsEnabled(Context ctx, boolean enabled) {
        if (state == null) {
            state = new DecisionState();
        }
        saveHttpsSetting(ctx, enabled);
        state.setAllowFlag(enabled);
    }

    public void setCurrentEnabled(boolean forced) {
        if (state == null) {
            state = new DecisionState();
        }
        state.setForced(forced);
    }

    public static final class DecisionState {
        public int targetSdk = 0;
        public boolean allowFlag = true;
        public boolean forced = false;

        public void readTargetSdk(Context ctx) {
            if (ctx == null) {
                return;
            }
            // The value is read only while targetSdk is still unset, so later calls keep the first
            // value.
            if (targetSdk <= 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                targetSdk = ctx.getApplicationContext().getApplicationInfo().targetSdkVersion;
            }
        }

        public void setAllowFlag(boolean v) {
            allowFlag = v;
        }

        public boolean isAllowed() {
            if (forced) {
                return true;
            }
            boolean global = android.os.Build.VERSION.SDK_INT >= 28;
            // With allowFlag false this is always true. With it true, targetSdk 26 gives false,
            // and an unread targetSdk of 0 is treated as 28, giving true. Because of the device
            // check, a device below API 28 gets false unless forced.
            boolean perApp = !allowFlag || (targetSdk > 0 ? targetSdk : 28) >= 28;
            return global && perApp;
        }

        public void setForced(boolean v) {
            forced = v;
        }
    }
}
