/*
 * Signs a user in with a username and password, or hands off to LoginApi for a third-party
 * account. After a successful password login, the user record in the reply is used in three ways.
 * It logs the user in to the chat server through EMChatManager, it saves profile fields in
 * SharedPreference under fixed keys, and it becomes UserCenter's current login. MainActivity then
 * opens and this screen closes. The chat login runs in the background, and entering the app does
 * not wait for it.
 */
package com.oblalio.hischoolactivity.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.klr.tools.SharedPreference;
import com.oblalio.hischoolactivity.MainActivity;
import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.api.Api;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.Login;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.utils.LoginApi;
import com.oblalio.hischoolactivity.utils.Tools;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登录: 用户名和密码, 或 QQ、微信、微博; 也进入注册、找回密码
 */
public class LoginActivity extends BaseActivity {

    private EditText username, password;
    private Button login;
    private TextView register, forget;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_login);
        ((TextView) findViewById(R.id.title)).setText("用户登录");
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        register = (TextView) findViewById(R.id.register);
        forget = (TextView) findViewById(R.id.forget);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        forget.setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.weixin).setOnClickListener(this);
        findViewById(R.id.weibo).setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // Both fields are checked after trim, so input made only of spaces counts as
                // empty. The untrimmed text is what gets sent.
                if ("".equals(username.getText().toString().trim())) {
                    mSVProgressHUD.showInfoWithStatus("请输入用户名");
                } else if ("".equals(password.getText().toString().trim())) {
                    mSVProgressHUD.showInfoWithStatus("请输入密码");
                } else {
                    login(username.getText().toString(), password.getText().toString());
                }
                break;
            case R.id.register:
                Tools.single(this, egistActivity.class);
                break;
            case R.id.forget:
                Tools.single(this, ChangePasswordActivity.class);
                break;
            case R.id.qq:
                oauth("qq", "QQ");
                break;
            case R.id.weixin:
                oauth("weixin", "Wechat");
                break;
            case R.id.weibo:
                oauth("weibo", "SinaWeibo");
                break;
        }
    }

    /** 第三方登录: type 即 oauthType, platform 为平台名 */
    private void oauth(String type, String platform) {
        // A new LoginApi is created on every tap, and the rest of the third-party flow happens
        // inside its login call.
        LoginApi api = new LoginApi(type, this);
        api.setPlatform(platform);
        api.login(this);
    }

    private void login(final String name, final String pass) {
        // The HUD stays up until the reply comes back. It is dismissed on success, or replaced by
        // an info message on failure.
        mSVProgressHUD.showWithStatus("登录中...");
        RequestParams params = new RequestParams(Api.LOGIN_URL);
        params.addBodyParameter("username", name);
        params.addBodyParameter("password", pass);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                // success is held as a string, so only the exact text "true" lets the login go on.
                // Any other value shows the server's message and keeps the user on this screen.
                final Login mLogin = GetData.getData(Login.class, result);
                if (!"true".equals(mLogin.getSuccess())) {
                    mSVProgressHUD.showInfoWithStatus(mLogin.getMessage());
                    return;
                }
                mSVProgressHUD.dismiss();
                // The chat account is the user id, and its password is Tools.MD5 of the typed
                // password. The call is asynchronous, so the lines below run without waiting for
                // it.
                EMChatManager.getInstance().login(mLogin.getResult().getId(), Tools.MD5(pass), new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // Groups and conversations are loaded only after the chat login succeeds.
                        // A chat failure only writes a debug log, and the app opens without that
                        // chat data.
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.d("main", "登陆聊天服务器失败！");
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
                // Every field is stored as a string. The "" + prefix turns a null into the text
                // "null", so a missing major is saved as "null". The key click is reset to "0" on
                // every login. Other screens read userID and schoolID back from these keys and
                // fall back to "0".
                SharedPreference.put(LoginActivity.this, "username", name);
                SharedPreference.put(LoginActivity.this, "click", "0");
                SharedPreference.put(LoginActivity.this, "RealName", "" + mLogin.getResult().getRealname());
                SharedPreference.put(LoginActivity.this, "userID", "" + mLogin.getResult().getId());
                SharedPreference.put(LoginActivity.this, "schoolID", "" + mLogin.getResult().getSchool().getId());
                SharedPreference.put(LoginActivity.this, "schoolName", "" + mLogin.getResult().getSchool().getName());
                SharedPreference.put(LoginActivity.this, "EnrollmentYear", "" + mLogin.getResult().getEnrollmentYear());
                SharedPreference.put(LoginActivity.this, "Major", "" + mLogin.getResult().getMajor());
                // UserCenter keeps the whole Login in memory. SuSheDetailActivity reads the user
                // id from it when the user joins a dorm.
                UserCenter.setmLogin(mLogin);
                // finish after starting MainActivity takes the login screen off the back stack, so
                // Back from the home screen does not return here.
                Tools.single(LoginActivity.this, MainActivity.class);
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors show the exception message, and the fields keep their text for
                // another try.
                mSVProgressHUD.showInfoWithStatus(ex.getMessage());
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
