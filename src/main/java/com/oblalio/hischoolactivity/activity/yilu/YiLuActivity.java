/*
 * Shows the user's journey list by placing a YiLuFragment in center_layout of a shared fragment
 * layout, with the title bar set from the "titleName" extra. The same title is handed to the
 * fragment as its "title" argument. The back icon and the layout around it both close the screen.
 */
package com.oblalio.hischoolactivity.activity.yilu;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.fragment.yilu.YiLuFragment;

/**
 * 我的一路
 */
public class YiLuActivity extends BaseActivity {
    private ImageView back;
    private LinearLayout LinBack;
    private TextView title;
    private String titleName;
    @Override
    public void initWidget() {
        setContentView(R.layout.activity_public_fragment);
        // The intent key here is "titleName", while the fragment receives the same value under
        // "title".
        titleName = getIntent().getStringExtra("titleName");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        LinBack = (LinearLayout) findViewById(R.id.LinBack);
        LinBack.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(titleName);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        YiLuFragment fNewsFragment = new YiLuFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title",titleName);
        fNewsFragment.setArguments(bundle);
        // replace removes any fragment already in center_layout. commitAllowingStateLoss commits
        // even after the activity's state has been saved, at the cost of that change not surviving
        // a restore.
        ft.replace(R.id.center_layout, fNewsFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.back:
            case R.id.LinBack:
                finish();
                break;
        }
    }
}
