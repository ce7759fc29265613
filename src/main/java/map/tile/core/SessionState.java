/*
 * Process-wide session values kept in static volatile fields that any thread can read and write.
 * Each string starts empty and each string setter ignores null, so a string changed only through
 * setters is never null. Volatile makes each single read or write visible across threads, but it
 * does not group several fields into one consistent update.
 */
package map.tile.core;

public final class SessionState {
    /**
     * Starts at -1; the only method here that changes it is markFinished, which sets it to 4.
     */
    public static volatile byte state = -1;
    public static volatile String userName = "";
    public static volatile String packageName = "";
    public static volatile String endpoint = "";
    public static volatile String sessionKey = "";
    public static volatile String token = "";
    public static volatile String channel = "";
    public static volatile String model = "";
    public static volatile String deviceId = "";
    public static volatile String region = "";
    public static volatile String language = "";
    /**
     * Unlike the string setters, setRetryCount accepts any value, including negative ones.
     */
    public  static  volatile  int retryCount = 0;

    public static volatile String extra = "";

    public static String getToken() {
        return token;
    }

    /**
     * A null argument leaves the previous value in place instead of clearing it.
     */
    public static void setToken(String v) {
        if (v != null) token = v;
    }
    public static String getSessionKey() {
        return sessionKey;
    }
    public static void setSessionKey(String v) {
        if (v != null) sessionKey = v;
    }

    public static String getChannel() {
        return channel;
    }
    public static void setChannel(String v) {
        if (v != null) channel = v;
    }

    public static String getDeviceId() {
        return deviceId;
    }
    public static void setDeviceId(String v) {
        if (v != null) deviceId = v;
    }

    public static String getModel() {
        return model;
    }
    public static void setModel(String v) {
        if (v != null) model = v;
    }

    public static byte getState() {
        return state;
    }

    public static void markFinished() {
        state = 4;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String v) {
        if (v != null) userName = v;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String v) {
        if (v != null) packageName = v;
    }

    public static String getEndpoint() {
        return endpoint;
    }

    public static void setEndpoint(String v) {
        if (v != null) endpoint = v;
    }

    public static String getRegion() {
        return region;
    }
    public static void setRegion(String v) {
        if (v != null) region = v;
    }

    public static String getLanguage() {
        return language;
    }
    public static void setLanguage(String v) {
        if (v != null) language = v;
    }

    public static int getRetryCount() {
        return retryCount;
    }
    public static void setRetryCount(int count) {
        retryCount = count;
    }

    public static String getExtra() {
        return extra;
    }
    public static void setExtra(String v) {
        if (v != null) extra = v;
    }

    /**
     * These discard methods have empty bodies, so calling them changes no state.
     */
    public static void discardLong(long v) {
    }

    public static void discardValue(String v) {
    }

    public static void discardTag(String v) {
    }

    public static void discardText(String v) {
    }

    public static void discardDetail(String v) {
    }

    public static void discardKey(String v) {
    }

    public static void discardMessage(String v) {
    }
}
