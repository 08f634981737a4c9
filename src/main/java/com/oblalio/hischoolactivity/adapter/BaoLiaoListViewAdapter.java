/*
 * Supplies rows for a list of media items, each ImageViewURL shown as either a video or a still
 * image depending on its type. Type "1" rows get a video player set up with the server-prefixed
 * video URL and a thumbnail bound from the item's url. Every other type is loaded into a plain
 * ImageView through Glide. Each call inflates a fresh row view.
 */
package com.oblalio.hischoolactivity.adapter;

import com.oblalio.hischoolactivity.api.Api;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.bean.ImageViewURL;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BaoLiaoListViewAdapter extends BaseAdapter {
    ViewHolder holder;
    private List<ImageViewURL> mList;
    private Context mContext;
    private ImageOptions imageOptions;

    public BaoLiaoListViewAdapter(Context context, List<ImageViewURL> mList, ImageOptions imageOptions) {
        this.mList = mList;
        mContext = context;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The type is compared as the string "1"; any other value falls to the image branch.
        if (mList.get(i).getType().equals("1")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.video_detail_item, null);
            JCVideoPlayerStandard mediaController = (JCVideoPlayerStandard) view.findViewById(R.id.videoplayer);
            // The video path and the thumbnail path are both relative and joined to Api.Server.
            mediaController.setUp(Api.Server + mList.get(i).getVideoURL(),"");
            x.image().bind(mediaController.thumbImageView, Api.Server + mList.get(i).getUrl(), imageOptions);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_image_list, null);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            Glide.with(mContext).load(Api.Server + mList.get(i).getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
        }
        return view;
    }

    static class ViewHolder {
        ImageView image;
        TextView title;
        TextView connt;
        TextView school;
        TextView time;
    }

}
