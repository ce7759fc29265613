/*
 * Drives the app under Robolectric from LaunchActivity through each activity it starts, then
 * writes a PNG of the last one. The loop idles the main looper and takes any intent that was
 * started. It builds that activity with the intent and makes it the current screen. It stops once
 * no new screen has appeared for a while. The final screen's decor view is then laid out at a
 * fixed size and drawn into a bitmap.
 */
package com.landedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.landedor.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host: LaunchActivity in Robolectric against the stand-in server that is
 * already running (-Dlandedor.server, default http://127.0.0.1:8480/), follows the screens it
 * opens, and saves a screenshot of the one it reaches to target/screenshot.png. Not part of the
 * test run: the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The first screen gets 20 seconds to move on, and every switch resets the deadline to 5
        // seconds. So the loop ends 5 s after the last switch, or at 20 s if LaunchActivity never
        // starts another screen.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the tasks posted to the main thread so far, and the 50 ms sleep gives
            // work on other threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                end = System.currentTimeMillis() + 5000;
            }
            Thread.sleep(50);
        }
        View root = screen.getWindow().getDecorView();
        // Measuring exactly 480 by 800, to match the bitmap below, makes the drawing fill the
        // whole image.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + screen.getClass().getName() + " -> target/screenshot.png");
    }
}
