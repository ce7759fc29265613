package location.model;

import android.os.Handler;

public class SessionHolder {

  public static String sessionKey;

  static {
    // The first load must happen on a thread with a Looper, since new Handler() throws otherwise.
    new Handler();
    sessionKey = null;
  }

  public static String getSessionKey() {
    return sessionKey;
  }

}
