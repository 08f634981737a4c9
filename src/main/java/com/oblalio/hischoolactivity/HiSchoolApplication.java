/*
 * Application.onCreate runs before any activity is created, so every screen can call x.http(),
 * x.image(), x.app() and UserCenter straight away.
 */
package com.oblalio.hischoolactivity;

import android.app.Application;

import com.oblalio.hischoolactivity.base.UserCenter;

import org.xutils.x;

/**
 * 应用入口: 初始化 xUtils 和 UserCenter
 */
public class HiSchoolApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        UserCenter.init(this);
    }
}
