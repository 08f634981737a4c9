package com.oblalio.hischoolactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.oblalio.hischoolactivity.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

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
        assertEquals("https.proxyHost (surefire argLine)", "127.0.0.1", System.getProperty("https.proxyHost"));
        String port = System.getProperty("https.proxyPort");
        assertNotNull("https.proxyPort (surefire argLine)", port);
        backend = Backend.start(Integer.parseInt(port));
        HttpsURLConnection.setDefaultSSLSocketFactory(Backend.tls(false).getSocketFactory());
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

    /** How many times the app has asked the stand-in for this path (answered, in the log). */
    protected long asked(String path) {
        return backend.log.stream().filter(l -> l.startsWith("GET " + path + " ")).count();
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

    /** Logs in a member stored at the stand-in (password "pw") as a user does; returns the member. */
    protected Map<String, Object> logIn(String name, String schoolId) throws Exception {
        Map<String, Object> m = member(name, "pw", schoolId);
        LoginActivity a = launch(LoginActivity.class);
        type(a, R.id.username, name);
        type(a, R.id.password, "pw");
        click(a, R.id.login);
        follow(MainActivity.class);
        return m;
    }

    protected static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void later(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** Types a comment under a detail and sends it; returns the message shown. */
    protected static String send(Fragment f, String comment) {
        ((TextView) f.getView().findViewById(R.id.contents)).setText(comment);
        int n = toasts();
        tap(f.getView().findViewById(R.id.push));
        return nextToast(n);
    }

    /** Taps the grid's add cell, then this entry of the pop-up; returns what it started for a result. */
    protected static IntentForResult choose(Activity a, int entry) {
        GridView grid = a.findViewById(R.id.grideList);
        shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry));
        return shadowOf(a).getNextStartedActivityForResult();
    }

    protected final Map<String, Integer> answered = new ConcurrentHashMap<>();

    /** Holds the stand-in's answers on these paths (it answers one call at a time) until the latch opens; counts them. */
    protected CountDownLatch hold(String... paths) {
        CountDownLatch open = new CountDownLatch(1);
        for (String path : paths) {
            Backend.Handler h = backend.routes.get(path);
            backend.routes.put(path, c -> {
                open.await();
                Object answer = h.handle(c);
                answered.merge(path, 1, Integer::sum);
                return answer;
            });
        }
        return open;
    }

    /** A fragment's banner, once its ads have answered. */
    protected static ViewPager banner(Fragment f) {
        ViewPager[] p = new ViewPager[1];
        idleUntil("banner", () -> (p[0] = (ViewPager) f.getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content).getView()).getAdapter() != null);
        return p[0];
    }

    /** The banner's page count once its ads have answered (the ads and wrap copies). */
    protected static int bannerPages(Fragment f) {
        return banner(f).getAdapter().getCount();
    }

    /** The stand-in answers this path with an empty list, as for a column with no banner ads. */
    protected void answerEmpty(String path) {
        backend.routes.put(path, c -> Backend.answer(true, "", new ArrayList<>()));
    }

    /** The stand-in fails this path (HTTP 500), as a network or server error does. */
    protected void failing(String path) {
        backend.routes.put(path, c -> {
            throw new IllegalStateException("down");
        });
    }

    /** Rebuilds the fragment's view on the same instance, as coming back from the back stack does. */
    protected static void rebuildView(Fragment f) {
        f.getFragmentManager().beginTransaction().detach(f).commitNow();
        f.getFragmentManager().beginTransaction().attach(f).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets answers that are under way land for this long, idling the main looper. */
    protected static void settle(int ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The progress HUD as a screen leaves it: showing its status, or dismissed (""). */
    protected static class Hud extends SVProgressHUD {
        String status = "";

        Hud(Context c) {
            super(c);
        }

        @Override public void showWithStatus(String text) { status = text; }
        @Override public void dismiss() { status = ""; }
    }

    /** The media provider: a content Uri's last segment names a file in this folder. */
    public static class Media extends ContentProvider {
        static File dir;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            c.addRow(new Object[]{new File(dir, uri.getLastPathSegment()).getPath()});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A file of the media provider's folder, as a picker or recorder hands it back. */
    protected static Uri media(String name) throws Exception {
        Files.write(new File(Media.dir, name).toPath(), ("bytes of " + name).getBytes());
        return Uri.parse("content://media/external/files/" + name);
    }
}
