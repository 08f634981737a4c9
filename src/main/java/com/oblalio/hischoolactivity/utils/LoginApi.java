/*
 * Signs a user in through a ShareSDK third-party platform and then the app server. login
 * authorizes on the platform and passes the resulting user id and token to RegistButton, whose
 * reply picks one of two login paths. LoginButton opens EditUserActivity with the member id.
 * LoginzhijButton goes through getByID, which logs into chat on a background thread, saves the
 * profile and opens MainActivity. Every request and callback shares the type and context fields,
 * and context is set only inside login.
 */
package com.oblalio.hischoolactivity.utils;

import com.oblalio.hischoolactivity.api.Api;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.oblalio.hischoolactivity.MainActivity;
import com.oblalio.hischoolactivity.activity.EditUserActivity;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.Login;
import com.oblalio.hischoolactivity.bean.Result;
import com.klr.tools.SharedPreference;

import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginApi {
    private String type;
    private String platform;
    private OnLoginListener loginListener;
    private Context mcontext;
    private Context context;
    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;
    /**
     * Stores the oauth type sent with every server request and runs login at once. No platform can
     * be set before the constructor returns, so that first call does nothing.
     */
    public LoginApi(String type, Context context) {
        this.type=type;
        this.mcontext=context;
        login(context);
    }

    /** 设置第三方登录的平台 */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** 用来实现SDK授权登录的监听器 */
    public void setOnLoginListener(OnLoginListener l) {
        this.loginListener = l;
    }

    /** 用来实现shareSDk三方登录 */
    public void login(Context context) {
        // Keeps the application context, which the later HTTP callbacks use for preferences and
        // for starting activities. It stays null until this line runs.
        this.context = context.getApplicationContext();
        if (platform != null) {
            ShareSDK.initSDK(context);
            Platform plat = ShareSDK.getPlatform(platform);
            if (plat != null) {
                // An account that is already authorized is removed and the method ends there, so
                // that call requests no user info. Only an unauthorized platform goes on to
                // authorize.
                if (plat.isAuthValid()) {
                    plat.removeAccount(true);
                } else {
                    plat.SSOSetting(false);
                    // Errors and cancellation are ignored here, so the flow simply stops; only
                    // onComplete continues to the server.
                    plat.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onError(Platform arg0, int arg1, Throwable arg2) {

                        }

                        @Override
                        public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                            // The platform's local store holds the user id and token of the
                            // finished authorization, and these become the uid and token posted to
                            // the server.
                            PlatformDb platDB = plat.getDb();
                            Log.e("==============","=======getUserId="+platDB.getUserId());
                            RegistButton(platDB.getUserId(),platDB.getToken());
                        }

                        @Override
                        public void onCancel(Platform arg0, int arg1) {

                        }
                    });
                    // Starts the request for the current user's info; its outcome arrives on the
                    // listener set above.
                    plat.showUser(null);
                }
            }
        }
    }

    /**
     * Registers the platform uid with the fixed sex value 男 and the stored oauth type. On success
     * it continues to a login call chosen by the reply.
     */
    private void RegistButton(final String uid, final String token) {//注册
        Log.e("=======注册=type========",""+type);
        Log.e("==============","=======getUserId="+uid);
        RequestParams params = new RequestParams(Api.Server + "/api/member/oauth2Register.do");
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("sex", "男");
        params.addBodyParameter("oauthType", type);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=======注册=========", "" + result);
                Result result1 = GetData.getData(Result.class, result);
                // A result of "2" takes the path that loads the full member and enters the main
                // screen; any other value opens the profile editor. A reply whose result is null
                // throws here, and request failures end silently in onError.
                if (result1.getResult().equals("2")) {
                    LoginzhijButton(uid, token);
                } else {
                    LoginButton(uid, token);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Logs in with uid, oauth type and token, then opens EditUserActivity, passing the returned
     * member id under the key "id".
     */
    private void LoginButton(String uid,String token) {
        RequestParams params = new RequestParams(Api.Server + "/api/member/oauth2Login.do");
        params.addBodyParameter("uid",uid);
        params.addBodyParameter("oauthType", type);
        params.addBodyParameter("token", token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=======登录==========", "" + result);
                Login login = GetData.getData(Login.class, result);
                Bundle bundle=new Bundle();
                bundle.putString("id",login.getResult().getId());
                Tools.bundle(context,EditUserActivity.class,bundle);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures and cancellation appear as long toasts shown through the xUtils
                // application context.
                Toast.makeText(x.app(),ex.getMessage(),Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(),"cancelled",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Sends the same login request as LoginButton but hands the returned member id to getByID
     * instead of opening the editor.
     */
    private void LoginzhijButton(String uid,String token) {
        RequestParams params = new RequestParams(Api.Server + "/api/member/oauth2Login.do");
        params.addBodyParameter("uid",uid);
        params.addBodyParameter("oauthType", type);
        params.addBodyParameter("token", token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=======登录==========", "" + result);
                Login login = GetData.getData(Login.class, result);
                getByID(login.getResult().getId());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(),ex.getMessage(),Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(),"cancelled",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Fetches the member by id with a GET request. It completes the sign-in only when the success
     * field is the string "true"; any other value does nothing.
     */
    private void getByID(final String id) {//登录之后回去信息
        RequestParams params = new RequestParams(Api.Server + "/api/member/get.do");
        params.addBodyParameter("id", id);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                final Login login = GetData.getData(Login.class, result);
                if (login.getSuccess().equals("true")) {
                    // The chat login runs on its own thread and is not awaited, so preferences are
                    // written and MainActivity starts while it may still be in progress. The chat
                    // password is the MD5 of the member id.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            EMChatManager.getInstance().login(login.getResult().getId(), Tools.MD5(login.getResult().getId()), new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    // Groups and conversations load only after the chat login
                                    // succeeds; a failure is only logged.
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
                    // Each value is prefixed with an empty string, so a null field is stored as
                    // the text "null"; a missing major, for example, saves "null" under Major.
                    // username and RealName both get the real name, and click is reset to "0".
                    SharedPreference.put(context, "username", "" + login.getResult().getRealname());
                    SharedPreference.put(context, "click","0");
                    SharedPreference.put(context, "RealName", "" + login.getResult().getRealname());
                    SharedPreference.put(context, "userID", "" + login.getResult().getId());
                    SharedPreference.put(context, "schoolID", "" + login.getResult().getSchool().getId());
                    SharedPreference.put(context, "schoolName", "" + login.getResult().getSchool().getName());
                    SharedPreference.put(context, "EnrollmentYear", "" + login.getResult().getEnrollmentYear());
                    SharedPreference.put(context, "Major", "" + login.getResult().getMajor());
                    UserCenter.setmLogin(login);
                    Tools.single(context, MainActivity.class);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(),ex.getMessage(),Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(),"cancelled",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
