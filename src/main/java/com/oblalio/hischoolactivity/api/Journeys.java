/*
 * Holds the journey endpoints under /api/journey, built on Api.Server, covering add, list, update,
 * get and a separate join increment.
 */
package com.oblalio.hischoolactivity.api;

/**
 * 行程
 */
public class Journeys {
	public final static String add=Api.Server+"/api/journey/add.do";//添加行程
	public final static String list=Api.Server+"/api/journey/list.do";//行程列表
	public final static String increaseJoin=Api.Server+"/api/journey/increaseJoin.do";//增加行程参与
	public final static String update=Api.Server+"/api/journey/update.do";//修改行程
	public final static String get=Api.Server+"/api/journey/get.do";//获取行程详情
}
