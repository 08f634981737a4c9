/*
 * Static helpers: single and bundle start an activity, with optional extras, and MD5 turns a
 * string's UTF-8 bytes into a lowercase hex digest.
 */
package com.oblalio.hischoolactivity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.security.MessageDigest;

public class Tools {

    /** 带参数跳转 */
    public static void bundle(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a Context that is not an Activity, such as the Application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 无参数跳转 */
    public static void single(Context context, Class<?> cls) {
        bundle(context, cls, null);
    }

    /** MD5 十六进制串 */
    public static String MD5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // %02x prints each signed byte as two hex digits (a byte of -1 gives "ff"), so the
                // 16-byte digest becomes 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
