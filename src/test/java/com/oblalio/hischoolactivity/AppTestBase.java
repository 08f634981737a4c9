package com.oblalio.hischoolactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.AccountApi;
import backend.Backend;

/**
 * Starts the backend stand-in on the proxy port that surefire gives the JVM, points xUtils at this
 * test's Application, and drives screens: idle the main looper until a callback has landed, follow
 * the intents a screen starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // no request may run unless surefire made the stand-in the JVM's proxy
        assertEquals("http.proxyHost (surefire argLine)", "127.0.0.1", System.getProperty("http.proxyHost"));
        String port = System.getProperty("http.proxyPort");
        assertNotNull("http.proxyPort (surefire argLine)", port);
        backend = Backend.start(Integer.parseInt(port));
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** A member stored at the stand-in, as registration leaves one. */
    protected Map<String, Object> member(String username, String password, String schoolId) throws Exception {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", backend.newId());
        m.put("username", username);
        m.put("password", password);
        m.put("realname", username);
        m.put("sex", "男");
        m.put("school", AccountApi.school(backend, schoolId));
        m.put("enrollmentYear", "2015");
        m.put("icon", "/upload");
        backend.table("member").add(m);
        return m;
    }

    protected static void idleUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next toast (the HUD shows its text as one) and returns its text. */
    protected static String nextToast(int before) {
        idleUntil("a message", () -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static int toasts() {
        return ShadowToast.shownToastCount();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Waits for the screen that the app starts next, checks its class and opens it. */
    protected static <T extends Activity> T follow(Class<T> cls) {
        Intent[] next = new Intent[1];
        idleUntil(cls.getSimpleName() + " started", () ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return launch(cls, next[0]);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
