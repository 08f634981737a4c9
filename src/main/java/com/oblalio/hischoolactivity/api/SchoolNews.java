/*
 * Holds addresses for three content kinds under /api/news on Api.Server: news, notices and hot
 * topics. Each kind has an info, a paged list and a save address, named with the kind as a prefix.
 */
package com.oblalio.hischoolactivity.api;

/**
 * 校园咨询底下的东西
 *
 */
public class SchoolNews {

    //校园新闻
    public final static String newsInfo=Api.Server+"/api/news/newsInfo.do";//校园新闻详情
    public final static String newsList=Api.Server+"/api/news/newsList.do";//分页校园新闻列表
    public final static String newsSave=Api.Server+"/api/news/newsSave.do";//校园新闻发布保存

    //校园通知
    public final static String noticeInfo=Api.Server+"/api/news/noticeInfo.do";//校园通知详情
    public final static String noticeList=Api.Server+"/api/news/noticeList.do";//分页校园通知列表
    public final static String noticeSave=Api.Server+"/api/news/noticeSave.do";//校园通知保存


    //热点话题
    public final static String hotArgumentInfo=Api.Server+"/api/news/hotArgumentInfo.do";//热点话题详情查询
    public final static String hotArgumentList=Api.Server+"/api/news/hotArgumentList.do";//热点话题列表查询
    public final static String hotArgumentSave=Api.Server+"/api/news/hotArgumentSave.do";//热点话题保存
}
