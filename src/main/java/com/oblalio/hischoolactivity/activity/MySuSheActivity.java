/*
 * Shows MySuSheFragment in center_layout under the shared header, whose title is the "my
 * dormitory" text; the back arrow and LinBack close the screen.
 */
package com.oblalio.hischoolactivity.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.fragment.MySuSheFragment;

/**
 * 我的宿舍
 */
public class MySuSheActivity extends BaseActivity {

    private LinearLayout LinBack;
    private ImageView back;
    private TextView title;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_public_fragment);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        LinBack = (LinearLayout) findViewById(R.id.LinBack);
        LinBack.setOnClickListener(this);
        title.setText("我的宿舍");
        back.setOnClickListener(this);
        // The fragment is placed once, when the widgets are set up; this screen never replaces it.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        MySuSheFragment fNewsFragment = new MySuSheFragment();
        ft.replace(R.id.center_layout, fNewsFragment);
        // With commitAllowingStateLoss, the commit does not throw if the state has already been
        // saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // The back arrow and LinBack close the screen. Other ids are ignored.
            case R.id.back:
            case R.id.LinBack:
                finish();
                break;
        }
    }

}
