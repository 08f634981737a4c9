/*
 * Holds the report add and list addresses, built on Api.Server.
 */
package com.oblalio.hischoolactivity.api;

public class Report {
    public final static String add=Api.Server+"/api/report/add.do";//增加举报

    public final static String list=Api.Server+"/api/report/list.do";//获取举报列表
}
