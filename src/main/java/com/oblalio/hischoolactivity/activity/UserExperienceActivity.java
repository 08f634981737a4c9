/*
 * Shows UserExperienceFragment in center_layout under the shared header, titled with the user
 * experience feedback text; the back arrow and LinBack close the screen.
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
import com.oblalio.hischoolactivity.fragment.UserExperienceFragment;

public class UserExperienceActivity extends BaseActivity {

    private LinearLayout LinBack;
    private ImageView back;
    private TextView title;

    @Override
    public void initWidget() {
        // Uses the same single-fragment layout as the other header screens; center_layout is the
        // fragment slot.
        setContentView(R.layout.activity_public_fragment);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        LinBack = (LinearLayout) findViewById(R.id.LinBack);
        LinBack.setOnClickListener(this);
        title.setText("用户体验反馈");
        back.setOnClickListener(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        UserExperienceFragment fNewsFragment = new UserExperienceFragment();
        ft.replace(R.id.center_layout, fNewsFragment);
        // Committed once during setup and never replaced afterwards.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // LinBack and the back arrow inside it close the screen.
            case R.id.LinBack:
            case R.id.back:
                finish();
                break;
        }
    }

}
