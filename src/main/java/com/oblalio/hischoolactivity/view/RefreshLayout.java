/*
 * A SwipeRefreshLayout that also calls OnLoadListener.onLoad when a finger lifts after moving up
 * by at least the touch slop while its list child shows its last item. isLoading blocks further
 * calls until the owner calls setLoading(false).
 */
package com.oblalio.hischoolactivity.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * 下拉刷新, 上拉加载: a SwipeRefreshLayout that also reports a pull up at the bottom of its list.
 */
public class RefreshLayout extends SwipeRefreshLayout {
    private final int mTouchSlop;
    private OnLoadListener mOnLoadListener;
    private boolean isLoading = false;
    private float mYDown;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Raw screen coordinates are compared; with a slop of 16 px, a press at 900 and a
                // release at 880 moves up by 20 and counts, while a release at 890 does not.
                if (mYDown - event.getRawY() >= mTouchSlop && isBottom() && !isLoading && mOnLoadListener != null) {
                    setLoading(true);
                    mOnLoadListener.onLoad();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isBottom() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView) {
                AbsListView list = (AbsListView) child;
                // Only the first AbsListView child decides the result; a layout with no list child
                // is never at the bottom.
                return list.getAdapter() != null && list.getLastVisiblePosition() == list.getAdapter().getCount() - 1;
            }
        }
        return false;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    /** 加载更多 */
    public interface OnLoadListener {
        void onLoad();
    }
}
