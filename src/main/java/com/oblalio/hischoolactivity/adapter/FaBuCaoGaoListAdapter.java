/*
 * Adapter for the user's published or draft items from CollectionResultRow. Each row shows a
 * title, an introduction and an icon. It keeps the caller's list by reference and inflates a new
 * row on every call. The icon comes from the server through xUtils, and the bundled default image
 * is used when the row has no icon.
 */
package com.oblalio.hischoolactivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.api.Api;
import com.oblalio.hischoolactivity.bean.CollectionResultRow;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 我的发布/草稿列表: 图标(视频已换成其预览图), 标题, 简介
 */
public class FaBuCaoGaoListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference; FaBuListAdapter subclasses this class and shares the same row logic.
     */
    private List<CollectionResultRow> mList;
    private ImageOptions imageOptions;

    public FaBuCaoGaoListAdapter(Context context, List<CollectionResultRow> list, ImageOptions imageOptions) {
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
        // Always a fresh inflation, so the default-image branch never leaves an old picture
        // behind.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_fa_bu, viewGroup, false);
        CollectionResultRow row = mList.get(position);
        ((TextView) view.findViewById(R.id.title)).setText(row.getTitle());
        ((TextView) view.findViewById(R.id.introduction)).setText(row.getIntroduction());
        ImageView image = (ImageView) view.findViewById(R.id.image);
        // A null or empty icon uses the local default image. This avoids a request to the bare
        // server address.
        if (row.getIcon() == null || row.getIcon().equals("")) {
            image.setImageResource(R.mipmap.moren);
        } else {
            // A relative icon path is joined to Api.Server, for example the path "up/a.jpg"
            // becomes Api.Server followed by "up/a.jpg".
            x.image().bind(image, Api.Server + row.getIcon(), imageOptions);
        }
        return view;
    }
}
