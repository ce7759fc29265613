/*
 * Base of the Robolectric tests. One server is started lazily per JVM and shared by all tests, and
 * each test begins with it reset and the application context at hand. Helpers write a login into
 * the app's preferences and poll the main looper until work done on request threads has produced a
 * result.
 */
package com.landedor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.Main;

/**
 * Base of the app's tests: the stand-in server (stubs/server) runs in-process on a free loopback
 * port, reset before each test, and AppUtils reads its root from the system property.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** User 10001 of stubs/server/seed.json and its token. */
    public static final String USER = "10001";
    public static final String PHONE = "13800000001";
    public static final String TOKEN = "0123456789abcdef0123456789abcdef";
    /** The verification code that the server hands out in the tests. */
    public static final String CODE = "123456";

    /**
     * Created once by server() and kept for the JVM's lifetime; tests only reset it.
     */
    private static Main server;

    public Context context;

    /**
     * Synchronized so that concurrent first calls start a single server. Port 0 lets the system
     * pick a free port. A failed start is rethrown unchecked and leaves server null, so the next
     * call tries again.
     */
    public static synchronized Main server() {
        if (server == null) {
            try {
                server = Main.start("127.0.0.1", 0, "stubs/server/seed.json",
                        Collections.singletonMap("code", CODE));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("landedor.server", server.root());
        }
        return server;
    }

    @Before
    public void startServer() throws Exception {
        // reset() puts the store back to its seed contents, so every test sees the same users and
        // items.
        server().reset();
        context = ApplicationProvider.getApplicationContext();
    }

    /** Stores user 10001's account and token where LoginActivity puts them. */
    public void logIn() {
        logIn(PHONE, TOKEN);
    }

    /** Logs in a new user of this phone, who has published nothing. */
    public void logInNew(String phone) {
        // rotateToken gives the user with this phone a fresh token, and that token is saved as the
        // login.
        logIn(phone, server().store().rotateToken(server().store().userForMobile(phone)));
    }

    private void logIn(String phone, String token) {
        // commit() writes synchronously, so an activity built right afterwards sees the login.
        context.getSharedPreferences(context.getString(R.string.prefs), Context.MODE_PRIVATE).edit()
                .putString(context.getString(R.string.phone), phone)
                .putString(context.getString(R.string.onlineToken), token)
                .commit();
    }

    /** The rows of the list's adapter; 0 before it has one. */
    public static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Runs the main looper until {@code condition} holds (the requests run on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Each round idles the main looper so that callbacks posted by request threads run before
        // the condition is checked, then sleeps 20 ms. After 30 seconds the test fails.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }
}
