/*
 * Adapter for the photo grid on a campus beauty detail screen. Each list entry is already a full
 * image address, so unlike the other adapters here nothing is prefixed. Each cell is inflated
 * fresh and filled through xUtils with the given ImageOptions.
 */
package com.oblalio.hischoolactivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblalio.hischoolactivity.R;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 校花校草详情的照片格子: 每格一张图片(完整地址)
 */
public class MeiTuXiaoHuaDetaiAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Complete image URLs, one per grid cell, in display order.
     */
    private ArrayList<String> mList;
    private ImageOptions imageOptions;

    public MeiTuXiaoHuaDetaiAdapter(Context context, ArrayList<String> list, ImageOptions imageOptions) {
        mContext = context;
        mList = list;
        this.imageOptions = imageOptions;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_gride_item, viewGroup, false);
        // The string is bound as is. A relative path here would not get the server base.
        x.image().bind((ImageView) view.findViewById(R.id.image), mList.get(position), imageOptions);
        return view;
    }
}
