package location.model;

import android.os.Handler;
import android.os.Looper;

public class SessionHolder {

  public static String sessionKey;

  static {
    // The handler is bound to the main Looper, so the first load may happen on any thread.
    new Handler(Looper.getMainLooper());
    sessionKey = null;
  }

  public static String getSessionKey() {
    return sessionKey;
  }

}
