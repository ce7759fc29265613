package map.tile.core;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class MultiTouchGesture
{
  /**
   * Static, so every detector shares it; it is reset to 1 when a second finger lands and again on
   * each accepted scale step.
   */
  public static float scaleFactor = 1.0F;
  public PointF midPoint = new PointF();
  public PointF focusPoint = new PointF();
  public float lastDistance = 1.0F;//手指触屏第二个点时两手指间的距离
  public float scaleRatio = 1.0F;
  public GestureListener listener;
  /**
   * 0 means idle, 1 means one-finger panning (set on `ACTION_DOWN`), and 2 means two-finger
   * scaling (set once two fingers are far enough apart).
   */
  public int mode = 0;
  public Matrix matrix = new Matrix();
  public Matrix savedMatrix = new Matrix();
  public PointF downPoint = new PointF();

  public boolean gestureStarted = false;// 确定手势开始
  public boolean scaled = false;
  public boolean twoFingerDown = false;
  /**
   * Counts pointer-down events after the first finger. It is decremented on pointer-up or cancel
   * and clamped at zero; `ACTION_DOWN` does not reset it.
   */
  public int pointerCount = 0;
  public long lastUpTime = 0;
  public static Method xMethod;
  public static Method yMethod;

  /**
   * Returns the concrete detector with its listener attached; `onTouchEvent` calls into that
   * listener without a null check.
   */
  public static MultiTouchDetector create(GestureListener listener) {
    MultiTouchDetector gestureDetector = new MultiTouchDetector();
    gestureDetector.listener = listener;
    return gestureDetector;
  }

  public static boolean multiTouchSupported;
  public static boolean sdkChecked;

  /**
   * Runs once per process: `sdkChecked` is set before the lookup, so a failed lookup is not
   * retried and `multiTouchSupported` stays false.
   */
  public static void checkMultiTouchSupport(MotionEvent event)
  {
    if (!sdkChecked)
    {
      sdkChecked = true;
      try
      {
        // `getMethod` throws `NoSuchMethodException` rather than returning null, so a missing
        // `getX(int)` ends in the catch below.
        xMethod = event.getClass().getMethod("getX", Integer.TYPE);
        yMethod = event.getClass().getMethod("getY", Integer.TYPE);
        if ((xMethod != null) && (yMethod != null)) {
          multiTouchSupported = true;
        }
      } catch (Exception e)
      {
        MapUtil.logError(e, "MutiTouchGestureDetector", "checkSDKForMuti");
      }
    }
  }

  public static boolean isMultiTouchSupported()
  {
    return multiTouchSupported;
  }

  public static Method getXMethod() {
    return xMethod;
  }

  public static Method getYMethod() {
    return yMethod;
  }

  public interface GestureListener
  {
    boolean onGestureBegin();

    boolean onScroll2(float dx, float dy);//手指触屏移动，移动地图

    boolean onScale(float scale);//手指触屏第二个点时触发缩放

    boolean onGestureEnd();//手指松开
  }

  public static final class MultiTouchDetector extends MultiTouchGesture {
    public long downTime = 0;
    /**
     * When both are nonzero, `computeMidPoint` uses them instead of the finger coordinates;
     * `onTouchEvent` overwrites them on every call.
     */
    public int fixedX = 0;
    public int fixedY = 0;

    public long lastScaleTime = 0;
    public float focusX;
    public float focusY;
    public float lastX;
    public float lastY;

    /**
     * Computes the Euclidean distance between pointers 0 and 1 through the reflected `getX(int)`
     * and `getY(int)`. A failed axis read leaves that difference at 0. Example: (100,100) and
     * (130,140) give dx = -30 and dy = -40, so the result is 50.
     */
    public static float distance(MotionEvent event)
    {
      float dx = 0.0F;
      try {
        dx = ((Float)getXMethod().invoke(event, new Object[] { Integer.valueOf(0) })).floatValue() - ((Float)getXMethod().invoke(event, new Object[] { Integer.valueOf(1) })).floatValue();
      }
      catch (IllegalArgumentException e) {
        MapUtil.logError(e, "MutiTouchGestureDetector", "distance");
      }
      catch (IllegalAccessException e) {
        MapUtil.logError(e, "MutiTouchGestureDetector", "distance");
      }
      catch (InvocationTargetException e) {
        MapUtil.logError(e, "MutiTouchGestureDetector", "distance");
      }
      float dy = 0.0F;
      try {
        dy = ((Float)getYMethod().invoke(event, new Object[] { Integer.valueOf(0) })).floatValue() - ((Float)getYMethod().invoke(event, new Object[] { Integer.valueOf(1) })).floatValue();
      }
      catch (IllegalArgumentException e) {
        MapUtil.logError(e, "MutiTouchGestureDetector", "distance");
      }
      catch (IllegalAccessException e) {
        MapUtil.logError(e, "MutiTouchGestureDetector", "distance");
      }
      catch (InvocationTargetException e) {
        MapUtil.logError(e, "MutiTouchGestureDetector", "distance");
      }
      return (float)Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Sums the two pointers' coordinates on each axis and halves them. Example: x values 100 and
     * 300 give 200.
     */
    public final void computeMidPoint(PointF point, MotionEvent event)
    {
      float x = 0.0F;
      try {
        x = ((Float)getXMethod().invoke(event, new Object[] { Integer.valueOf(0) })).floatValue() + ((Float)getXMethod().invoke(event, new Object[] { Integer.valueOf(1) })).floatValue();
      }
      catch (IllegalArgumentException e) {
        MapUtil.logError(e, "MutiTouchGestureDetector", "midPoint");
      }
      catch (IllegalAccessException e) {
        MapUtil.logError(e, "MutiTouchGestureDetector", "midPoint");
      }
      catch (InvocationTargetException e) {
        MapUtil.logError(e, "MutiTouchGestureDetector", "midPoint");
      }
      float y = 0.0F;
      try {
        y = ((Float)getYMethod().invoke(event, new Object[] { Integer.valueOf(0) })).floatValue() + ((Float)getYMethod().invoke(event, new Object[] { Integer.valueOf(1) })).floatValue();
      } catch (Throwable e) {
        MapUtil.logError(e, "MutiTouchGestureDetector", "midPoint");
      }
      // Both values must be nonzero; if either is 0, the real finger midpoint is kept. With fixed
      // values (400,600) the stored point becomes (200,300), because the halving still applies.
      if ((this.fixedX != 0) && (this.fixedY != 0)) {
        x = this.fixedX;
        y = this.fixedY;
      }
      point.set(x / 2.0F, y / 2.0F);
    }

    /**
     * Returns false and changes no gesture state when indexed pointer access is unavailable.
     * Otherwise it returns true when any listener callback returned true.
     */
    public final boolean onTouchEvent(MotionEvent event, int x, int y)
    {
      fixedX = x;
      fixedY = y;
      boolean handled = false;
      checkMultiTouchSupport(event);
      if (!isMultiTouchSupported()) {
        return false;
      }

      // Masking strips the pointer-index bits, so a down or up of any finger matches the `POINTER`
      // cases.
      int action = event.getAction() & MotionEvent.ACTION_MASK;

      switch (action) {
        // Cancel takes the same path as lifting one finger.
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_POINTER_UP://松开一个手指，但仍有手指触屏
          if (--pointerCount < 0) {
            pointerCount = 0;
          }
          // If one extra finger is still down, scaling mode continues with the remaining pair.
          if (pointerCount == 1) {
            twoFingerDown = true;
            mode = 2;
          }
          // `onGestureEnd` fires only when `onGestureBegin` has fired, because `gestureStarted` is
          // set only when a two-finger gesture is accepted.
          if (pointerCount == 0) {
            computeMidPoint(midPoint, event);

            scaled = false;
            twoFingerDown = false;
            if (gestureStarted)
            {
              handled |= listener.onGestureEnd();
              mode = 0;
            }
          }
          break;
        case MotionEvent.ACTION_UP://所有手指松开
          lastUpTime = event.getEventTime();
          // Clearing `gestureStarted` means the next two-finger gesture must pass the 10 px spread
          // check again before it begins.
          gestureStarted = false;
          mode = 0;
          break;
        case MotionEvent.ACTION_DOWN:
          downTime = event.getEventTime();
          lastX = event.getX();
          lastY = event.getY();

          // Snapshotting the matrix lets each move rebuild the translation from the state at
          // touch-down.
          savedMatrix.set(matrix);

          downPoint.set(lastX , lastY );
          mode = 1;
          break;
        case MotionEvent.ACTION_POINTER_DOWN://一个手指已经触屏，依次落下其他手指
          ++pointerCount;

          // Only the first extra finger can begin a gesture; later fingers are just counted.
          if (pointerCount == 1) {
            twoFingerDown = true;
            scaleFactor = 1.0F;
            lastDistance = distance(event);
            // Fingers 10 px apart or less do not start scaling; the mode stays 1, so moves keep
            // panning.
            if (lastDistance > 10.0F)
            {
              matrix.reset();
              savedMatrix.reset();
              savedMatrix.set(matrix);
              computeMidPoint(midPoint, event);

              mode = 2;
              gestureStarted = true;
              handled |= listener.onGestureBegin();
              // Sets the baseline for the focal-shift scrolls sent during scaling.
              focusX = midPoint.x;
              focusY = midPoint.y;
            }
          }
          break;

        case MotionEvent.ACTION_MOVE:
          // 如果是一指触屏,则开始平移地图
          if (mode == 1) {
            float x1 = event.getX();
            float y1 = event.getY();

            // The matrix gets the total offset since touch-down, while `onScroll2` receives only
            // the delta since the previous move.
            matrix.set(savedMatrix);
            matrix.postTranslate(event.getX() - downPoint.x,
                    event.getY() - downPoint.y);

            handled |= listener.onScroll2(x1 - lastX, y1 - lastY);
            lastX = x1;
            lastY = y1;
            // Moves within 30 ms of touch-down always report handled, whatever the listener
            // returned.
            handled = (event.getEventTime() - downTime < 30) ? true : handled;
          }
          // 如果是两指触屏，则开始缩放地图
          else if (mode == 2) {
            float distance = distance(event);

            scaleRatio = 1.0F;
            long time = event.getEventTime();
            // A step is accepted only when the spread exceeds 10 px, it changed by more than 5 px,
            // and more than 10 ms have passed since the last step. Example: with `lastDistance`
            // 100, a spread of 120 gives ratio 1.2; a following spread of 123 is ignored.
            if ((distance > 10.0F) &&
                    (Math.abs(distance - lastDistance) > 5.0F) && (time - lastScaleTime > 10L))
            {
              lastScaleTime = time;
              // The ratio is relative to the previous accepted step, not to the start of the
              // gesture, because `lastDistance` is updated right after.
              scaleRatio = (distance / lastDistance);
              scaleFactor = 1.0F;
              lastDistance = distance;
              computeMidPoint(focusPoint, event);

              // The map is first scrolled by how far the midpoint moved, then scaled, so zooming
              // follows the fingers' centre.
              handled |= listener.onScroll2(focusPoint.x - focusX, focusPoint.y - focusY);
              focusX = focusPoint.x;
              focusY = focusPoint.y;
              handled |= listener.onScale(scaleRatio);
              scaled = true;
            }
          }
          break;
      }

      return handled;
    }
  }
}
