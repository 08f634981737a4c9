/*
 * Shows a title from the "titleName" intent extra and fills its center container with an
 * XiDengFragment. The same title is passed to the fragment under the key "title", and back taps
 * close the screen.
 */
package com.oblalio.hischoolactivity.activity.xinlihua;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.fragment.xinlihua.XiDengFragment;

/**
 * 在第二个界面放fragment
 *
 */
public class XinLiHuaActivity extends BaseActivity {

    private ImageView back;
    private TextView title;
    private String titleName;
    private LinearLayout LinBack;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_public_fragment);
        titleName = getIntent().getStringExtra("titleName");
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        LinBack = (LinearLayout) findViewById(R.id.LinBack);
        LinBack.setOnClickListener(this);
        title.setText(titleName);
        back.setOnClickListener(this);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        XiDengFragment fNewsFragment = new XiDengFragment();

        Bundle bundle = new Bundle();
        bundle.putString("title", titleName);
        fNewsFragment.setArguments(bundle);
        // replace removes any fragment already in center_layout before adding this one.
        ft.replace(R.id.center_layout, fNewsFragment);
        // Commits even if the activity state has already been saved, so this change can be lost if
        // that saved state is later restored.
        ft.commitAllowingStateLoss();
    }


    @Override
    public void widgetClick(View v) {
        // The back icon and its layout both finish the activity.
        switch (v.getId()) {
            case R.id.back:
            case R.id.LinBack:
                finish();
                break;
        }
    }
}
