/*
 * The campus notice list draws its rows exactly like the campus news list, with
 * XiaoYuanNewListAdapter.
 */
package com.oblalio.hischoolactivity.adapter;

import android.content.Context;

import com.oblalio.hischoolactivity.bean.ActivityListResultRows;

import java.util.List;

import org.xutils.image.ImageOptions;

/**
 * 校园公告列表: 行的样式与校园新闻相同
 */
public class XiaoYuanCallListAdapter extends XiaoYuanNewListAdapter {
    public XiaoYuanCallListAdapter(Context context, List<ActivityListResultRows> list, ImageOptions imageOptions) {
        super(context, list, imageOptions);
    }
}
