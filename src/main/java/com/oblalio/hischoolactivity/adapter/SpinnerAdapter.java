/*
 * Adapter that lists school names for a picker. Each SchoolListResult contributes only its name.
 * Unlike most adapters here it recycles the view it is handed, inflating only when none is given.
 */
package com.oblalio.hischoolactivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.bean.SchoolListResult;

import java.util.ArrayList;

/**
 * 学校列表
 */
public class SpinnerAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<SchoolListResult> mList;

    public SpinnerAdapter(Context context, ArrayList<SchoolListResult> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view exists. Otherwise the old one is reused,
        // and its name text is always overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_school, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(mList.get(position).getName());
        return convertView;
    }
}
