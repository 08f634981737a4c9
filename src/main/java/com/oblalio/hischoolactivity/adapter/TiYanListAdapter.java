/*
 * Adapter for the user-experience feedback list. It shows the title, content and creation date of
 * each ReportsResultRows entry. It recycles the view it is handed and inflates through the
 * Activity's own inflater when none exists.
 */
package com.oblalio.hischoolactivity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.bean.ReportsResultRows;

import java.util.List;

/**
 * 用户体验反馈列表: title, content and date of each entry.
 */
public class TiYanListAdapter extends BaseAdapter {
    /**
     * An Activity rather than a plain Context, because getLayoutInflater is called on it.
     */
    private Activity mContext;
    private List<ReportsResultRows> mList;

    public TiYanListAdapter(Activity context, List<ReportsResultRows> list) {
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
        // A new row is inflated only when no view is recycled. Otherwise the old one is refilled.
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_ti_yan, parent, false);
        }
        // All three text fields are rewritten on every bind, so a recycled row never keeps another
        // entry's text.
        ReportsResultRows row = mList.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(row.getTitle());
        ((TextView) convertView.findViewById(R.id.content)).setText(row.getContent());
        ((TextView) convertView.findViewById(R.id.date)).setText(row.getCreateDate());
        return convertView;
    }
}
