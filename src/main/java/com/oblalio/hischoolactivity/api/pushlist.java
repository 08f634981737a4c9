/*
 * Holds the publish delete and list addresses, built on Api.Server.
 */
package com.oblalio.hischoolactivity.api;

public class pushlist {

    public final static String delete=Api.Server+"/api/publish/delete.do";//发布删除

    public final static String list=Api.Server+"/api/publish/list.do";//发布列表
}
