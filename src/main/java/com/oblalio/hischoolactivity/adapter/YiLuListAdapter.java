/*
 * Adapts a list of journey rows to a list view. getCount and getItem read the list given to the
 * constructor, which is stored as the same reference and not copied. getView builds one row view
 * for a position and fills its five text views from that position's row.
 */
package com.oblalio.hischoolactivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.bean.JourneyResultRow;

import java.util.List;

/**
 * 一路同行列表: 出发->目的, 日期, 交通工具, 发布人和学校, 报名人数
 */
public class YiLuListAdapter extends BaseAdapter {
    private Context mContext;
    private List<JourneyResultRow> mList;

    public YiLuListAdapter(Context context, List<JourneyResultRow> list) {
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
        // The position doubles as the item id, so the ids only stay stable while the list order
        // does.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The recycled view passed in is not reused; a fresh item_yi_lu view is inflated on every
        // call.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_yi_lu, viewGroup, false);
        // The poster must be set because its username is read with no null check, while a null
        // school leaves only the name and two spaces; a join of "3" shows as "3人报名".
        JourneyResultRow row = mList.get(position);
        ((TextView) view.findViewById(R.id.from)).setText(row.getFrom() + "->" + row.getTo());
        ((TextView) view.findViewById(R.id.time)).setText(row.getTime());
        ((TextView) view.findViewById(R.id.gongju)).setText(row.getTransport());
        ((TextView) view.findViewById(R.id.name)).setText(row.getPoster().getUsername() + "  "
                + (row.getPoster().getSchool() == null ? "" : row.getPoster().getSchool().getName()));
        ((TextView) view.findViewById(R.id.num)).setText(row.getJoin() + "人报名");
        return view;
    }
}
