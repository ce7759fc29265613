/*
 * Process-wide static settings read through the getters. Only debugEnabled has a setter; enabled,
 * logLevel and versionName can only be changed by assigning the public fields.
 */
package app.map.model;

public final class MapConfig {

	public static boolean enabled = true;
	public static boolean debugEnabled = false;
	public static int logLevel = 1;

	public static String versionName = "";

	
	public static boolean isEnabled() {
		return enabled;
	}
	public static int getLogLevel() {
		return logLevel;
	}

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	public static void setDebugEnabled(boolean enable) {
		debugEnabled = enable;
	}
	
}
