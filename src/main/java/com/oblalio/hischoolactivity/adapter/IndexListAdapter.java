/*
 * The home-page activity list reuses the campus news row rendering unchanged, with the same
 * ActivityListResultRows, layout and first-image logic.
 */
package com.oblalio.hischoolactivity.adapter;

import android.content.Context;

import com.oblalio.hischoolactivity.bean.ActivityListResultRows;

import java.util.List;

import org.xutils.image.ImageOptions;

/**
 * 首页校园活动列表: 行与校园新闻列表相同(首张图片, 标题, 日期)
 */
public class IndexListAdapter extends XiaoYuanNewListAdapter {

    public IndexListAdapter(Context context, List<ActivityListResultRows> list, ImageOptions imageOptions) {
        super(context, list, imageOptions);
    }
}
