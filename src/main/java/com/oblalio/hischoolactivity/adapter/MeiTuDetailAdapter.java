/*
 * Comment list on detail screens. It uses the BaoLiaoListAdapter rows unchanged, with the same
 * avatar, name, school, time and text.
 */
package com.oblalio.hischoolactivity.adapter;

import android.content.Context;

import com.oblalio.hischoolactivity.bean.BaoLiaoDetailMessageResult;

import java.util.List;

import org.xutils.image.ImageOptions;

/**
 * 美图等详情的评论列表: 行的样式与爆料评论相同
 */
public class MeiTuDetailAdapter extends BaoLiaoListAdapter {
    public MeiTuDetailAdapter(Context context, List<BaoLiaoDetailMessageResult> list, ImageOptions imageOptions) {
        super(context, list, imageOptions);
    }
}
