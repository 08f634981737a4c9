/*
 * Builds rows for a list of messages, each showing the publish date, the publisher's school, name,
 * text and avatar. getView picks the layout per row from lowClicked: "1" uses the fan item layout,
 * while any other value and null both use the zheng item layout, filled from the same fields. A
 * new row view is inflated on every call, so the convertView passed in is never reused. Avatars
 * load through xUtils from Api.Server joined with the user's icon path, using the options given to
 * the constructor.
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

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.bean.BaoLiaoDetailMessageResult;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BaoLiaoDetailAdapter extends BaseAdapter {
    private List<BaoLiaoDetailMessageResult> mList;
    private Context mContext;
    private ImageOptions imageOptions;
    private String columnId;

    /**
     * The list is stored by reference, so changes the caller makes to it show up after
     * notifyDataSetChanged.
     */
    public BaoLiaoDetailAdapter(Context context, List<BaoLiaoDetailMessageResult> list, ImageOptions options,String columnId) {
        mList = list;
        mContext = context;
        imageOptions = options;
        this.columnId = columnId;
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
        // The position itself serves as the row id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A null lowClicked is handled by the last branch, so equals is only called on a non-null
        // value.
        if (mList.get(position).getLowClicked() != null) {
            if (mList.get(position).getLowClicked().equals("1")){
                view = LayoutInflater.from(mContext).inflate(R.layout.fragment_baoliao_fan_item, viewGroup,false);
                TextView fanTime = (TextView) view.findViewById(R.id.fanTimess);
                TextView fanSchool = (TextView) view.findViewById(R.id.fanSchool);
                TextView fanName = (TextView) view.findViewById(R.id.fanName);
                TextView fanContent = (TextView) view.findViewById(R.id.fanContent);
                ImageView fanImage = (ImageView) view.findViewById(R.id.fanImage);
                // In this layout every field, not only the date, is filled inside this check, so a
                // message with a null or empty publishTime shows a blank row.
                if (mList.get(position).getPublishTime() != null && !mList.get(position).getPublishTime().equals("")){
                    // The first ten characters are the date part, so a value shaped "yyyy-MM-dd
                    // HH:mm:ss" gives "yyyy-MM-dd".
                    String  fanDate = mList.get(position).getPublishTime().toString().substring(0, 10);
                    fanTime.setText(""+fanDate);
                    if (mList.get(position).getPublishUser().getSchool() != null){
                        fanSchool.setText(mList.get(position).getPublishUser().getSchool().getName());
                    }
                    fanName.setText(mList.get(position).getPublishUser().getUsername());
                    fanContent.setText(mList.get(position).getContent());
                    x.image().bind(fanImage, Api.Server+ mList.get(position).getPublishUser().getIcon(), imageOptions);
                }
            }else {
                // Unlike the fan branch, name, text and avatar are set here whatever the publish
                // time holds.
                view = LayoutInflater.from(mContext).inflate(R.layout.fragment_baoliao_zheng_item, viewGroup,false);
                TextView zhengTime = (TextView) view.findViewById(R.id.zhengTime);
                TextView zhengSchool = (TextView) view.findViewById(R.id.zhengSchool);
                TextView zhengName = (TextView) view.findViewById(R.id.zhengName);
                TextView zhengContent = (TextView) view.findViewById(R.id.zhengContent);
                ImageView zhengImage = (ImageView) view.findViewById(R.id.zhengImage);
                if (mList.get(position).getPublishTime() != null && !mList.get(position).getPublishTime().equals("")){
                    String   zhengDate = mList.get(position).getPublishTime().substring(0, 10);
                    zhengTime.setText(zhengDate);
                }
                // The school name is set only when a school object is present; otherwise the
                // layout's default text stays.
                if (mList.get(position).getPublishUser().getSchool() != null && !mList.get(position).getPublishUser().getSchool().equals("")){
                    zhengSchool.setText(mList.get(position).getPublishUser().getSchool().getName());
                }
                zhengName.setText(mList.get(position).getPublishUser().getUsername());
                zhengContent.setText(mList.get(position).getContent());
                x.image().bind(zhengImage,Api.Server+mList.get(position).getPublishUser().getIcon() , imageOptions);


            }

        }else {
            // Same layout as the branch above, but inflated without a parent, so the XML layout
            // params of the row's root are not applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_baoliao_zheng_item, null);
            TextView zhengTime = (TextView) view.findViewById(R.id.zhengTime);
            TextView zhengSchool = (TextView) view.findViewById(R.id.zhengSchool);
            TextView zhengName = (TextView) view.findViewById(R.id.zhengName);
            TextView zhengContent = (TextView) view.findViewById(R.id.zhengContent);
            ImageView zhengImage = (ImageView) view.findViewById(R.id.zhengImage);
            if (mList.get(position).getPublishTime() != null && !mList.get(position).getPublishTime().equals("")){
                // Here the date is the part before the first space. For a "yyyy-MM-dd HH:mm:ss"
                // value this matches the ten-character cut, and a value with no space is shown
                // whole.
                String[] split = mList.get(position).getPublishTime().toString().split(" ");
                zhengTime.setText(""+split[0]);
            }
            if (mList.get(position).getPublishUser().getSchool() != null){
                zhengSchool.setText(mList.get(position).getPublishUser().getSchool().getName());
            }
            zhengName.setText(mList.get(position).getPublishUser().getUsername());
            zhengContent.setText(mList.get(position).getContent());
            x.image().bind(zhengImage,Api.Server+mList.get(position).getPublishUser().getIcon(), imageOptions);
        }
        return view;
    }


}
