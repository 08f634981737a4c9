/*
 * Builds the home screen and turns six entry views into navigation buttons. initWidget puts
 * IndexFragment into the main content area and registers the activity itself as the click listener
 * of each entry view. widgetClick maps each view id to one destination activity, which it opens
 * with Tools.single.
 */
package com.oblalio.hischoolactivity;

import android.view.View;

import com.oblalio.hischoolactivity.activity.ChangePasswordActivity;
import com.oblalio.hischoolactivity.activity.UserExperienceActivity;
import com.oblalio.hischoolactivity.activity.UserHelpActivity;
import com.oblalio.hischoolactivity.activity.MyCenterActivity;
import com.oblalio.hischoolactivity.activity.MySuSheActivity;
import com.oblalio.hischoolactivity.activity.MyFaBuActivity;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.fragment.IndexFragment;
import com.oblalio.hischoolactivity.utils.Tools;

/**
 * 登录后的主界面: 首页, 下方一排各个入口
 */
public class MainActivity extends BaseActivity {

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_home);
        // replace removes any fragment already in R.id.main_content, so running initWidget again
        // does not stack a second IndexFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new IndexFragment()).commit();
        findViewById(R.id.changePassword).setOnClickListener(this);
        findViewById(R.id.experience).setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);
        findViewById(R.id.myCenter).setOnClickListener(this);
        findViewById(R.id.myDorm).setOnClickListener(this);
        findViewById(R.id.myFaBu).setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        // Ids with no case fall through and nothing happens, so a new entry needs both a listener
        // in initWidget and a case here.
        switch (v.getId()) {
            case R.id.changePassword:
                Tools.single(this, ChangePasswordActivity.class);
                break;
            case R.id.experience:
                Tools.single(this, UserExperienceActivity.class);
                break;
            case R.id.help:
                Tools.single(this, UserHelpActivity.class);
                break;
            case R.id.myCenter:
                Tools.single(this, MyCenterActivity.class);
                break;
            case R.id.myDorm:
                Tools.single(this, MySuSheActivity.class);
                break;
            case R.id.myFaBu:
                Tools.single(this, MyFaBuActivity.class);
                break;
        }
    }
}
