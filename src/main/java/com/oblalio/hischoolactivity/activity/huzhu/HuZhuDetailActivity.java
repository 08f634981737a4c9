/*
 * Shows a fixed "同学互助" header over a HuZhuDetailFragment placed in center_layout. initWidget reads
 * the "messageId" and "columnId" intent extras and passes them under the same keys as fragment
 * arguments. Both back widgets finish the activity.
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
import com.oblalio.hischoolactivity.fragment.huzhu.HuZhuDetailFragment;

public class HuZhuDetailActivity extends BaseActivity {
    private LinearLayout LinBack;
    private ImageView back;
    private TextView title;
    private String id;

    private String messageId;
    private String columnId;
    @Override
    public void initWidget() {
        setContentView(R.layout.activity_public_fragment);
        id=getIntent().getStringExtra("id");
        messageId=getIntent().getStringExtra("messageId");
        columnId=getIntent().getStringExtra("columnId");
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        LinBack= (LinearLayout) findViewById(R.id.LinBack);
        LinBack.setOnClickListener(this);
        // The header text is fixed here rather than taken from the intent.
        title.setText("同学互助");
        back.setOnClickListener(this);
        FragmentManager fm = getSupportFragmentManager();
        // 开启Fragment事务
        FragmentTransaction ft = fm.beginTransaction();
        HuZhuDetailFragment fNewsFragment = new HuZhuDetailFragment();
        Bundle bundle=new Bundle();
        // Missing extras arrive as null and are passed to the fragment unchanged.
        bundle.putString("messageId",messageId);
        bundle.putString("columnId",columnId);
        fNewsFragment.setArguments(bundle);
        ft.replace(R.id.center_layout, fNewsFragment);
        // Committing with state loss allowed means this replacement may not be restored if state
        // was already saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            // Either back widget closes the screen.
            case R.id.back:
            case R.id.LinBack:
                finish();
                break;
        }
    }
}
