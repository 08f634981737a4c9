/*
 * Adapter for the campus literature list. Each row shows a title, author, school and publish date.
 * It keeps the caller's list by reference and inflates every row fresh. Only the date part of the
 * publish time is shown.
 */
package com.oblalio.hischoolactivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.bean.ActivityListResultRows;

import java.util.List;

/**
 * 校园文学列表: 标题, 作者, 学校, 日期(与笑话的标题行同样)
 */
public class WenyuListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's rows, read by reference on every call.
     */
    private List<ActivityListResultRows> Rows;

    public WenyuListAdapter(Context context, List<ActivityListResultRows> Rows) {
        mContext = context;
        this.Rows = Rows;
    }

    @Override
    public int getCount() {
        return Rows.size();
    }

    @Override
    public Object getItem(int i) {
        return Rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row every call; the wenyu_list_item layout is shared with XinLiHuaListAdapter.
        view = LayoutInflater.from(mContext).inflate(R.layout.wenyu_list_item, viewGroup, false);
        // The author must be non-null, because unlike the school it is not checked. The time is
        // cut at the first space, so "yyyy-MM-dd HH:mm:ss" shows only "yyyy-MM-dd".
        ActivityListResultRows row = Rows.get(position);
        ((TextView) view.findViewById(R.id.title)).setText(row.getTitle());
        ((TextView) view.findViewById(R.id.connt)).setText(row.getAuthor().getUsername());
        ((TextView) view.findViewById(R.id.school)).setText(row.getSchool() == null ? "" : row.getSchool().getName());
        ((TextView) view.findViewById(R.id.time)).setText(row.getPublishTime().split(" ")[0]);
        return view;
    }
}
