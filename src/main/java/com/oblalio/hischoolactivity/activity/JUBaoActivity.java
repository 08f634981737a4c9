/*
 * Collects a reason for a report and posts it together with two ids passed in by the caller.
 * initWidget reads messageId and columnId from the intent. A click on submit checks that the
 * reason is not empty, then report() sends a form POST and closes the screen once the server
 * answers.
 */
package com.oblalio.hischoolactivity.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.api.Report;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.utils.GetData;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 举报: 填写原因, 与内容的 messageId, columnId 一起提交
 */
public class JUBaoActivity extends BaseActivity {
    private EditText content;
    /**
     * Ids of the reported item, read once in initWidget. Either one is null if the caller did not
     * pass it.
     */
    private String messageId, columnId;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_jubao);
        ((TextView) findViewById(R.id.title)).setText("举报");
        messageId = getIntent().getStringExtra("messageId");
        columnId = getIntent().getStringExtra("columnId");
        content = (EditText) findViewById(R.id.content);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.LinBack).setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Only an exactly empty field is refused. There is no trim, so a reason made only
                // of spaces passes this check.
                if (content.getText().toString().equals("")) {
                    mSVProgressHUD.showInfoWithStatus("请填写举报原因");
                } else {
                    report();
                }
                break;
            case R.id.LinBack:
                finish();
                break;
        }
    }

    private void report() {
        RequestParams params = new RequestParams(Report.add);
        // The three values are sent as plain form fields, exactly as they are.
        params.addBodyParameter("messageId", messageId);
        params.addBodyParameter("columnId", columnId);
        params.addBodyParameter("content", content.getText().toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Result result1 = GetData.getData(Result.class, result);
                // finish follows right after the message, so the screen closes whether or not the
                // server accepted the report.
                mSVProgressHUD.showInfoWithStatus(result1.getMessage());
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure keeps the screen and the typed reason, so submit can be
                // pressed again.
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
