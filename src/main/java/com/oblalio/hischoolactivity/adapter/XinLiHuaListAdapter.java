/*
 * Adapter for the heartfelt-words list, reusing the literature row layout. Each ThoughtRows shows
 * its title, the poster's name or 匿名 when anonymous, the poster's school and the date part of its
 * time. Rows are inflated fresh on every call from the caller's list.
 */
package com.oblalio.hischoolactivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.bean.ThoughtRows;

import java.util.List;

/**
 * 心里话列表: 标题, 发布人(匿名的显示"匿名"), 学校, 日期; 行已按所选类型取来
 */
public class XinLiHuaListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's rows, held by reference.
     */
    private List<ThoughtRows> Rows;

    public XinLiHuaListAdapter(Context context, List<ThoughtRows> Rows, String type) {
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
        // Same wenyu_list_item layout as WenyuListAdapter: title, author, school and time slots.
        view = LayoutInflater.from(mContext).inflate(R.layout.wenyu_list_item, viewGroup, false);
        // An anonymous value of "1" hides the name. The poster and the poster's school must still
        // be non-null, because the school is read for every row; the time is cut at the first
        // space to its date.
        ThoughtRows row = Rows.get(position);
        ((TextView) view.findViewById(R.id.title)).setText(row.getTitle());
        ((TextView) view.findViewById(R.id.connt)).setText("1".equals(row.getAnonymous()) ? "匿名" : row.getPoster().getUsername());
        ((TextView) view.findViewById(R.id.school)).setText(row.getPoster().getSchool().getName());
        ((TextView) view.findViewById(R.id.time)).setText(row.getTime().split(" ")[0]);
        return view;
    }
}
