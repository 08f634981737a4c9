/*
 * A ListView that calls its OnRefreshListener when a drag starts at the very top and ends lower
 * down. The start point is kept only if the first item is fully in view. On release, a long enough
 * drag fires the listener once, and isRefreshing blocks further calls until onRefreshComplete.
 */
package com.oblalio.hischoolactivity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 聊天列表: 在顶部下拉时加载更多历史记录
 */
public class MyListViewLiao extends ListView {
    private OnRefreshListener refreshListener;
    private boolean isRefreshing = false;
    private float mYDown = -1;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public MyListViewLiao(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void onRefreshComplete() {
        isRefreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean top = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
                mYDown = top ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // 60 * density turns 60 dp into pixels; at a density of 2 the finger must end more
                // than 120 px below where it went down.
                if (mYDown >= 0 && event.getY() - mYDown > 60 * getResources().getDisplayMetrics().density
                        && !isRefreshing && refreshListener != null) {
                    isRefreshing = true;
                    refreshListener.onRefresh();
                }
                mYDown = -1;
                break;
        }
        return super.onTouchEvent(event);
    }
}
