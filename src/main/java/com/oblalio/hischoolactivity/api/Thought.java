/*
 * Holds the thought endpoints under /api/thought on Api.Server: add, update, get detail and list.
 */
package com.oblalio.hischoolactivity.api;

/**
 * 思想家
 */
public class Thought {
	public final static String add=Api.Server+"/api/thought/add.do";//增加思想家
	public final static String update=Api.Server+"/api/thought/update.do";//修改思想家
	public final static String get=Api.Server+"/api/thought/get.do";//思想家详情
	public final static String list=Api.Server+"/api/thought/list.do";//思想家列表
}
