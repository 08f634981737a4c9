/*
 * Shows the name passed in the "name" extra with a registration message; if the extra is missing,
 * the text starts with "null". The go button opens MainActivity and closes this page, so Back does
 * not return to it.
 */
package com.oblalio.hischoolactivity.activity;

import android.view.View;
import android.widget.TextView;

import com.oblalio.hischoolactivity.MainActivity;
import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.utils.Tools;

/**
 * 注册成功
 */
public class SuccessActivity extends BaseActivity {

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_success);
        ((TextView) findViewById(R.id.title)).setText("注册成功");
        ((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("name") + "，注册成功");
        findViewById(R.id.go).setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.go:
                Tools.single(this, MainActivity.class);
                finish();
                break;
        }
    }
}
