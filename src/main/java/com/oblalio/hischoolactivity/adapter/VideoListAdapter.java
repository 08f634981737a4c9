/*
 * Lays out a list of VideosResultRows two to a row, left and right. Each card shows the title, the
 * time up to its first space, the introduction, the click and up counts, and a thumbnail. getCount
 * and getItem map row n to list indices 2n and 2n+1. getView reuses rows through a ViewHolder kept
 * in the view's tag and binds each side separately. It derives a thumbnail path from the video
 * path and, on click, opens VideoDetailActivity through Tools.bundle with the video id and the
 * title given to the constructor. loadFragment separately stacks a fragment into center_layout
 * using the FragmentManager from the constructor.
 */
package com.oblalio.hischoolactivity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.shipinxiuxiu.VideoDetailActivity;
import com.oblalio.hischoolactivity.bean.VideosResultRows;
import com.oblalio.hischoolactivity.utils.Tools;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class VideoListAdapter extends BaseAdapter{
	private Context mContext;
	private  List<VideosResultRows> mList;
	private ImageOptions imageOptions;
	private FragmentManager fm;
	String title;
	public VideoListAdapter(Context context, List<VideosResultRows> mList, ImageOptions imageOptions,FragmentManager fm ,String title) {
		this.mList=mList;
		this.mContext=context;
		this.imageOptions=imageOptions;
		this.fm=fm;
		this.title=title;
	}
	@Override
	public int getCount() {
		// The row count rounds up: 5 videos give 2 + 1 = 3 rows, and 4 videos give 2.
		return mList.size() / 2 + (mList.size() % 2 == 0 ? 0 : 1);
	}

	@Override
	public Object getItem(int position) {
		// Returns only the row's left video, at index 2·position; the right one is reached only
		// inside getView.
		return mList.get(position*2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * The holder is an instance field, reassigned on every getView call to the holder of the row
	 * now being bound.
	 */
	ViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // Only a new row runs the findViewById lookups. A recycled row gets its holder back from
		 // the tag and may still show another position's data, so every field below is rebound on
		 // each call.
		 if (convertView == null) 
		 {
			 convertView = LayoutInflater.from(mContext).inflate(
						R.layout.fragment_video_list_item, null);
		 holder = new ViewHolder();
		 holder.goods_first_layout=(LinearLayout) convertView.findViewById(
					R.id.goods_first_layout);
		 holder.leftbg=(LinearLayout) convertView.findViewById(
					R.id.leftbg);
		 holder.leftImage=(ImageView) convertView.findViewById(R.id.leftImage);
		 holder.leftTitle=(TextView) convertView.findViewById(R.id.leftTitle);
		 holder.leftTime=(TextView) convertView.findViewById(R.id.leftTime);
		 holder.LeftContent=(TextView) convertView.findViewById(R.id.LeftContent);
		 holder.leftClick=(TextView) convertView.findViewById(R.id.leftClick);
		 holder.leftGood=(TextView) convertView.findViewById(R.id.leftGood);

		 holder. goods_second_layout=(LinearLayout) convertView.findViewById(
					R.id.goods_second_layout);
		 holder.rightbg=(LinearLayout) convertView.findViewById(
					R.id.rightbg);
		 holder.rightImage=(ImageView) convertView.findViewById(R.id.rightImage);
		 holder.rightTItle=(TextView) convertView.findViewById(R.id.rightTItle);
		 holder.rightTime=(TextView) convertView.findViewById(R.id.rightTime);
		 holder.rightContent=(TextView) convertView.findViewById(R.id.rightContent);
		 holder.rightClick=(TextView) convertView.findViewById(R.id.rightClick);
		 holder.rightGood=(TextView) convertView.findViewById(R.id.rightGood);
	     convertView.setTag(holder);
		 }else {
	     // 取出holder
	     holder = (ViewHolder) convertView.getTag();
		 }
		// Both sides set visibility in both branches because rows are recycled: a row that last
		// showed two cards can come back as the final odd row. INVISIBLE, unlike GONE, keeps the
		// hidden card's space in the layout.
		int leftLoc = position * 2;
		// 左边商品
		if (leftLoc < mList.size()) {
			holder.goods_first_layout.setVisibility(View.VISIBLE);
			final VideosResultRows leftVideo = mList.get(position * 2);
			holder.leftTitle.setText(leftVideo.getTitle());
			String[] b=leftVideo.getTime().split(" ");
			holder.leftTime.setText(b[0]);
			holder.LeftContent.setText(leftVideo.getIntroduction());
			holder.leftClick.setText(leftVideo.getClick());
			holder.leftGood.setText(leftVideo.getUp());
			// 添加数据
			String imageurl=null;
			// An empty videos string skips the derivation and leaves imageurl null. A leading
			// comma leaves the first entry empty, so the second entry is used.
			if(!leftVideo.getVideos().toString().equals("")){
				String[] bs=leftVideo.getVideos().toString().split(",");
				Log.e("===bs[1]======", bs[0].length()+"");
				Log.e("====bs[2]=====", bs[0]+"");
				Log.e("====bs[3]=====", leftVideo.getVideos().toString()+"");
				Log.e("====bs[4]=====", bs+"");
				Log.e("====bs[5]=====", bs.length+"");
				// A leading comma leaves the first entry empty, so the suffix test uses the second
				// entry.
				if(bs[0].length()==0){
					String url=bs[1];
					if(url.endsWith("mp4")){
						// A path ending in "mp4" loses its last four characters and gets "1.jpg"
						// added, so "v/clip.mp4" becomes "v/clip1.jpg"; any other path is used as
						// it is.
						imageurl=url.substring(0,url.length()-4)+"1.jpg";
					}else{
						imageurl=url;
					}
				}else if(bs[0].toString().substring(bs[0].toString().length()-3, bs[0].toString().length()).equals("mp4")){
				imageurl=bs[0].toString().substring(0,bs[0].toString().length()-4)+"1.jpg";
				
				}else{
					imageurl=bs[0];
				}
			}
			x.image().bind(holder.leftImage,
					"https://203.0.113.10/oblaLio" +imageurl, imageOptions);
			// A new listener replaces the previous one on every bind and captures this call's
			// video, so a recycled row opens the video it currently shows.
			holder.goods_first_layout
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
						Bundle bundle=new Bundle();
						bundle.putString("videId", leftVideo.getId());
						bundle.putString("title", title);
						Tools.bundle(mContext,VideoDetailActivity.class, bundle);
				}
			});
		} else {
			holder.goods_first_layout.setVisibility(View.INVISIBLE);
		}

		// The right card uses the next index and the same steps as the left card, with its own
		// holder views.
		int rightLoc = leftLoc + 1;
		// 右边商品
		if (rightLoc < mList.size()) {
			holder.goods_second_layout.setVisibility(View.VISIBLE);
			final VideosResultRows rightVideo = mList.get(rightLoc);
			holder.rightTItle.setText(rightVideo.getTitle());
			String[] bq=rightVideo.getTime().split(" ");
			holder.rightTime.setText(bq[0]);
			holder.rightContent.setText(rightVideo.getIntroduction());
			holder.rightClick.setText(rightVideo.getClick());
			holder.rightGood.setText(rightVideo.getUp());
		
			// 添加数据
			String urls=null;	
			if(rightVideo.getVideos().toString()!=null&&
					!rightVideo.getVideos().toString().equals("")){
				Log.e("====secondGood==", rightVideo.getVideos().toString());
				String[] bss=rightVideo.getVideos().toString().split(",");
				if(bss[0].length()==0){
					String url=bss[1];
					if(url.endsWith("mp4")){
						urls=url.substring(0,url.length()-4)+"1.jpg";
					}else{
						urls=url;
					}
				}else if(bss[0].toString().substring(bss[0].toString().length()-3, bss[0].toString().length()).equals("mp4")){
					urls=bss[0].toString().substring(0,bss[0].toString().length()-4)+"1.jpg";
				}else{
					urls=bss[0];
				}
			}
			x.image().bind(holder.rightImage,
					"https://203.0.113.10/oblaLio" +urls, imageOptions);
			holder.goods_second_layout
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

						Bundle bundle=new Bundle();
						bundle.putString("videId", rightVideo.getId());
						bundle.putString("title", title);
						Tools.bundle(mContext,VideoDetailActivity.class, bundle);
				}
			});
		} else {
			holder.goods_second_layout.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Uses add rather than replace, so the current fragment stays under the new one, tagged
	 * "other". Adding to the back stack lets a back press remove it again. commit schedules the
	 * transaction rather than running it at once.
	 */
	public void loadFragment(Fragment fragment) {
		FragmentTransaction ft = fm
				.beginTransaction();
		ft.add(R.id.center_layout, fragment, "other");
		ft.addToBackStack("tag");
		ft.commit();
	}
	/**
	 * Holds the views of both cards, so a recycled row skips the lookups; the field names must
	 * match those used in getView exactly, including rightTItle and LeftContent.
	 */
	static class ViewHolder {
        LinearLayout  goods_first_layout,goods_second_layout;
        LinearLayout  leftbg,rightbg;
        ImageView leftImage,rightImage;
        TextView leftTitle,rightTItle,leftTime,rightTime,LeftContent,rightContent,leftClick,rightClick,leftGood,rightGood;
        
	}
}
