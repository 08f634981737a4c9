/*
 * A ListView that is as tall as all its rows: onMeasure passes an AT_MOST height of
 * Integer.MAX_VALUE >> 2, which stays within the size bits of a MeasureSpec, so every row is
 * measured.
 */
package com.oblalio.hischoolactivity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部行的 ListView: 放在另一个列表的头部里时不滚动, 高度包住所有行
 */
public class MyListView extends ListView {
    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
