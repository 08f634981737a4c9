/*
 * Runs an image carousel inside a fragment. setData takes page views already laid out as [last,
 * items..., first] and starts the pager on index 1, the first real page. onPageSelected jumps from
 * either copy to the matching real page without animation, so swiping seems endless, and
 * currentPosition tracks the real page. setWheel posts a runnable that advances one page every
 * time milliseconds. setData needs onCreateView to have run first, because it uses viewPager.
 */
package com.oblalio.hischoolactivity.view.cycleViewPager;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblalio.hischoolactivity.bean.ImageViewURL;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: views 为 [最后一项, 各项..., 第一项], 翻到两端的副本时跳回对应的真实页, 形成循环
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private List<View> views = new ArrayList<>();
    private List<ImageViewURL> infos = new ArrayList<>();
    private ImageCycleViewListener listener;
    private boolean isCycle = false;
    private boolean isWheel = false;
    private int time = 5000;
    private int currentPosition = 0;
    private final Handler handler = new Handler();
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isWheel && isCycle && getActivity() != null) {
                // From the last real page this lands on the trailing copy, which onPageSelected
                // swaps for index 1; the runnable reposts itself only while wheeling and cycling
                // are on and the fragment is attached.
                viewPager.setCurrentItem(currentPosition + 1, true);
                handler.postDelayed(this, time);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewPager = new ViewPager(inflater.getContext());
        viewPager.addOnPageChangeListener(this);
        return viewPager;
    }

    public void setData(List<View> views, List<ImageViewURL> list, ImageCycleViewListener listener) {
        this.views = views;
        this.infos = list;
        this.listener = listener;
        isCycle = views.size() > 1;
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CycleViewPager.this.listener != null && isCycle) {
                        // In cycle mode currentPosition starts at 1, so infos is read at one less;
                        // with views [C, A, B, C, A], tapping B at index 2 reports infos[1].
                        // Clicks are reported only in cycle mode.
                        CycleViewPager.this.listener.onImageClick(infos.get(currentPosition - 1), currentPosition, v);
                    }
                }
            });
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return CycleViewPager.this.views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = CycleViewPager.this.views.get(position);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        currentPosition = isCycle ? 1 : 0;
        viewPager.setCurrentItem(currentPosition, false);
    }

    @Override
    public void onPageSelected(int position) {
        if (isCycle && position == 0) {
            // With 3 items there are 5 views: landing on index 0 jumps to index 3, and landing on
            // index 4 jumps to index 1. The jump selects the real page, and that call stores
            // currentPosition.
            viewPager.setCurrentItem(views.size() - 2, false);
        } else if (isCycle && position == views.size() - 1) {
            viewPager.setCurrentItem(1, false);
        } else {
            currentPosition = position;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** 自动轮播 */
    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        // Any pending post is removed first, so calling setWheel(true) twice keeps one timer, not
        // two.
        handler.removeCallbacks(runnable);
        if (isWheel) {
            handler.postDelayed(runnable, time);
        }
    }

    /** 轮播间隔, 毫秒 */
    public void setTime(int time) {
        this.time = time;
    }

    /** 有内容可循环时为 true */
    public boolean isCycle() {
        return isCycle;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    public interface ImageCycleViewListener {
        void onImageClick(ImageViewURL info, int postion, View imageView);
    }
}
