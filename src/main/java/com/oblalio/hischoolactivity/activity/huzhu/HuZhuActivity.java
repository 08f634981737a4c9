/*
 * Shows a screen whose header text and fragment both take the "titleName" intent extra. initWidget
 * puts a UserHuzuFragment into center_layout and passes that extra as its "title" argument. Both
 * back widgets finish the activity.
 */
package com.oblalio.hischoolactivity.activity.huzhu;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.fragment.huzhu.UserHuzuFragment;

public class HuZhuActivity extends BaseActivity {
    private LinearLayout LinBack;
    private ImageView back;
    private TextView title;
    private String titleName;
    @Override
    public void initWidget() {
        setContentView(R.layout.activity_public_fragment);
        titleName=getIntent().getStringExtra("titleName");
        LinBack= (LinearLayout) findViewById(R.id.LinBack);
        LinBack.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);

        back = (ImageView) findViewById(R.id.back);

        title.setText(titleName);
        back.setOnClickListener(this);
        FragmentManager fm = getSupportFragmentManager();
        // 开启Fragment事务
        FragmentTransaction ft = fm.beginTransaction();
        // A new fragment is created on each initWidget call and replaces whatever center_layout
        // holds.
        UserHuzuFragment fNewsFragment = new UserHuzuFragment();
        Bundle bundle=new Bundle();
        bundle.putString("title",titleName);
        fNewsFragment.setArguments(bundle);
        ft.replace(R.id.center_layout, fNewsFragment);
        // commitAllowingStateLoss lets the commit proceed even after state has been saved, at the
        // cost of the change possibly not being restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            // The image and its container share one action, so either tap closes the screen.
            case R.id.back:
            case R.id.LinBack:
                finish();
                break;
        }
    }
}
