/*
 * Registration screen that collects a username, enrollment year, password with confirmation, sex,
 * school and agreement to the user terms, then registers the account and logs straight in.
 * initWidget runs chat SDK setup through onInit and wires the controls to widgetClick. Picking a
 * school opens ChangeSchoolActivity, and onActivityResult stores the chosen id and name. When
 * every check passes, finishs posts the form; on success it hands the same credentials to
 * LoginButton. LoginButton logs into the chat service on a worker thread, saves the profile to
 * shared preferences and UserCenter, and opens SuccessActivity.
 */
package com.oblalio.hischoolactivity.activity;

import com.oblalio.hischoolactivity.api.Api;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMGroupManager;
import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.Login;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.bean.SchoolList;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.utils.Tools;
import com.klr.tools.SharedPreference;
import com.klr.tools.Toasts;

import java.util.Iterator;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class egistActivity extends BaseActivity {

    private TextView title;
    private ImageView back,nan,nv,xieyi;
    private LinearLayout LinBack,nanLin,nvLIn,xieyiss;
    private EditText yonghuming,inputPassword,querenpassword,ruxuetime;
    private Button school,finish;
    private TextView Txieyi;
    /**
     * These flags hold 0 or 1. nans and nvs are always set together, so at most one sex is marked,
     * and xieyis records agreement to the terms.
     */
    private int nans=0,nvs=0,xieyis=0;
    /**
     * SchoolID stays null until ChangeSchoolActivity returns a school, and the school check tests
     * exactly that null.
     */
    private String username,enrollmentYear,password,querenpasswords,SchoolID=null;
private SchoolList mSchoolList;
    @Override
    public void initWidget() {

        setContentView(R.layout.activity_egist);
        // Chat SDK setup runs each time this screen is built, and its boolean result is not used
        // here.
        onInit(this);
        back= (ImageView) findViewById(R.id.back);
        LinBack= (LinearLayout) findViewById(R.id.LinBack);
        LinBack.setOnClickListener(this);
        title= (TextView) findViewById(R.id.title);
        nan= (ImageView) findViewById(R.id.nan);
        nv= (ImageView) findViewById(R.id.nv);
        xieyi= (ImageView) findViewById(R.id.xieyi);
        finish= (Button) findViewById(R.id.finish);
        yonghuming= (EditText) findViewById(R.id.yonghuming);
        ruxuetime= (EditText) findViewById(R.id.ruxuetime);
        inputPassword= (EditText) findViewById(R.id.inputPassword);
        querenpassword= (EditText) findViewById(R.id.querenpassword);
        nanLin= (LinearLayout) findViewById(R.id.nanLin);
        nvLIn= (LinearLayout) findViewById(R.id.nvLin);
        xieyiss= (LinearLayout) findViewById(R.id.xieyis);
        school= (Button) findViewById(R.id.schools);
        Txieyi= (TextView) findViewById(R.id.xieyiss);




         finish.setOnClickListener(this);
        xieyi.setOnClickListener(this);
        nanLin.setOnClickListener(this);
        nvLIn.setOnClickListener(this);
        xieyiss.setOnClickListener(this);
        school.setOnClickListener(this);
        Txieyi.setOnClickListener(this);
        back.setOnClickListener(this);
        title.setText("用户注册");
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.LinBack:
            case R.id.back:
                finish();
                break;
            // R.id.xieyiss belongs to the TextView Txieyi and opens the terms dialog, while
            // R.id.xieyis is the row held in field xieyiss that toggles the agreement tick.
            case R.id.xieyiss:
                dialog();
                break;
            case R.id.xieyis:
                // Each tap flips the flag and swaps the tick image, so two taps return to not
                // agreed.
                if(xieyis==0){
                    xieyis=1;
                    xieyi.setBackgroundResource(R.mipmap.register_selected);
                }
                else{
                    xieyis=0;
                    xieyi.setBackgroundResource(R.mipmap.roundback);
                }
                break;
            case R.id.nanLin:
                // Choosing one sex clears the other flag and image, so both can never be 1 at
                // once.
                nans=1;
                nvs=0;
                nan.setBackgroundResource(R.mipmap.register_selected);
                nv.setBackgroundResource(R.mipmap.roundback);

                break;
            case R.id.nvLin:
                nans=0;
                nvs=1;
                nv.setBackgroundResource(R.mipmap.register_selectednv);
                nan.setBackgroundResource(R.mipmap.roundback);
                break;
            case R.id.schools:
                Intent bintent = new Intent(egistActivity.this, ChangeSchoolActivity.class);
                // Request code 0 is not checked on return; onActivityResult looks only at the
                // result code.
                startActivityForResult(bintent, 0);
                break;
            case R.id.finish:
                 // The raw field values are copied before validation. The checks re-read the
                 // fields trimmed, but these untrimmed copies are what get sent.
                 username=yonghuming.getText().toString();
                enrollmentYear=ruxuetime.getText().toString();
                password=inputPassword.getText().toString();
                querenpasswords=querenpassword.getText().toString();
                // Checks run in order and stop at the first failure: username, year, password,
                // confirmation, matching passwords, school, then sex and agreement. Matching
                // compares untrimmed text, so "abc" and "abc " count as different.
                if("".equals(yonghuming.getText().toString().trim())){mSVProgressHUD.showInfoWithStatus("请输入用户名");}
                else if("".equals(ruxuetime.getText().toString().trim())){mSVProgressHUD.showInfoWithStatus("请输入入学年份");}
                else if("".equals(inputPassword.getText().toString().trim())){mSVProgressHUD.showInfoWithStatus("请输入密码");}
                else if("".equals(querenpassword.getText().toString().trim())){mSVProgressHUD.showInfoWithStatus("请输入确认密码");}
                  else if(!password.equals(querenpasswords)){mSVProgressHUD.showInfoWithStatus("两次密码输入有误，请重新输入");}
                 else if(SchoolID==null) {mSVProgressHUD.showInfoWithStatus("请输入学校");}
                     else{
                    String sex;
                    if(nans==1){
                        sex="男";
                    }
                    else if(nvs==1){
                        sex="女";
                    }
                    else{mSVProgressHUD.showInfoWithStatus("请选择性别");return;}
                    if(xieyis==0){
                        mSVProgressHUD.showInfoWithStatus("请同意用户使用协议");
                    }
                    else{
                        finishs(username,sex,SchoolID,enrollmentYear,password);
                    }

                }
                break;
        }
    }
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK is handled; any other result leaves the previous school label and SchoolID in
    // place.
    switch (resultCode){
        case RESULT_OK:
           String  schoolName=data.getStringExtra("schoolName");
            // This id is what finishs sends as schoolId; the name only updates the button label.
            SchoolID=data.getStringExtra("schoolId");
            Log.e("=============",""+schoolName);
            school.setText(schoolName);
            break;
    }

}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * username and password are final because the success callback passes them on to LoginButton.
     */
    private void finishs(final String username,String sex,String schoolId,String enrollmentYear,final String password){
        RequestParams params =
                new RequestParams(Api.Server + "/api/member/register.do");
        params.addBodyParameter("username",username);
        params.addBodyParameter("sex",sex);
        params.addBodyParameter("schoolId",schoolId);
        params.addBodyParameter("enrollmentYear",enrollmentYear);
        params.addBodyParameter("password",password);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================",""+result);
                Result result1= GetData.getData(Result.class,result);
                mSVProgressHUD.showInfoWithStatus(result1.getMessage());
                // A result of "1" means registration succeeded. The message appears in the HUD
                // either way, and also as a toast on failure.
                if(result1.getResult().equals("1")){
                    LoginButton(username,password);
                }
                else{
                    Toasts.show(getApplicationContext(),result1.getMessage());
                }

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

    /**
     * This method is static and has no activity instance, so preferences and navigation go through
     * BaseActivity.context.
     */
    private static void  LoginButton(final String username, final String password){
        RequestParams params =
                new RequestParams(Api.Server + "/api/member/login.do");
        params.addBodyParameter("username",username);
        params.addBodyParameter("password",password);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                final Login login= GetData.getData(Login.class,result);
                Log.e("=================",""+result);
                Log.e("=================",""+login.getResult().getId());


            // Only a success value of "true" proceeds; otherwise nothing is saved and no screen
            // opens.
            if(login.getSuccess().equals("true")){
                // The chat login runs on a new thread and the code below does not wait for it. Its
                // callbacks only load groups and conversations, or log.
                new Thread(new Runnable() {
                    public void run() {
                        // The chat account name is the server user id, and the chat password is
                        // the Tools.MD5 digest of the typed password, not the password itself.
                        EMChatManager.getInstance().login(login.getResult().getId(), Tools.MD5(password), new EMCallBack() {//回调
                            @Override
                            public void onSuccess() {
                                EMGroupManager.getInstance().loadAllGroups();
                                EMChatManager.getInstance().loadAllConversations();
                                Log.d("main", "登陆聊天服务器成功！");
                            }
                            @Override
                            public void onProgress(int progress, String status) {

                            }

                            @Override
                            public void onError(int code, String message) {
                                Log.d("main", "登陆聊天服务器失败！");

                            }
                        });
                    }
                }).start();
                // Each value is stored as a string by prefixing "", so a null field is saved as
                // the text "null". "click" is reset to "0" on every login.
                SharedPreference.put(BaseActivity.context, "username", "" + username);
                SharedPreference.put(BaseActivity.context, "click", "0");
                SharedPreference.put(BaseActivity.context, "RealName", "" + login.getResult().getRealname());
                   SharedPreference.put(BaseActivity.context, "userID", "" + login.getResult().getId());
                SharedPreference.put(BaseActivity.context, "schoolID", "" + login.getResult().getSchool().getId());
                SharedPreference.put(BaseActivity.context, "schoolName", "" + login.getResult().getSchool().getName());
                   SharedPreference.put(BaseActivity.context, "EnrollmentYear", "" + login.getResult().getEnrollmentYear());

                SharedPreference.put(BaseActivity.context, "Major", "" + login.getResult().getMajor());
                UserCenter.setmLogin(login);


                Bundle bundle=new Bundle();
                bundle.putString("name",username);
                // SuccessActivity receives the username under the key "name".
                Tools.bundle(BaseActivity.context,SuccessActivity.class,bundle);

            }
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
    private void dialog(){
        ImageView closs;
        // The dialog's WebView gets the same settings as setSettings and shows the terms page from
        // the app's assets folder.
        final Dialog dialog=new Dialog(this,R.style.dialog);
         View diaView= LayoutInflater.from(this).inflate(R.layout.activity_dialog,null,false);
        closs= (ImageView) diaView.findViewById(R.id.closs);
        WebView webview= (WebView) diaView.findViewById(R.id.webView);
        WebSettings setting=webview.getSettings();
        setSettings(setting);
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl("file:///android_asset/UserProtocolView.html");
        dialog.setContentView(diaView);
        dialog.show();
        // The close icon dismisses the dialog, which the listener can reach because the local is
        // final.
        closs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
        });

    }
    private void setSettings(WebSettings setting){
        setting.setJavaScriptEnabled(true);// 设置支持javascript脚本
        setting.setBuiltInZoomControls(true); // 设置显示缩放按钮
        setting.setDisplayZoomControls(false); //隐藏原生的缩放控件
        setting.setSupportZoom(true); // 支持缩放
        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
        setting.setLoadWithOverviewMode(true); //缩放适应屏幕
        setting.setUseWideViewPort(true); //让webView支持HTML5的viewport
    }
    /**
     * Returns true only when the current process name equals the app package, so the chat SDK is
     * set up in that process and skipped in any other. The method is synchronized on this activity
     * instance.
     */
    public synchronized boolean onInit(Context context) {
        // 获取当前进程 id
        int pid = android.os.Process.myPid();
        // 获取当前进程名
        String processName = getAppName(pid);

        // 是否能够初始化
        boolean initSuccess = false;

        // 只在主进程初始化 EMChat
        if (processName != null && processName.equalsIgnoreCase("com.oblalio.hischoolactivity")) {

            Context appContext = getApplicationContext();

            Log.d("DemoApplication", "Initialize EMChat SDK");
            System.out.println("~~~~~~~~~~~~~~~~~~~~~~初始化环信~~~~~~~~~~~~~~~~~~");

            EMChat.getInstance().init(appContext);
            System.out.println("~~~~~~~~~~~~~~~~~~~~~~已初始化环信~~~~~~~~~~~~~~~~~~");

            // 获取 EMChat 的可选项
            EMChatOptions options = EMChatManager.getInstance().getChatOptions();

            // Group invitations are not auto-accepted, and notifications and vibration for new
            // messages are turned off.
            options.setAcceptInvitationAlways(false);
            // 此处是设置收到消息通知不显示，去除弹窗
            options.setNotificationEnable(false);
            options.setNoticedByVibrate(false);

            initSuccess = true;
        } else {
            System.out.println("~~~~~~~~~~~~~~~~~~~~~~未初始化环信~~~~~~~~~~~~~~~~~~");
        }

        return initSuccess;
    }

    /**
     * Scans the running processes for the one whose pid matches and returns its name, or null when
     * none matches.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    // The label itself is discarded. If the process name is not an installed
                    // package name, getApplicationInfo throws and the catch swallows it. The
                    // method then returns null, and onInit treats the process as one to skip.
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }
}
