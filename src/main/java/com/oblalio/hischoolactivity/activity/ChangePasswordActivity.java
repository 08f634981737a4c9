/*
 * Lets a user reset a password in two server calls: first request a validation code for an email
 * address, then submit that email, the code and a new password typed twice. initWidget binds the
 * form and routes the back arrow, the back area, the get-code link and the submit button to
 * widgetClick. widgetClick checks the input on the device and then calls getCode or
 * changePassword. Each call is an xUtils POST whose success body is parsed into a Result, and the
 * Result's message is shown in the inherited progress HUD. Transport errors and cancellation
 * appear as long toasts instead.
 */
package com.oblalio.hischoolactivity.activity;

import android.text.TextUtils;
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

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChangePasswordActivity extends BaseActivity {


    private TextView title;
    private ImageView back;
    private TextView getCode;//获取验证码
    private EditText inputEmail;//邮箱
    private EditText code;//验证码
    private EditText newPassword;
    private EditText twoNewPassword;
    private Button click;
    private LinearLayout LinBack;

    @Override
    public void initWidget() {
        // The layout must be set before any findViewById call, because before it findViewById
        // returns null.
        setContentView(R.layout.fragment_change_password);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        click = (Button) findViewById(R.id.click);
        inputEmail = (EditText) findViewById(R.id.inputEmail);
        code = (EditText) findViewById(R.id.code);
        newPassword = (EditText) findViewById(R.id.newPassword);
        twoNewPassword = (EditText) findViewById(R.id.twoNewPassword);
        getCode = (TextView) findViewById(R.id.getCode);

        LinBack = (LinearLayout) findViewById(R.id.LinBack);
        // LinBack and back both lead to finish in widgetClick, so either view closes the screen.
        LinBack.setOnClickListener(this);

        title.setText("修改密码");
        back.setOnClickListener(this);
        getCode.setOnClickListener(this);
        click.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {

            // Submit: only the code field is tested for emptiness, and the email is read again
            // from its field at this moment, not remembered from the get-code step.
            case R.id.click:
                if (TextUtils.isEmpty(code.getText())) {
                    mSVProgressHUD.showInfoWithStatus("请输入验证码");
                } else {
                    // Passwords are compared as plain strings, so they must match exactly,
                    // including case and spaces; since both are equal here, sending twoNewPassword
                    // is the same as sending newPassword.
                    if (newPassword.getText().toString().equals(twoNewPassword.getText().toString())) {
                        changePassword(inputEmail.getText().toString(), code.getText().toString(), twoNewPassword.getText().toString());
                    } else {
                        mSVProgressHUD.showInfoWithStatus("两次输入密码不匹配，请重新输入");
                    }

                }
                break;

            case R.id.getCode:
                // A code is requested only for a non-empty email field, and no format check is
                // made.
                if (!TextUtils.isEmpty(inputEmail.getText())) {
                    getCode(inputEmail.getText().toString());
                } else {
                    mSVProgressHUD.showInfoWithStatus("请输入邮箱");
                }

                break;
            case R.id.LinBack:
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the email as a form body field; whatever the server replies, success or refusal,
     * reaches the user only as the Result's message text.
     */
    private void getCode(String email) {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/member/sendValidate.do");
        params.addBodyParameter("email",email);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("=================", result + "");
                // The response is parsed into Result and its message is shown whatever outcome it
                // reports; nothing here branches on success.
                Result mLoginResult = GetData.getData(Result.class, result);
                mSVProgressHUD.showInfoWithStatus(mLoginResult.getMessage());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network and HTTP failures show the exception message in a long toast on the
                // application context rather than in the HUD.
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
     * Sends email, validateCode and password as body fields; the screen stays open afterwards, so
     * the user leaves it through the back controls.
     */
    private void changePassword(String email,String validateCode,String password) {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/member/changePassword.do");
        params.addBodyParameter("email",email);
        params.addBodyParameter("validateCode",validateCode);
        params.addBodyParameter("password",password);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("=================", result + "");
                Result mLoginResult = GetData.getData(Result.class, result);
                mSVProgressHUD.showInfoWithStatus(mLoginResult.getMessage());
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
