/*
 * Stand-in for the sign-in SDK's entry point (third-party sign-in; its service can't be had here):
 * hands out a platform by name.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static Context context;

    public static void initSDK(Context c) {
        context = c.getApplicationContext();
    }

    /** A new handle on the named platform, not yet authorised. */
    public static Platform getPlatform(String name) {
        return new Platform(context, name);
    }
}
