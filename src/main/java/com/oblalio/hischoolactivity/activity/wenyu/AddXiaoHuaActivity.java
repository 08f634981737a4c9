/*
 * Publishes a joke from a title and a body. initWidget inflates the layout and makes the activity
 * itself the click listener for the back and publish buttons; clicks are handled in widgetClick.
 * On publish, widgetClick checks that both fields are non-empty and builds a LiteratureInfo: the
 * author id comes from SharedPreference and the school id from the cached login in UserCenter.
 * fabu then posts that object as JSON and closes the screen only when the server's result string
 * is "true".
 */
package com.oblalio.hischoolactivity.activity.wenyu;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.klr.tools.SharedPreference;
import com.klr.tools.Toasts;
import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.api.JokeINfo;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.base.LiteratureInfo;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.LoginSchool;
import com.oblalio.hischoolactivity.bean.MemberUser;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.utils.GetData;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发布笑话: 标题和正文, 以 JSON(jokeInfo)提交 literatArt/jokeSave.do
 */
public class AddXiaoHuaActivity extends BaseActivity {
    /**
     * Title and body inputs. They are bound in initWidget and read only when publish is clicked.
     */
    private EditText biaoti, content;

    @Override
    public void initWidget() {
        // The layout must be set before the findViewById calls below, or every lookup returns
        // null.
        setContentView(R.layout.activity_add_xiao_hua);
        ((TextView) findViewById(R.id.title)).setText("发布笑话");
        biaoti = (EditText) findViewById(R.id.biaoti);
        content = (EditText) findViewById(R.id.content);
        findViewById(R.id.LinBack).setOnClickListener(this);
        findViewById(R.id.fabu).setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.fabu:
                // The check is equals(""), so input made only of spaces counts as filled and is
                // sent.
                if (biaoti.getText().toString().equals("")) {
                    mSVProgressHUD.showInfoWithStatus("请输入标题");
                } else if (content.getText().toString().equals("")) {
                    mSVProgressHUD.showInfoWithStatus("请输入正文");
                } else {
                    LiteratureInfo joke = new LiteratureInfo();
                    joke.setAudited(0);
                    joke.setTitle(biaoti.getText().toString());
                    joke.setContent(content.getText().toString());
                    MemberUser author = new MemberUser();
                    // If no userID was ever stored, the fallback "0" is sent as the author id.
                    author.setId(SharedPreference.get(getApplicationContext(), "userID", "0").toString());
                    joke.setAuthor(author);
                    // Keeps only the day, as four-digit year, two-digit month and two-digit day;
                    // no time of day is sent.
                    joke.setPublishTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    LoginSchool school = new LoginSchool();
                    // Precondition: UserCenter must already hold a login result that has a school,
                    // or this chain of getters cannot complete.
                    school.setId(UserCenter.getmLogin().getResult().getSchool().getId());
                    joke.setSchool(school);
                    fabu(joke);
                }
                break;
            case R.id.LinBack:
                finish();
                break;
            default:
                break;
        }
    }

    private void fabu(LiteratureInfo joke) {
        RequestParams params = new RequestParams(JokeINfo.jokeSave);
        // The whole LiteratureInfo goes out as a single form field named jokeInfo, holding its
        // Gson JSON.
        params.addBodyParameter("jokeInfo", new Gson().toJson(joke));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                // The server's message is shown whether or not the save worked, so the user sees
                // the reason for a failure.
                Result result1 = GetData.getData(Result.class, result);
                Toasts.show(getApplicationContext(), result1.getMessage());
                // The result is compared as the string "true". Any other value keeps the screen
                // and its text open, so the user can edit and publish again.
                if (result1.getResult().equals("true")) {
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network and callback errors show only the exception message, using the
                // application context from x.app().
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            // Nothing needs releasing here; success and error each end in their own handler.
            @Override
            public void onFinished() {

            }
        });
    }
}
