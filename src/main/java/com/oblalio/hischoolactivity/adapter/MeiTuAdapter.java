/*
 * Adapter for the campus beauty list. It reuses the news row layout: the title slot shows the
 * poster's name, the name slot shows school and grade, and the counter slot shows the vote score.
 * The cover is the dedicated icon if present, otherwise the first listed photo. Null author,
 * school or grade become empty text, and rows are inflated fresh on every call.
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
import com.oblalio.hischoolactivity.bean.BeautyListRows;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 校花校草列表: 封面(无封面取首张照片), 名字, 学校和年级, 发布日期, 得票分数
 */
public class MeiTuAdapter extends BaseAdapter {
    private Context mContext;
    private List<BeautyListRows> mList;
    private ImageOptions imageOptions;

    public MeiTuAdapter(Context context, List<BeautyListRows> list, ImageOptions imageOptions) {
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
        // Same layout as the news list. The fields are mapped onto its title/name/time/clicked
        // slots.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_xiaoyuan_list, viewGroup, false);
        BeautyListRows row = mList.get(position);
        ((TextView) view.findViewById(R.id.title)).setText(row.getAuthor() == null ? "" : row.getAuthor().getUsername());
        ((TextView) view.findViewById(R.id.name)).setText((row.getSchool() == null ? "" : row.getSchool().getName())
                + "  " + (row.getGrade() == null ? "" : row.getGrade()));
        ((TextView) view.findViewById(R.id.time)).setText(row.getPublishTime());
        ((TextView) view.findViewById(R.id.clicked)).setText(row.getVoteGrade() + "分");
        // Cover choice: a non-empty grilIco wins. Otherwise the first entry of the comma-separated
        // images is used, so "a.jpg,b.jpg" gives "a.jpg". With no images the cover is "", and only
        // Api.Server is requested.
        String cover = row.getGrilIco() != null && !row.getGrilIco().equals("") ? row.getGrilIco()
                : row.getImages() == null ? "" : row.getImages().split(",")[0];
        x.image().bind((ImageView) view.findViewById(R.id.image), Api.Server + cover, imageOptions);
        return view;
    }
}
