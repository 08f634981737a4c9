/*
 * Stand-in for the SVProgressHUD library (not served by any registry): the status text shows as a
 * toast.
 */
package com.bigkoo.svprogresshud;

import android.content.Context;
import android.widget.Toast;

public class SVProgressHUD {
    private final Context context;

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    public void showWithStatus(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void showInfoWithStatus(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void dismiss() {
    }
}
