package com.oblalio.hischoolactivity.api;

/**
 * 爆笑搞怪--JokeInfo
 * 校园文化--LiterArt
 */
public class JokeINfo {
    //列表
    public final static String jokeList=Api.Server+"/api/literatArt/jokeList.do";//分页爆笑搞怪列表

    //信息 detailed
    public final static String literatInfo=Api.Server+"/api/literatArt/literatInfo.do";//校园文化详情
    public final static String jokeSave=Api.Server+"/api/literatArt/jokeSave.do";//爆笑搞怪保存
    //列表
    public final static String literatList=Api.Server+"/api/literatArt/literatList.do";//校园文化
    //保存
    public final static String literatSave=Api.Server+"/api/literatArt/literatSave.do";//校园文化保存
}
