/*
 * Acts as a container. It titles the screen from the "titleName" extra, wires up the back button,
 * and places a SuseFragment in R.id.center_layout; the fragment supplies the content.
 */
package com.oblalio.hischoolactivity.activity.sushe;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.fragment.sushe.SuseFragment;

/**
 * 宿舍: 首页的栏目入口, 标题为 "titleName", 内容为宿舍列表
 */
public class SuSheActivity extends BaseActivity {

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_public_fragment);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("titleName"));
        LinearLayout LinBack = (LinearLayout) findViewById(R.id.LinBack);
        LinBack.setOnClickListener(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes any fragment already in the container, so running initWidget again does
        // not stack copies.
        ft.replace(R.id.center_layout, new SuseFragment());
        // commitAllowingStateLoss commits even after the activity state has been saved, instead of
        // throwing IllegalStateException. The transaction may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.LinBack:
                finish();
                break;
        }
    }
}
