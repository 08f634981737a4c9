/*
 * Holds endpoint addresses for two content areas, each with a list, a detail and a save address,
 * all appended to Api.Server. The first three serve one area and the three from filmList onward
 * serve the other, both under the /api/beauty path.
 */
package com.oblalio.hischoolactivity.api;

/**
 * 校园美女 API
 */
public class BeautyList {

    public final static String beautyList= Api.Server+"/api/beauty/beautyList.do";//美女列表

    public final static String beautyInfo= Api.Server+"/api/beauty/beautyInfo.do";//美女详情

    public final static String beautySave= Api.Server+"/api/beauty/beautySave.do";//美女发布保存


    /**
     * 校园动感  FilmList
     */
    public final static String filmList= Api.Server+"/api/beauty/filmList.do";//校园动感列表

    public final static String filmInfo= Api.Server+"/api/beauty/filmInfo.do";//校园动感详情

    public final static String filmSave= Api.Server+"/api/beauty/filmSave.do";//校园动感发布保存

}
