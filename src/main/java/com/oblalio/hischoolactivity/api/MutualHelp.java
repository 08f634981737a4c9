/*
 * Holds the mutual help list, detail and publish addresses, each under /api/mutualHelp on
 * Api.Server.
 */
package com.oblalio.hischoolactivity.api;

/**
 * 互助学方法
 */
public class MutualHelp {
    public final static String mutualHelpList=Api.Server+"/api/mutualHelp/mutualHelpList.do";//互助学习列表

    public final static String mutualHelpInfo=Api.Server+"/api/mutualHelp/mutualHelpInfo.do";//互助学习详情

    public final static String mutualHelpSave=Api.Server+"/api/mutualHelp/mutualHelpSave.do";//互助学习发布
}
