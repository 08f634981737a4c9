/*
 * Builds one banner item view. It inflates view_banner, loads the server image into it with Glide,
 * sets the caption and shows the play icon for type "1".
 */
package com.oblalio.hischoolactivity.utils;

import com.oblalio.hischoolactivity.api.Api;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblalio.hischoolactivity.R;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class ViewFactory {
    public static ImageOptions imageOptions;
    public static View getImageView(Context context, String url, String name,String type) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        TextView text = (TextView) view.findViewById(R.id.name);
        ImageView play = (ImageView) view.findViewById(R.id.play);
        // Only type "1" shows the play icon; otherwise its visibility stays as the layout defines
        // it. A null type throws.
        if (type.equals("1")){
            play.setVisibility(View.VISIBLE);
        }
        imageOptions = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(5))// ImageView圆角半径
                .setLoadingDrawableId(R.mipmap.moren)// 加载中的图片
                .setFailureDrawableId(R.mipmap.moren)// 加载失败的图片
                .build();
        // url is appended to Api.Server, so it must be a path relative to that base.
        // DiskCacheStrategy.ALL keeps both the source and the resized images on disk.
        Glide.with(context).load(Api.Server+url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        text.setText(name);
        return view;
    }
}
