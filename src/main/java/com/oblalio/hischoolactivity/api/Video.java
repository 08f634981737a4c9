/*
 * Holds the video endpoints under /api/video on Api.Server: list, add, update and get detail.
 */
package com.oblalio.hischoolactivity.api;

/**
 * 视频
 */
public class Video {

	public final static String list=Api.Server+"/api/video/list.do";//视频列表
	public final static String add=Api.Server+"/api/video/add.do";//视频发布保存
	public final static String update=Api.Server+"/api/video/update.do";//视频修改
	public final static String get=Api.Server+"/api/video/get.do";//视频详情
}
