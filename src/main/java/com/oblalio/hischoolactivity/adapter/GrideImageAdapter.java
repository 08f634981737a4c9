/*
 * Feeds an image grid that shows every image in the list followed by one extra add cell. getCount
 * is the list size plus one, and getView decides by position. The position equal to the list size
 * gets the add bitmap, and every smaller position binds the server image at Api.Server plus the
 * item's URL.
 */
package com.oblalio.hischoolactivity.adapter;

import com.oblalio.hischoolactivity.api.Api;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.bean.GrideImage;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class GrideImageAdapter extends BaseAdapter {
    private Context mContext;
    private List<GrideImage> mList;
    private ImageOptions imageOptions;

    public GrideImageAdapter(Context context, List<GrideImage> mList, ImageOptions imageOptions) {
        mContext = context;
        this.mList = mList;
        this.imageOptions = imageOptions;
    }

    @Override
    public int getCount() {
        return mList.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // getItem returns null and getItemId returns 0 for every cell, so the position is the only
        // thing a click handler can go on.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_gride_item, null);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        Log.e("====position",position+"===");
        Log.e("==== mList.size()",mList.size()+"===");
        // the extra last cell shows the "add" button
        if (position == mList.size()) {
            image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.add));
        } else {
            Log.e("==========",Api.Server+mList.get(position).getURL());
            x.image().bind(image, Api.Server + mList.get(position).getURL(), imageOptions);
        }
        return view;
    }

}
