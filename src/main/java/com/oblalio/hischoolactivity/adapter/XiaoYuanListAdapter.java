/*
 * The hot-topic list draws its rows exactly like the campus news list, with
 * XiaoYuanNewListAdapter.
 */
package com.oblalio.hischoolactivity.adapter;

import android.content.Context;

import com.oblalio.hischoolactivity.bean.ActivityListResultRows;

import java.util.List;

import org.xutils.image.ImageOptions;

/**
 * 热点话题列表: 行的样式与校园新闻相同
 */
public class XiaoYuanListAdapter extends XiaoYuanNewListAdapter {
    public XiaoYuanListAdapter(Context context, List<ActivityListResultRows> list, ImageOptions imageOptions) {
        super(context, list, imageOptions);
    }
}
