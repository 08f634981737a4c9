/*
 * Adapter for the campus news list, also used unchanged by several other lists. Each
 * ActivityListResultRows shows a title, "author  school", the publish time, the click count and
 * one picture. The picture is the first entry of images, or of affix when images is null. For a
 * video the picture is the matching thumbnail, and the picture is hidden when there is no media.
 * Rows are inflated fresh on every call.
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
import com.oblalio.hischoolactivity.bean.ActivityListResultRows;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 校园新闻列表: 首张图片(视频取其缩略图), 标题, 作者和学校, 日期, 点击数
 */
public class XiaoYuanNewListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ActivityListResultRows> mList;
    private ImageOptions imageOptions;

    public XiaoYuanNewListAdapter(Context context, List<ActivityListResultRows> list, ImageOptions imageOptions) {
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
        // Fresh inflation matters here, because the GONE set below would otherwise carry over to a
        // recycled row that does have media.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_xiaoyuan_list, viewGroup, false);
        ActivityListResultRows row = mList.get(position);
        ((TextView) view.findViewById(R.id.title)).setText(row.getTitle());
        ((TextView) view.findViewById(R.id.name)).setText((row.getAuthor() == null ? "" : row.getAuthor().getUsername())
                + "  " + (row.getSchool() == null ? "" : row.getSchool().getName()));
        ((TextView) view.findViewById(R.id.time)).setText(row.getPublishTime());
        ((TextView) view.findViewById(R.id.clicked)).setText(row.getClicked());
        ImageView image = (ImageView) view.findViewById(R.id.image);
        // Only a null images falls back to affix. An empty string in images is kept, and it leads
        // to the hidden-image branch.
        String media = row.getImages() != null ? row.getImages() : row.getAffix();
        if (media != null && !media.equals("")) {
            // Only the first comma-separated entry is shown, so "a.jpg,b.jpg" gives "a.jpg".
            String first = media.split(",")[0];
            if (first.endsWith(".mp4") || first.endsWith(".3gp")) {
                // A video path swaps its four-character extension for "1.jpg", so "up/v.mp4"
                // becomes "up/v1.jpg", the thumbnail that is loaded.
                first = first.substring(0, first.length() - 4) + "1.jpg";
            }
            x.image().bind(image, Api.Server + first, imageOptions);
        } else {
            // With no media the image view is removed from the layout entirely rather than left
            // blank.
            image.setVisibility(View.GONE);
        }
        return view;
    }
}
