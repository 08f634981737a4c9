/*
 * Holds the vote endpoints used by XiaoHuaDuanZIAdapter. Both are complete literals and do not
 * read Api.Server.
 */
package com.oblalio.hischoolactivity.api;

/**
 * 公共点赞
 */
public class InfoItems {

    public final static String communalClick="https://203.0.113.10/oblaLio/api/infoItems/communalClick.do";//公共点赞
    public final static String checkExist="https://203.0.113.10/oblaLio/api/infoItems/checkExist.do";//查看是否已点赞
}
