/*
 * Holds the collection endpoints, each Api.Server followed by a path under /api/collection; exist
 * lets a caller check before calling add.
 */
package com.oblalio.hischoolactivity.api;

/**
 * 收藏夹ApI
 */
public class Collections {
    public final static String add=Api.Server+"/api/collection/add.do";//添加收藏

    public final static String delete=Api.Server+"/api/collection/delete.do";//删除收藏

    public final static String list=Api.Server+"/api/collection/list.do";//分页收藏列表

    public final static String exist=Api.Server+"/api/collection/exist.do";//判断是否已收藏



}
