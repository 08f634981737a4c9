/*
 * Holds the column list address, built on Api.Server.
 */
package com.oblalio.hischoolactivity.api;

/**
 * 栏目列表
 */
public class Column {
    public final static String list=Api.Server+"/api/column/list.do";//栏目列表
}
