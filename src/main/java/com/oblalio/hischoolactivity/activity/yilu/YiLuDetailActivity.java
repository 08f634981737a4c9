/*
 * Shows one journey's details by hosting a YiLuDetailFragment in center_layout. The "columnId" and
 * "messageId" intent extras are passed on unchanged as fragment arguments under the same keys, and
 * the "title" extra fills the title bar. The back icon and its layout both finish the activity.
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
import com.oblalio.hischoolactivity.fragment.yilu.YiLuDetailFragment;

/**
 * 一路详情
 */
public class YiLuDetailActivity extends BaseActivity {

    private ImageView back;
    private LinearLayout LinBack;
    private TextView title;
    private String titles;
    private String columnId;
    private String messageId;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_public_fragment);
        titles = getIntent().getStringExtra("title");
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        LinBack = (LinearLayout) findViewById(R.id.LinBack);
        LinBack.setOnClickListener(this);
        back.setOnClickListener(this);
        title.setText(titles);
        columnId = getIntent().getStringExtra("columnId");
        messageId = getIntent().getStringExtra("messageId");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        YiLuDetailFragment fNewsFragment = new YiLuDetailFragment();
        Bundle bundle = new Bundle();
        // If either extra is missing, getStringExtra returns null and the fragment receives null
        // for that key.
        bundle.putString("messageId", messageId);
        bundle.putString("columnId", columnId);
        fNewsFragment.setArguments(bundle);
        ft.replace(R.id.center_layout, fNewsFragment);
        // Committed allowing state loss, so it does not throw when called after the activity's
        // state was saved.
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
