/*
 * Fills a list of picture rows, with each item's URL deciding how its image is loaded. getView
 * inflates a new GifImageView row each time and looks at the URL's last three characters. "gif"
 * sends the full server URL to getList, which downloads the bytes and sets them as an animated
 * background, and anything else is loaded by Glide. A row whose URL is null stays empty.
 */
package com.oblalio.hischoolactivity.adapter;

import com.oblalio.hischoolactivity.api.Api;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.bean.ImageViewURL;

import java.io.IOException;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class NeiHanListViewAdapter extends BaseAdapter {
    private List<ImageViewURL> mList;
    private Context mContext;
    private ImageOptions imageOptions;

    public NeiHanListViewAdapter(Context context, List<ImageViewURL> mList, ImageOptions imageOptions) {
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
        view = LayoutInflater.from(mContext).inflate(R.layout.fragment_gif_item, null);

        GifImageView GifImage = (GifImageView) view.findViewById(R.id.GifImage);
        if (mList.get(i).getUrl() != null){
            // The check uses the last three characters and is case-sensitive: ".../a.gif" gives
            // "gif", while ".../a.GIF" or ".../a.jpeg" (giving "peg") go to Glide.
            String urlwei = mList.get(i).getUrl().substring(mList.get(i).getUrl().length() - 3, mList.get(i).getUrl().length());
            Log.e("====1===",""+mList.get(i).getUrl());
            // GIFs are downloaded as bytes and shown via GifDrawable, other images go through Glide
            if (urlwei.equals("gif")) {
                Log.e("====2===",Api.Server + mList.get(i).getUrl());
                // The GIF arrives asynchronously, so the row is given a minimum height of 400
                // pixels to hold space until it is set.
                view.setMinimumHeight(400);

                    getList(Api.Server + mList.get(i).getUrl(), GifImage);


            } else {
                Log.e("===3==",Api.Server + mList.get(i).getUrl());

                Glide.with(mContext).load(Api.Server + mList.get(i).getUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(GifImage);
            }
        }

        return view;
    }

    /**
     * Downloads the whole file as a byte array with an xUtils GET and decodes it into a
     * GifDrawable for the given view. Errors and cancellation do nothing, so the row stays without
     * an image.
     */
    private void getList(String url, final GifImageView GifImage) {
        RequestParams params = new RequestParams(url);
        x.http().get(params , new Callback.CommonCallback<byte[]>() {

            @Override
            public void onSuccess(byte[] Result) {
                Log.e("========图列表=========", ""+Result);
                GifDrawable drawable = null;
                try {
                    // If decoding throws, drawable stays null and the background set below is
                    // cleared.
                    drawable = new GifDrawable(Result);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The animation is set as the view's background rather than as its image.
                GifImage.setBackgroundDrawable(drawable);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

}
