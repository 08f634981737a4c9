/*
 * Stand-in for the klr tools library's Toasts helper (not served by any registry): a short toast.
 */
package com.klr.tools;

import android.content.Context;
import android.widget.Toast;

public class Toasts {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
