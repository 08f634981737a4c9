/*
 * A full-width pop-up that wraps the height of the inflated layout; getView returns that view, so
 * callers can find its buttons and attach listeners.
 */
package com.oblalio.hischoolactivity.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 选择图片的弹出框: shows the given layout; a touch outside it closes it.
 */
public class SelectPicPopupWindow extends PopupWindow {
    private final View mMenuView;

    public SelectPicPopupWindow(Activity context, int layout, int rootId) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(layout, null);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // The half-transparent black background, together with focusable and outside-touchable,
        // lets a touch outside the content close the window.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        setOutsideTouchable(true);
    }

    public View getView() {
        return mMenuView;
    }
}
