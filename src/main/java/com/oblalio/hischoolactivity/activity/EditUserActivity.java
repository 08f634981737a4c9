/*
 * Collects a new member's profile (name, enrollment year, school, gender and agreement to the
 * usage terms), posts it as an update, and then signs the member in. The school comes back from
 * ChangeSchoolActivity through onActivityResult, so it must be picked before the finish button is
 * accepted. A successful update calls getByID with the member id from the launching intent. A
 * successful fetch starts the chat-server login, writes the profile into SharedPreference and
 * UserCenter, opens MainActivity and closes this screen.
 */
package com.oblalio.hischoolactivity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.oblalio.hischoolactivity.MainActivity;
import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.Center;
import com.oblalio.hischoolactivity.bean.Login;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.utils.Tools;
import com.klr.tools.SharedPreference;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EditUserActivity extends BaseActivity {

    private EditText yonghuming, ruxuetime;

    private LinearLayout nanLin, nvLIn, xieyiss, LinBack;

    private TextView title;

    private ImageView nan, nv, xieyi;

    private String username;

    private String enrollmentYear;

    /**
     * Null until ChangeSchoolActivity returns RESULT_OK with a "schoolId" extra; the finish click
     * refuses to submit while it is still null.
     */
    private String SchoolID;

    /**
     * nans and nvs are 0/1 gender flags that are never both 1; both stay 0 until a gender row is
     * tapped. xieyis is the 0/1 agreement toggle.
     */
    private int nans = 0, nvs = 0, xieyis = 0;

    private Button schools, finish;

    /**
     * Member id from the launching intent, used only by getByID once the update succeeds.
     */
    private String id;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_edit_user);
        title = (TextView) findViewById(R.id.title);
        title.setText("添加信息");
        id = getIntent().getStringExtra("id");
        schools = (Button) findViewById(R.id.schools);
        finish = (Button) findViewById(R.id.finish);
        yonghuming = (EditText) findViewById(R.id.yonghuming);
        ruxuetime = (EditText) findViewById(R.id.ruxuetime);
        nanLin = (LinearLayout) findViewById(R.id.nanLin);
        LinBack = (LinearLayout) findViewById(R.id.LinBack);
        // Every view registered with this listener is handled by its view id in widgetClick.
        LinBack.setOnClickListener(this);
        nvLIn = (LinearLayout) findViewById(R.id.nvLin);
        xieyiss = (LinearLayout) findViewById(R.id.xieyis);
        nan = (ImageView) findViewById(R.id.nan);
        nv = (ImageView) findViewById(R.id.nv);
        xieyi = (ImageView) findViewById(R.id.xieyi);
        schools.setOnClickListener(this);
        finish.setOnClickListener(this);
        nanLin.setOnClickListener(this);
        nvLIn.setOnClickListener(this);
        xieyiss.setOnClickListener(this);

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // Setting one gender flag clears the other and swaps the two icons, so at most one
            // gender is ever selected.
            case R.id.nanLin:
                nans = 1;
                nvs = 0;
                nan.setBackgroundResource(R.mipmap.register_selected);
                nv.setBackgroundResource(R.mipmap.roundback);
                break;
            case R.id.nvLin:
                nans = 0;
                nvs = 1;
                nv.setBackgroundResource(R.mipmap.register_selectednv);
                nan.setBackgroundResource(R.mipmap.roundback);
                break;
            case R.id.schools:
                Intent bintent = new Intent(this, ChangeSchoolActivity.class);
                // Request code 0 is not checked on return; onActivityResult switches only on the
                // result code.
                startActivityForResult(bintent, 0);
                break;
            case R.id.finish:

                // The raw, untrimmed text is kept for the request, while the checks below use
                // trimmed text. Checks run in order: name, year, school, gender, agreement. The
                // first one that fails shows its prompt and returns without sending anything.
                username = yonghuming.getText().toString();
                enrollmentYear = ruxuetime.getText().toString();

                if ("".equals(yonghuming.getText().toString().trim())) {
                    mSVProgressHUD.showInfoWithStatus("请输入用户名");
                    return;
                } else if ("".equals(ruxuetime.getText().toString().trim())) {
                    mSVProgressHUD.showInfoWithStatus("请输入入学年份");
                    return;
                } else if (SchoolID == null) {
                    mSVProgressHUD.showInfoWithStatus("请输入学校");
                    return;
                }

                String sex;
                // Maps the flags to the value sent to the server: nans == 1 gives "男", nvs == 1
                // gives "女", and neither set means the user is prompted to choose.
                if (nans == 1) {
                    sex = "男";
                } else if (nvs == 1) {
                    sex = "女";
                } else {
                    mSVProgressHUD.showInfoWithStatus("请选择性别");
                    return;
                }

                if (xieyis == 0) {
                    mSVProgressHUD.showInfoWithStatus("请同意用户使用协议");
                    return;
                }

                finishs(username, sex, SchoolID, enrollmentYear);
                break;
            case R.id.xieyis:
                // Each tap flips the agreement state, 0 to 1 or 1 to 0, and shows the matching
                // icon; finish only proceeds while it is 1.
                if (xieyis == 0) {
                    xieyis = 1;
                    xieyi.setBackgroundResource(R.mipmap.register_selected);
                } else {
                    xieyis = 0;
                    xieyi.setBackgroundResource(R.mipmap.roundback);
                }
                break;
            case R.id.LinBack:
                finish();
                break;
        }
    }


    /**
     * Sends the four profile fields as a form POST. The reply is parsed into Center, and only a
     * success value equal to the string "true" moves on to getByID. Otherwise the server message
     * is shown, and network errors appear as a toast.
     */
    private void finishs(String username, String sex, String schoolId, String enrollmentYear) {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/member/update.do");
        params.addBodyParameter("realname", username);
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("schoolId", schoolId);
        params.addBodyParameter("enrollmentYear", enrollmentYear);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                Center mCenter = GetData.getData(Center.class, result);
                if (mCenter.getSuccess().equals("true")) {
                    // Uses the intent id, not anything from the update reply, to reload the
                    // member.
                    getByID(id);
                } else {
                    mSVProgressHUD.showInfoWithStatus(mCenter.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    /**
     * Fetches the member by id and, when the reply's success value is "true", completes sign-in;
     * otherwise the server message is shown.
     */
    private void getByID(String id) {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/member/get.do");
        params.addBodyParameter("id", id);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                final Login login = GetData.getData(Login.class, result);
                if (login.getSuccess().equals("true")) {
                    // Log in to the chat server in the background
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The chat account name is the member id, and the password is
                            // Tools.MD5 applied to that same id.
                            EMChatManager.getInstance().login(login.getResult().getId(), Tools.MD5(login.getResult().getId()), new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    // Groups and conversations are loaded on the UI thread only
                                    // after the chat login succeeds.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            EMGroupManager.getInstance().loadAllGroups();
                                            EMChatManager.getInstance().loadAllConversations();
                                            Log.d("main", "登陆聊天服务器成功！");
                                        }
                                    });

                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }

                                @Override
                                public void onError(int i, String s) {
                                    Log.d("main", "登陆聊天服务器失败！");
                                    // The failure toast is posted to the UI thread because this
                                    // callback does not run on it.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                        }
                    }).start();
                    // The "" + prefix stores a null field as the text "null". Both "username" and
                    // "RealName" get the member's realname.
                    SharedPreference.put(BaseActivity.context, "username", "" + login.getResult().getRealname());
                    SharedPreference.put(BaseActivity.context, "click", "0");
                    SharedPreference.put(BaseActivity.context, "RealName", "" + login.getResult().getRealname());
                    SharedPreference.put(BaseActivity.context, "userID", "" + login.getResult().getId());
                    SharedPreference.put(BaseActivity.context, "schoolID", "" + login.getResult().getSchool().getId());
                    SharedPreference.put(BaseActivity.context, "schoolName", "" + login.getResult().getSchool().getName());
                    SharedPreference.put(BaseActivity.context, "EnrollmentYear", "" + login.getResult().getEnrollmentYear());
                    SharedPreference.put(BaseActivity.context, "Major", "" + login.getResult().getMajor());
                    // Keeps the whole Login object in memory alongside the stored strings.
                    UserCenter.setmLogin(login);
                    mSVProgressHUD.dismiss();
                    Tools.single(BaseActivity.context, MainActivity.class);
                    // Closes this screen after MainActivity is started, so back does not return to
                    // the form.
                    finish();
                } else {
                    mSVProgressHUD.showInfoWithStatus(login.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK updates both the button label and SchoolID; any other result leaves the
        // previous school choice in place.
        switch (resultCode) {
            case RESULT_OK:
                String schoolName = data.getStringExtra("schoolName");
                SchoolID = data.getStringExtra("schoolId");
                Log.e("=============", "" + schoolName);
                schools.setText(schoolName);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
