/*
 * Reads a list of image URLs from the intent and shows them full screen in a ViewPager. The
 * adapter builds one ImageView per page on demand and removes it when the pager drops that page.
 * Each page registers the activity as its click listener, which is how a tap reaches widgetClick.
 */
package com.oblalio.hischoolactivity.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.base.BaseActivity;

import java.util.ArrayList;

import org.xutils.x;

/**
 * 图片查看器: 全屏翻看 image_urls 中的图片, 从第 image_index 张开始; 点图片关闭
 */
public class ImagePagerActivity extends BaseActivity {

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_image_pager);
        // image_urls must be present, because getCount calls urls.size() on it.
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so comparing
                // identities is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePagerActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(ImagePagerActivity.this);
                // x.image() loads the URL into the view asynchronously, so a page can stay blank
                // until its image arrives.
                x.image().bind(image, urls.get(position));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This runs after setAdapter because setCurrentItem needs the page count. ViewPager clamps
        // an index past the end, so image_index 5 with 3 URLs shows the third image.
        pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
    }

    @Override
    public void widgetClick(View v) {
        finish();
    }
}
