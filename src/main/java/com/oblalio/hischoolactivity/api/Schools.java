/*
 * Holds the school list address, built on Api.Server.
 */
package com.oblalio.hischoolactivity.api;

/**
 * 学校列表
 */
public class Schools {
    public final static String schoolList=Api.Server+"/api/school/schoolList.do";//学校列表

}
