/*
 * Static helpers that read display values through a Context: dp-to-pixel conversion, a theme color
 * lookup and the default display's width.
 */
package ui.display;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
    /**
     * 将dp值转换为px值
     *
     * @param context 上下文对象
     * @param dpValue dp值
     * @return 四舍五入后的px值
     */
    public static int dp2px(Context context, float dpValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // applyDimension multiplies by the display density before rounding: 3dp at density 1.5
        // gives 4.5, which rounds to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics));
    }

    /**
     * 获取当前主题中指定属性的颜色
     */
    public static int getThemeColor(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        TypedArray array = context.obtainStyledAttributes(typedValue.data, new int[]{attr});
        // Falls back to 0 when the attribute resolves to no color; the TypedArray is recycled only
        // after the value has been read.
        int color = array.getColor(0, 0);
        array.recycle();
        return color;
    }

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        // getSize fills outSize in pixels for the default display, and x is the width.
        display.getSize(outSize);
        return outSize.x;
    }
}
