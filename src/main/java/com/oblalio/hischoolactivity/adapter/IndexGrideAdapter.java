/*
 * Adapter for the home-page grid of section entries. Each IndexGride supplies a drawable resource
 * id and a title, so no network loading happens here. Rows are inflated fresh on every call from
 * the list passed in.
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
import com.oblalio.hischoolactivity.bean.IndexGride;

import java.util.List;

/**
 * 首页栏目入口: 图标和栏目名称
 */
public class IndexGrideAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Entries in display order. Position 0 is the first grid cell.
     */
    private List<IndexGride> mList;

    public IndexGrideAdapter(Context context, List<IndexGride> list) {
        mContext = context;
        mList = list;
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
        // The recycled view is not reused. The image is set with setImageResource, so getImage
        // must return a valid resource id.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_index_gride, viewGroup, false);
        ((ImageView) view.findViewById(R.id.image)).setImageResource(mList.get(position).getImage());
        ((TextView) view.findViewById(R.id.title)).setText(mList.get(position).getTitle());
        return view;
    }
}
