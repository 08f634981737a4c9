/*
 * Holds the address for the activity list endpoint, built on Api.Server.
 */
package com.oblalio.hischoolactivity.api;

/**
 * 活动数据接口
 */
public class ActivityList {
    public final static String list=Api.Server+"/api/activity/list.do";//活动列表
}
