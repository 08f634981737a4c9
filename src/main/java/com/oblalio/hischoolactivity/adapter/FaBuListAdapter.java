/*
 * Reuses the publish/draft adapter unchanged for a favourites list, with the same
 * CollectionResultRow rows, layout and default-icon fallback.
 */
package com.oblalio.hischoolactivity.adapter;

import android.content.Context;

import com.oblalio.hischoolactivity.bean.CollectionResultRow;

import java.util.List;

import org.xutils.image.ImageOptions;

/**
 * 我的收藏列表: 每行与我的发布一样显示图标, 标题, 简介
 */
public class FaBuListAdapter extends FaBuCaoGaoListAdapter {

    public FaBuListAdapter(Context context, List<CollectionResultRow> list, ImageOptions imageOptions) {
        super(context, list, imageOptions);
    }
}
