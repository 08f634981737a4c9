/*
 * Shows the details of one activity. It takes the serializable "key" extra from the launching
 * intent and passes it, unchanged and under the same key, to a HuoDongDetailFragment placed in
 * center_layout. Both the back icon and the back bar close the screen.
 */
package com.oblalio.hischoolactivity.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.bean.ActivityListResultRows;
import com.oblalio.hischoolactivity.fragment.HuoDongDetailFragment;

public class IndexHuoDongActivity extends BaseActivity {

    private TextView title;
    private LinearLayout LinBack;
    private ImageView back;
    private ActivityListResultRows activityRows;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_public_fragment);
        title = (TextView) findViewById(R.id.title);
        title.setText("活动详情");
        back = (ImageView) findViewById(R.id.back);
        LinBack = (LinearLayout) findViewById(R.id.LinBack);
        LinBack.setOnClickListener(this);
        back.setOnClickListener(this);
        // If the extra is absent, null is forwarded to the fragment as is.
        activityRows = (ActivityListResultRows) getIntent().getSerializableExtra("key");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        HuoDongDetailFragment fNewsFragment = new HuoDongDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key", activityRows);
        fNewsFragment.setArguments(bundle);
        ft.replace(R.id.center_layout, fNewsFragment);
        // Commits even if the activity state has already been saved, so this replacement can be
        // lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // Both ids fall through to the same finish call.
            case R.id.LinBack:
            case R.id.back:
                finish();
                break;
        }
    }

}
