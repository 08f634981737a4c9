/*
 * Holds the comment list and save addresses, both built on Api.Server.
 */
package com.oblalio.hischoolactivity.api;

/**
 * 评论API接口
 */
public class Comment {
    public final static String list=Api.Server+"/api/comment/list.do";//评论列表查询
    public final static String save=Api.Server+"/api/comment/save.do";//评论保存

}
