/*
 * Holds the member account endpoints under /api/member, each appended to Api.Server. Password
 * login is not here; its address is Api.LOGIN_URL.
 */
package com.oblalio.hischoolactivity.api;

public class Member {
    public final static String get=Api.Server+"/api/member/get.do";//获取用户信息
    public final static String changePassword=Api.Server+"/api/member/changePassword.do";//修改密码
    public final static String update=Api.Server+"/api/member/update.do";//编辑用户信息
    /**
     * Third-party sign-in and registration use their own paths, separate from register below and
     * from Api.LOGIN_URL.
     */
    public final static String oauth2Login=Api.Server+"/api/member/oauth2Login.do";//第三方登录
    public final static String oauth2Register=Api.Server+"/api/member/oauth2Register.do";//第三方注册
    public final static String register=Api.Server+"/api/member/register.do";//注册
    public final static String sendValidate=Api.Server+"/api/member/sendValidate.do";//发送验证码
    public final static String updateChannelId=Api.Server+"/api/member/updateChannelId.do";//更新推送标识
}
