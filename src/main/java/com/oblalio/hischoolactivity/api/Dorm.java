/*
 * Holds the dorm endpoints under /api/dorm, each appended to Api.Server, so changing that base
 * moves all of them. They cover creating, editing, deleting, listing, joining and choosing a
 * default dorm.
 */
package com.oblalio.hischoolactivity.api;

public class Dorm {
    public final static String delete=Api.Server+"/api/dorm/delete.do";//删除宿舍号码

    /**
     * This is a separate server path from dormJoin at the end of this class; the two are not
     * aliases.
     */
    public final static String findDormJoin=Api.Server+"/api/dorm/findDormJoin.do";//查询用户参与的宿舍

    public final static String acquiescentSetUp=Api.Server+"/api/dorm/acquiescentSetUp.do";//设置默认宿舍

    public final static String addMemberUserToDorm=Api.Server+"/api/dorm/addMemberUserToDorm.do";//加入宿舍

    public final static String info=Api.Server+"/api/dorm/info.do";//宿舍号详情

    public final static String list=Api.Server+"/api/dorm/list.do";//宿舍列表

    public final static String oneselfList=Api.Server+"/api/dorm/oneselfList.do";//查看自己创建的宿舍列表

    public final static String save=Api.Server+"/api/dorm/save.do";//宿舍号保存

    public final static String update=Api.Server+"/api/dorm/update.do";//宿舍号修改

    public final static String dormJoin=Api.Server+"/api/dorm/dormJoin.do";//加入的宿舍
}
