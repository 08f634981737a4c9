/*
 * Adapter for the media items on a video detail screen. Each ImageViewURL with type "1" becomes a
 * video player, and any other type becomes an image. The layout is chosen per row by type and
 * inflated fresh on every call, so a view of the wrong kind is never reused. Video thumbnails load
 * through xUtils, while still images load through Glide with full disk caching. Every path is
 * relative and gets the server base.
 */
package com.oblalio.hischoolactivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.api.Api;
import com.oblalio.hischoolactivity.bean.ImageViewURL;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 视频详情里的视频和图片: type "1" 为视频(播放 getUrl(), 缩略图 getText()), 其余为图片(getUrl())
 */
public class VideoListDetailAdapter extends BaseAdapter {
    private Context mContext;
    private List<ImageViewURL> mList;
    private ImageOptions imageOptions;

    public VideoListDetailAdapter(Context context, List<ImageViewURL> mList, ImageOptions imageOptions) {
        mContext = context;
        this.mList = mList;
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
        ImageViewURL item = mList.get(i);
        // Comparing with the literal first means a null type does not throw; it falls through to
        // the image branch.
        if ("1".equals(item.getType())) {
            view = LayoutInflater.from(mContext).inflate(R.layout.video_detail_item, viewGroup, false);
            JCVideoPlayerStandard player = (JCVideoPlayerStandard) view.findViewById(R.id.videoplayer);
            // Sets the player's source to the video address with an empty title.
            player.setUp(Api.Server + item.getUrl(), "");
            // For video items the thumbnail path is carried in getText, not getUrl.
            x.image().bind(player.thumbImageView, Api.Server + item.getText(), imageOptions);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_image_list, viewGroup, false);
            // DiskCacheStrategy.ALL keeps both the original and the resized image on disk, so
            // scrolling back does not download again.
            Glide.with(mContext).load(Api.Server + item.getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) view.findViewById(R.id.image));
        }
        return view;
    }
}
