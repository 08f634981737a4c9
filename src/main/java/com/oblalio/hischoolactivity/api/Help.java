/*
 * Holds the help endpoint address, built on Api.Server.
 */
package com.oblalio.hischoolactivity.api;

/**
 * 帮助API接口
 */
public class Help {
    public final static String get=Api.Server+"/api/help/get.do";//列表查询
}
