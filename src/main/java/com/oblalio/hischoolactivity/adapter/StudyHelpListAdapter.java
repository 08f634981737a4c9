/*
 * Study-help list. It draws the normal campus news row, then replaces the click counter with the
 * name of the list's category. The category is the fixed string passed at construction, and it is
 * the same for every row. Images use the shared BaseFragment.imageOptions, not a caller-supplied
 * set.
 */
package com.oblalio.hischoolactivity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.base.BaseFragment;
import com.oblalio.hischoolactivity.bean.ActivityListResultRows;

import java.util.List;

/**
 * 同学互助列表: 行与校园新闻相同(首张图片, 标题, 作者和学校, 日期), 右下角为分类名
 */
public class StudyHelpListAdapter extends XiaoYuanNewListAdapter {
    /** 分类 1-6 的名字, 与列表头和发布页的分类同序 */
    private static final String[] TYPES = {"你问我答", "找人跑腿", "物品交换", "同楼售卖", "活动邀请", "说说英语"};
    /**
     * Category number as text, "1" to "6"; it is parsed on every getView.
     */
    private String type;

    public StudyHelpListAdapter(Context context, List<ActivityListResultRows> list, String type) {
        // The shared static image options from BaseFragment are passed, so all instances load
        // images alike.
        super(context, list, BaseFragment.imageOptions);
        this.type = type;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The base row is built first, then the counter slot is overwritten with a label. Category
        // "3" gives index 2, 物品交换. A value outside 1 to 6, or one that is not numeric, throws
        // here.
        view = super.getView(position, view, viewGroup);
        ((TextView) view.findViewById(R.id.clicked)).setText(TYPES[Integer.parseInt(type) - 1]);
        return view;
    }
}
