/*
 * Stand-in for the klr tools library's SharedPreference helper (not served by any registry):
 * string values kept in the app's SharedPreferences.
 */
package com.klr.tools;

import android.content.Context;

public class SharedPreference {
    private static final String NAME = "config";

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static Object get(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
