/*
 * Holds the logged-in user's Login and the application context in static fields, shared across the
 * whole process.
 */
package com.oblalio.hischoolactivity.base;

import android.content.Context;

import com.oblalio.hischoolactivity.bean.Login;

/**
 * 保存当前登录用户信息的全局类
 * */
public class UserCenter {
	public static Login mLogin;//全局的登录信息
	private static Context appContext;
	/**
	 * 初始化方法
	 * @param context
	 * 			应用程序上下文
	 */
	public static void init(Context context)
	{
		appContext = context;
	}
	public static Login getmLogin() {
		// Null until setmLogin has been called.
		return mLogin;
	}
	public static void setmLogin(Login mLogin) {
		UserCenter.mLogin = mLogin;
	}
	


}
