/*
 * Holds the column advertisement list address, built on Api.Server.
 */
package com.oblalio.hischoolactivity.api;

/**
 * 栏目广告接口
 */
public class AdColumn {
    public final static String list=Api.Server+"/api/adColumn/list.do";//栏目广告列表
}
