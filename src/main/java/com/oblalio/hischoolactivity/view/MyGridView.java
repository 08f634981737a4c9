/*
 * A GridView that is as tall as all its rows: onMeasure passes an AT_MOST height of
 * Integer.MAX_VALUE >> 2, which stays within the size bits of a MeasureSpec, so no row is cut off.
 */
package com.oblalio.hischoolactivity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部格子的 GridView: 放在可滚动的页面里时不滚动, 高度包住所有行
 */
public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
