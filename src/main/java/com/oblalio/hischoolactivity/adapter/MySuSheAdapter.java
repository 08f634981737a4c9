/*
 * Adapter for the dormitories the user created. Each MyDormResult row shows the dorm's icon, name
 * and address. It keeps the caller's list by reference, inflates each row fresh, and loads the
 * icon through xUtils after prefixing the server base.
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
import com.oblalio.hischoolactivity.bean.MyDormResult;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 我创建的宿舍: 宿舍头像, 名称, 地址
 */
public class MySuSheAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list; edits to it appear after the adapter is notified.
     */
    private List<MyDormResult> mList;
    private ImageOptions imageOptions;

    public MySuSheAdapter(Context context, List<MyDormResult> list, ImageOptions imageOptions) {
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
        // Same item_sushe layout as SuSheGrideAdapter. The two differ only in the row bean type.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_sushe, viewGroup, false);
        MyDormResult row = mList.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(row.getDormName());
        ((TextView) view.findViewById(R.id.address)).setText(row.getDormAddress());
        // The dorm icon is stored as a relative path and is joined to Api.Server here.
        x.image().bind((ImageView) view.findViewById(R.id.image), Api.Server + row.getDormIco(), imageOptions);
        return view;
    }
}
