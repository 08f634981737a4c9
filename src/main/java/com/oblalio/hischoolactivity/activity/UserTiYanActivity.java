/*
 * Collects a feedback title and body and posts them to the server's report endpoint. initWidget
 * builds the screen and sends clicks on the submit button and both back controls to widgetClick.
 * widgetClick checks that neither field is blank before calling add. add sends the form
 * asynchronously through xUtils, then shows the server's message, or a toast on error or
 * cancellation.
 */
package com.oblalio.hischoolactivity.activity;

import com.oblalio.hischoolactivity.api.Api;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.utils.GetData;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserTiYanActivity extends BaseActivity {

    private Button commit;
    /**
     * title is the feedback heading input and con the body input; tou is the header bar text, not
     * an input.
     */
    private EditText title,con;
    private TextView tou;
    private LinearLayout LinBack;
    private ImageView back;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_user_ti_yan);
        commit= (Button) findViewById(R.id.commit);
        title= (EditText) findViewById(R.id.biaoti);
        con= (EditText) findViewById(R.id.content);
        tou= (TextView) findViewById(R.id.title);
        tou.setText("个人中心");

        LinBack= (LinearLayout) findViewById(R.id.LinBack);
        LinBack.setOnClickListener(this);
        back= (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.commit:
                // Blank checks use the trimmed text, so input of only spaces is rejected, and only
                // the first empty field is reported.
                if("".equals(title.getText().toString().trim())){
                    mSVProgressHUD.showInfoWithStatus("请输入标题");
                }
                else if("".equals(con.getText().toString().trim())){
                    mSVProgressHUD.showInfoWithStatus("请输入反馈内容");
                }
                else{
                    // The untrimmed text is sent, so leading or trailing spaces reach the server.
                    add(title.getText().toString(),con.getText().toString());
                }
                break;
            case R.id.LinBack:
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void add(String title,String content){
        RequestParams params =
                new RequestParams(Api.Server + "/api/report/add.do");
        params.addBodyParameter("title",title);
        params.addBodyParameter("content",content);
        // The callbacks fire after the request completes, so widgetClick returns at once; pressing
        // submit again sends another report.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response is parsed into Result and its message is shown whatever the outcome
                // field holds.
                Result result1= GetData.getData(Result.class,result);
                mSVProgressHUD.showInfoWithStatus(result1.getMessage());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
