/*
 * Adapter for a comment list. It shows the commenter's avatar, name and school, then the publish
 * time and text of each BaoLiaoDetailMessageResult. It keeps the caller's list by reference, so
 * the caller edits that list and then notifies the adapter. Every row is inflated fresh, and the
 * avatar is loaded through xUtils with the ImageOptions passed in.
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
import com.oblalio.hischoolactivity.bean.BaoLiaoDetailMessageResult;
import com.oblalio.hischoolactivity.bean.MemberUser;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 评论列表: 评论人头像, 名字, 学校, 日期, 内容
 */
public class BaoLiaoListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Same list object the caller passed in; size and rows are read from it on every call.
     */
    private List<BaoLiaoDetailMessageResult> mList;
    private ImageOptions imageOptions;

    public BaoLiaoListAdapter(Context context, List<BaoLiaoDetailMessageResult> list, ImageOptions imageOptions) {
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
        // The position is used as the id, so an id follows the slot, not the comment, when the
        // list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The recycled view is ignored and a new row is inflated on every call. No stale text or
        // image from another comment can remain.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, viewGroup, false);
        BaoLiaoDetailMessageResult row = mList.get(position);
        // publishUser must be non-null; only its school is null-checked, which gives an empty
        // school field.
        MemberUser user = row.getPublishUser();
        ((TextView) view.findViewById(R.id.name)).setText(user.getUsername());
        ((TextView) view.findViewById(R.id.school)).setText(user.getSchool() == null ? "" : user.getSchool().getName());
        ((TextView) view.findViewById(R.id.time)).setText(row.getPublishTime());
        ((TextView) view.findViewById(R.id.content)).setText(row.getContent());
        // The stored icon is a relative path, so the server base from Api.Server is prefixed
        // before loading.
        x.image().bind((ImageView) view.findViewById(R.id.icon), Api.Server + user.getIcon(), imageOptions);
        return view;
    }
}
