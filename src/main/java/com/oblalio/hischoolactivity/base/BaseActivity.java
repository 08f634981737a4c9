/*
 * Common setup for the app's activities. onCreate stores the activity in a static field, builds a
 * progress HUD, and builds xUtils image options that stretch images to fit and show a default
 * drawable while loading and on failure. It then calls the subclass's initWidget. Clicks on views
 * that use the activity as their listener are passed to widgetClick.
 */
package com.oblalio.hischoolactivity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.oblalio.hischoolactivity.R;

import org.xutils.image.ImageOptions;

/**
 * Base for the app's activities: builds the HUD and the image options, then initWidget();
 * clicks go to widgetClick.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    public static Context context;//当前界面
    public SVProgressHUD mSVProgressHUD; //加载提示
    public ImageOptions imageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mSVProgressHUD = new SVProgressHUD(this);
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.moren)
                .setFailureDrawableId(R.mipmap.moren)
                .setUseMemCache(true)
                .build();
        // initWidget runs last, so subclasses can already use mSVProgressHUD and imageOptions
        // inside it.
        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume so the static context points at the foreground activity after
        // returning from another one.
        context = this;
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    public abstract void initWidget();

    public abstract void widgetClick(View v);
}
