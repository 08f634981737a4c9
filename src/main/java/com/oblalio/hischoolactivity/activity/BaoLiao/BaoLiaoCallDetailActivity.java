/*
 * Shows a screen titled from the "title" extra that hosts a BaoLiaoCallFragment in
 * R.id.center_layout. initWidget reads the "messageId" and "columnId" extras, passes them to the
 * fragment in a Bundle under the same keys, and commits with commitAllowingStateLoss so the
 * replace is not refused if the activity's state has already been saved. Only the LinBack
 * container is given a click listener, and widgetClick finishes the activity for it.
 */
package com.oblalio.hischoolactivity.activity.BaoLiao;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.fragment.BaoLiaoFragment.BaoLiaoCallFragment;

public class BaoLiaoCallDetailActivity  extends BaseActivity {
    private LinearLayout LinBack;
    private TextView title ;
    private ImageView back ;
    private String titles,messageId,columnId;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_public_fragment);
        titles = getIntent().getStringExtra("title");
        title = (TextView) findViewById(R.id.title);
        back = (ImageView)findViewById(R.id.back);
        LinBack = ((LinearLayout) findViewById(R.id.LinBack));

        LinBack.setOnClickListener(this);

        title.setText(titles);

        columnId = getIntent().getStringExtra("columnId");
        messageId = getIntent().getStringExtra("messageId");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        BaoLiaoCallFragment fNewsFragment = new BaoLiaoCallFragment();
        Bundle bundle = new Bundle();
        // Extras are forwarded as read; one missing from the Intent is stored as null.
        bundle.putString("messageId", messageId);
        bundle.putString("columnId", columnId);
        fNewsFragment.setArguments(bundle);
        ft.replace(R.id.center_layout, fNewsFragment);
        ft.commitAllowingStateLoss();

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){

            case R.id.LinBack:
                finish();
                break;
        }
    }
}
