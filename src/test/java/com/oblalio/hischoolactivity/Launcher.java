package com.oblalio.hischoolactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.hischoolactivity.activity.LoginActivity;
import com.oblalio.hischoolactivity.api.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import backend.Backend;

/**
 * Starts the app the way its host does (README): the launcher activity under Robolectric, against
 * the backend stand-in already running on the proxy port; prints what the screen shows and saves a
 * screenshot to target/screenshots/launcher.png; then logs in a member and does the same for the
 * home (home.png). Not named *Test: it runs only when asked for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        assertEquals("https.proxyHost (surefire argLine)", "127.0.0.1", System.getProperty("https.proxyHost"));
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        HttpsURLConnection.setDefaultSSLSocketFactory(Backend.tls(false).getSocketFactory());
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(a, "launcher");

        // a member to log in with (the stand-in answers that the name is taken from the second start on)
        HttpURLConnection register = (HttpURLConnection) new URL(Api.Server + "/api/member/register.do").openConnection();
        register.setDoOutput(true);
        register.getOutputStream().write(("username=demo&password=demo&schoolId=1&enrollmentYear=2016&sex=" + URLEncoder.encode("男", "UTF-8")).getBytes("UTF-8"));
        System.out.println("register demo: " + new String(register.getInputStream().readAllBytes(), "UTF-8"));
        AppTestBase.type(a, R.id.username, "demo");
        AppTestBase.type(a, R.id.password, "demo");
        AppTestBase.click(a, R.id.login);
        MainActivity main = AppTestBase.follow(MainActivity.class);
        ListView list = main.findViewById(R.id.list);
        TextView weather = main.findViewById(R.id.weather);
        AppTestBase.idleUntil("the home", () -> list.getAdapter() != null && weather.length() > 0);
        show(main, "home");
    }

    /** Prints what the screen shows and saves its screenshot to target/screenshots/NAME.png. */
    private static void show(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("=== " + a.getClass().getSimpleName() + " ===");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String shown = t.getText().length() > 0 ? t.getText().toString() : "(" + t.getHint() + ")";
            System.out.println(v.getClass().getSimpleName() + ": " + shown);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
