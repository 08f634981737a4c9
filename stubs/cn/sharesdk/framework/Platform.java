/*
 * Stand-in for a sign-in platform of the SDK (QQ, WeChat, Weibo ...): showUser authorises at once
 * and reports a user id that stays the same for this platform on this device, and a new token.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    private final Context context;
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.set(null, null);
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public void showUser(String account) {
        SharedPreferences prefs = context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE);
        String uid = prefs.getString(name, null);
        if (uid == null) {
            uid = name + "-" + UUID.randomUUID();
            prefs.edit().putString(name, uid).apply();
        }
        db.set(uid, UUID.randomUUID().toString());
        if (listener != null) {
            listener.onComplete(this, 0, new HashMap<String, Object>());
        }
    }

    public PlatformDb getDb() {
        return db;
    }
}
