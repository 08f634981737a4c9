/*
 * Lets the user publish a journey. initWidget binds the form, and widgetClick checks the five
 * fields in order; if all are filled, getList posts them to the add endpoint. On a successful add,
 * the id read from the response's result goes to editYiLu together with the same fields. editYiLu
 * posts them again to the update endpoint with status "0" and closes the screen after showing the
 * server's message. The departure date is set only through the onTouchs date dialog, which writes
 * it into chufaTime.
 */
package com.oblalio.hischoolactivity.activity.yilu;

import com.oblalio.hischoolactivity.api.Api;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.utils.GetData;
import com.klr.tools.Toasts;

import java.util.Calendar;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发布一路活动
 */
public class AddYiLuActivity extends BaseActivity {

    private ImageView back;         //返回
    private TextView title;         //标题
    /**
     * Set once from the "title" intent extra and shown as-is in the title view.
     */
    private String titles;          //标题名称
    private LinearLayout LinBack;   //返回
    private EditText chufaCity;     //出发城市
    private EditText mudiCity;      //目的城市
    private EditText jiaotonggongju; //交通工具
    private EditText content;       //同行详述
    /**
     * Filled by the date dialog as year-month-day text; widgetClick reads it back and sends it as
     * the time parameter.
     */
    private TextView chufaTime;     //出发时间
    private Button fabu;            //发布


    @Override
    public void initWidget() {
        setContentView(R.layout.activity_add_yi_lu);
        titles = getIntent().getStringExtra("title");
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        chufaCity = (EditText) findViewById(R.id.chufaCity);
        mudiCity = (EditText) findViewById(R.id.mudiCity);
        jiaotonggongju = (EditText) findViewById(R.id.jiaotonggongju);
        content = (EditText) findViewById(R.id.content);
        chufaTime = (TextView) findViewById(R.id.chufaTime);
        fabu = (Button) findViewById(R.id.fabu);
        LinBack = (LinearLayout) findViewById(R.id.LinBack);
        // Each of these four views uses this activity as its click listener; widgetClick tells
        // them apart by view id.
        LinBack.setOnClickListener(this);
        title.setText(titles);
        back.setOnClickListener(this);
        fabu.setOnClickListener(this);
        chufaTime.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.fabu:                                                     //发布
                // Fields are checked in display order and only the first empty one is reported.
                // Whitespace-only input counts as empty because of trim, so "  " fails here while
                // " a " passes.
                if (chufaCity.getText().toString().trim().equals("")){
                    mSVProgressHUD.showInfoWithStatus("请填写出发城市");
                }else if (mudiCity.getText().toString().trim().equals("")){
                    mSVProgressHUD.showInfoWithStatus("请填写目的城市");
                }else if (chufaTime.getText().toString().trim().equals("")){
                    mSVProgressHUD.showInfoWithStatus("请填写出发时间");
                }else if (jiaotonggongju.getText().toString().trim().equals("")){
                    mSVProgressHUD.showInfoWithStatus("请填写交通工具");
                }else if (content.getText().toString().trim().equals("")){
                    mSVProgressHUD.showInfoWithStatus("请填写同行详述");
                }else {
                    // The values are sent untrimmed, so spaces around text that passed the check
                    // reach the server.
                    getList(chufaCity.getText().toString(),
                            mudiCity.getText().toString(),
                            chufaTime.getText().toString(),
                            jiaotonggongju.getText().toString(),
                            content.getText().toString());

                }
                break;
            case R.id.chufaTime:                                                //出发时间
                // Opens the date dialog; chufaTime gets no text any other way.
                onTouchs();
                break;
            // The back icon and the layout around it both close the screen without sending
            // anything.
            case R.id.back:
            case R.id.LinBack:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 发布一路
     * @param from              出发
     * @param to                到达
     * @param time              时间
     * @param transport         交通工具
     * @param introduction       详述
     */
    private void getList(final String from, final String to, final String time, final String transport, final String introduction) {
        // Publishing takes two requests: this one creates the journey, and its response's result
        // is then used as the id for editYiLu.
        RequestParams params = new RequestParams(Api.Server + "/api/journey/add.do");
        params.addBodyParameter("from", from);
        params.addBodyParameter("to", to);
        params.addBodyParameter("time", time);
        params.addBodyParameter("transport", transport);
        params.addBodyParameter("introduction", introduction);
        // The post is asynchronous, so the method returns at once and the follow-up request starts
        // only in onSuccess.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                // The body is parsed into Result, and its result value is taken as the new
                // journey's id; the final parameters let the same five values be reused unchanged
                // in the second request.
                Result yiLu = GetData.getData(Result.class, result);
                editYiLu(from,to,time,transport,introduction,yiLu.getResult());                                 //发布一路

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network or server error only the exception message is shown, and the form
                // stays open so the user can try again.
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

    /**
     * 修改一路
     * @param from
     * @param to
     * @param time
     * @param transport
     * @param introduction
     * @param id
     */
    private void editYiLu(String from,String to,String time,String transport,String introduction,String id){
        // Sends the same five fields again, plus status "0" and the id returned by the add
        // request.
        RequestParams params = new RequestParams(Api.Server + "/api/journey/update.do");
        params.addBodyParameter("from", from);
        params.addBodyParameter("to", to);
        params.addBodyParameter("time", time);
        params.addBodyParameter("transport", transport);
        params.addBodyParameter("introduction", introduction);
        params.addBodyParameter("status", "0");
        params.addBodyParameter("id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                Result result1 = GetData.getData(Result.class, result);
                // The server's message is shown, and the screen closes only after this second
                // request succeeds.
                Toasts.show(getApplicationContext(),result1.getMessage());
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // If this second request fails, the screen stays open and the journey created by
                // getList is left as it is.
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

    /**
     * 日历
     */
    private void onTouchs() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddYiLuActivity.this, AlertDialog.THEME_HOLO_LIGHT);  // 先得到构造器.
        // The dialog content comes from date_time_dialog, and the picker inside it is the only
        // input read.
        View view = View.inflate(AddYiLuActivity.this, R.layout.date_time_dialog, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker1);
        builder.setView(view);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The picker starts at today's date and has no change listener; its value is read only
        // when the confirm button is pressed.
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
        builder.setTitle("选取日期");
        // 设置确定按钮
        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringBuffer sb = new StringBuffer();
                // DatePicker months count from 0, hence the +1. %02d pads month and day, so month
                // index 2 and day 5 become "03" and "05" in a yyyy-MM-dd string.
                sb.append(String.format("%d-%02d-%02d",
                        datePicker.getYear(),
                        datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth()));
                chufaTime.requestFocus();
                chufaTime.setText(sb);
            }
        });
        // 生成AlertDialog
        Dialog dialog = builder.create();
        // No cancel button is set; dismissing the dialog leaves chufaTime unchanged.
        dialog.show();
    }
}
