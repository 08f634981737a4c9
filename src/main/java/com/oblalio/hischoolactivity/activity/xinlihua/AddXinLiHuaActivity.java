/*
 * Screen for writing a new entry: the user enters a title and body, picks one of three type
 * buttons and toggles an anonymous flag. Publishing validates the text and then sends two POST
 * requests in sequence. getList posts the add request. Its success callback passes the parsed
 * getResult value as the id to editXinLiHua, which posts the same fields plus status 0 and closes
 * the screen on success. buttonType and nimingi hold the current selections between clicks.
 */
package com.oblalio.hischoolactivity.activity.xinlihua;

import android.os.Bundle;
import android.util.Log;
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
import com.klr.tools.Toasts;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 添加心理话
 *
 */
public class AddXinLiHuaActivity extends BaseActivity {

    private ImageView back;
    private TextView title;
    private String titles;
    private LinearLayout LinBack;
    private EditText biaoti, content;
    private Button bb, zq, nxdb, fabu;
    /**
     * Type code sent as "type": 1, 2 or 3, set by the bb, zq and nxdb buttons. It stays at 1 until
     * another button is pressed.
     */
    private int buttonType = 1;   //类型
    /**
     * Anonymous flag sent as "anonymous". It starts at 0 and each tap on nimingLin toggles it
     * between 0 and 1.
     */
    private int nimingi = 0;
    private LinearLayout nimingLin;
    private ImageView nimingImage;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_add_xin_li_hua);
        // The header text comes from the launching intent's "title" extra.
        titles = getIntent().getStringExtra("title");
        title = (TextView) findViewById(R.id.title);
        title.setText(titles);
        back = (ImageView) findViewById(R.id.back);
        LinBack = (LinearLayout) findViewById(R.id.LinBack);
        LinBack.setOnClickListener(this);

        biaoti = (EditText) findViewById(R.id.biaoti);
        bb = (Button) findViewById(R.id.bb);
        zq = (Button) findViewById(R.id.zq);
        nxdb = (Button) findViewById(R.id.nxdb);
        fabu = (Button) findViewById(R.id.fabu);
        content = (EditText) findViewById(R.id.content);
        nimingImage = (ImageView) findViewById(R.id.nimingImage);
        nimingLin = (LinearLayout) findViewById(R.id.nimingLin);

        bb.setOnClickListener(this);
        zq.setOnClickListener(this);
        nxdb.setOnClickListener(this);
        fabu.setOnClickListener(this);
        // The whole row container, not just the image, receives taps for the anonymous toggle.
        nimingLin.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.fabu:
                // Emptiness is checked on trimmed text, so whitespace-only input is rejected, but
                // the untrimmed strings are what get sent.
                if (biaoti.getText().toString().trim().equals("")) {
                    mSVProgressHUD.showInfoWithStatus("请输入标题");
                } else if (content.getText().toString().trim().equals("")) {
                    mSVProgressHUD.showInfoWithStatus("请输入正文");
                } else {
                    // Captures the type and anonymous selections current at the moment of the tap.
                    getList(biaoti.getText().toString(), buttonType, nimingi, content.getText().toString());
                }
                break;
            case R.id.bb:
                clear();
                bb.setBackgroundResource(R.mipmap.search1);
                buttonType = 1;
                break;
            case R.id.zq:
                clear();
                zq.setBackgroundResource(R.mipmap.search1);
                buttonType = 2;
                break;
            case R.id.nxdb:
                clear();
                nxdb.setBackgroundResource(R.mipmap.search1);
                buttonType = 3;
                break;
            case R.id.nimingLin:
                // Each tap flips the flag. For example, 0 becomes 1 with the selected icon, and a
                // second tap returns it to 0 with the round icon.
                if (nimingi == 0) {   //不匿名
                    nimingi = 1;
                    nimingImage.setBackgroundResource(R.mipmap.register_selected);
                } else {   //匿名
                    nimingi = 0;
                    nimingImage.setBackgroundResource(R.mipmap.roundback);
                }
                break;
            // Both the back icon and the layout around it close the screen.
            case R.id.back:
            case R.id.LinBack:
                finish();
                break;
        }
    }

    /**
     * Gives all three type buttons the gray background; the caller then highlights only the one
     * that was tapped.
     */
    private void clear() {
        bb.setBackgroundResource(R.mipmap.grayback);
        zq.setBackgroundResource(R.mipmap.grayback);
        nxdb.setBackgroundResource(R.mipmap.grayback);
    }

    /**
     * Only delegates to the superclass; the layout and listeners are set up in initWidget.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Posts title, type, anonymous flag and content as form body fields. Nothing is shown to the
     * user on success, because the success callback immediately chains the update request.
     */
    private void getList(final String titles, final int type, final int anonymous, final String contents) {//添加心理话
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/thought/add.do");
        params.addBodyParameter("title", titles);
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("anonymous", anonymous + "");
        params.addBodyParameter("content", contents);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", result + "");
                // The parsed response's getResult value becomes the id for the follow-up update.
                // The field values are reused from this method's final parameters.
                Result result1 = GetData.getData(Result.class, result);
                editXinLiHua(titles, type, anonymous, contents, result1.getResult());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure shows the exception message as a long toast and leaves the screen
                // open, so publish can be tapped again.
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
     * Sends the same fields again, with status fixed at 0 and the id taken from the add response.
     */
    private void editXinLiHua(final String titles, final int type, final int anonymous, final String contents, String id) {//编辑心理话
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/thought/update.do");
        params.addBodyParameter("title", titles);
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("status", 0 + "");
        params.addBodyParameter("anonymous", anonymous + "");
        params.addBodyParameter("content", contents);
        params.addBodyParameter("id", id);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", result + "");
                Result result1 = GetData.getData(Result.class, result);
                // Shows the server's message and then closes the screen, ending the flow; the
                // error and cancel callbacks below leave it open.
                Toasts.show(getApplication(), result1.getMessage());
                finish();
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
