/*
 * Shows one activity record passed in through the fragment arguments. onCreateView reads the
 * record and calls initView, which finds the text views and turns the comma-separated image and
 * video strings into a list of ImageViewURL entries. That list then fills a cycling pager.
 * onViewCreated runs afterwards and fills in the title, time and content text, so it depends on
 * the record already being set. Tapping a page whose type is "1" opens a full-screen video player,
 * and onPause releases every video player.
 */
package com.oblalio.hischoolactivity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.base.BaseFragment;
import com.oblalio.hischoolactivity.bean.ActivityListResultRows;
import com.oblalio.hischoolactivity.bean.ImageViewURL;
import com.oblalio.hischoolactivity.utils.ViewFactory;
import com.oblalio.hischoolactivity.view.cycleViewPager.CycleViewPager;

import fm.jiecao.jcvideoplayer_lib.JCFullScreenActivity;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情
 */
public class HuoDongDetailFragment extends BaseFragment {
	private TextView titles,publishTime,content;
	/**
	 * Page views for the pager. After initialize, it holds two more views than mColume has
	 * entries, because of the wrap-around padding.
	 */
	private List<View> views = new ArrayList<View>();
	private ActivityListResultRows activityRow;
	/**
	 * Image entries come first, then video entries, in the same order as in the source strings.
	 */
	List<ImageViewURL> mColume = new ArrayList<ImageViewURL>();
	private CycleViewPager cycleViewPager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_huodong, container, false);
		Bundle arguments = getArguments();
		// The arguments must hold a Serializable record under "key". If there are no arguments, or
		// that key is missing, the code below throws.
		activityRow = (ActivityListResultRows) arguments.getSerializable("key");
		initView(view);
		Log.e("=============",activityRow.getContent()+"====");
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titles.setText(activityRow.getTitle().toString());
		publishTime.setText(activityRow.getPublishTime().toString());
		content.setText(activityRow.getContent().toString());
	}

	private void initView(View view) {
		titles = (TextView)view.findViewById(R.id.titles);
		publishTime = (TextView)view.findViewById(R.id.time);
		content = (TextView)view.findViewById(R.id.content);

		String image = activityRow.getImages();
		String Video = activityRow.getVideo();
		Log.e("-------image----", "" + image);
		Log.e("-------Video----", "" + Video);
		// Both lists are cleared so a recreated view does not add the same entries twice on this
		// fragment instance.
		mColume.clear();
		views.clear();

		if(image != null && !image.equals("") ){

			// Java's split drops trailing empty pieces, so "a.jpg,b.jpg," gives two entries. If
			// the first piece is empty, as in ",a.jpg", the whole unsplit string becomes one entry
			// instead.
			String[] images = image.split(",");
			if(images[0].length()==0){
				ImageViewURL m = new ImageViewURL();
				m.setUrl(image);
				mColume.add(m);
			}
			else{
				for(int i = 0; i<images.length; i++) {
					ImageViewURL ms = new ImageViewURL();
					ms.setUrl(images[i]);
					mColume.add(ms);
				}
			}

		}

		if(Video != null && !Video.equals("") ){
			String[] Videos = Video.split(",");
			Log.e("---1-----=",""+Videos[0]);
			Log.e("----2----=",""+Videos.length);
			Log.e("----3----=",""+Videos[0].length());
			// the preview image sits next to the video, named like it with "1.jpg" in place of the extension
			if(Videos[0].length()==0){
				ImageViewURL m = new ImageViewURL();
				m.setVideoURL(Video);
				m.setUrl(Video.substring(0,Video.length() - 4) + "1.jpg");
				// Type "1" marks an entry as a video. The click listener checks for this value
				// before starting playback.
				m.setType("1");
				mColume.add(m);
			}
			else{
				for(int i = 0; i<Videos.length; i++) {
					ImageViewURL ms = new ImageViewURL();
					ms.setVideoURL(Videos[i]);
					ms.setType("1");
					// Example: "/v/clip.mp4" loses its last four characters to give "/v/clip",
					// then becomes "/v/clip1.jpg". A value shorter than four characters throws
					// StringIndexOutOfBoundsException.
					ms.setUrl(Videos[i].substring(0,Videos[i].length() - 4) + "1.jpg");
					mColume.add(ms);
				}
			}
		}

		initialize(mColume);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Stops any video that is playing when the fragment leaves the foreground.
		JCVideoPlayer.releaseAllVideos();
	}
	private void initialize(List<ImageViewURL> mColume) {

		// The pager fragment is looked up from the child fragment manager, so it must be declared
		// in this fragment's layout.
		cycleViewPager = (CycleViewPager) getChildFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);

		// With no images and no videos, the pager gets no data and the views list stays empty.
		if (mColume.isEmpty()) {
			return;
		}

		// the last item is put in front and the first item at the end so the pager can wrap around
		String URL = mColume.get(mColume.size() - 1).getUrl();
		String name = mColume.get(mColume.size() - 1).getText();
		String type = mColume.get(mColume.size() - 1).getType();

		// Example: entries [A,B,C] give the views [C,A,B,C,A], five pages in all. Swiping past
		// either end lands on a copy of the item at the other end.
		views.add(ViewFactory.getImageView(getActivity(), URL,name, type));
		for (int i = 0; i < mColume.size(); i++) {

			views.add(ViewFactory.getImageView(getActivity(), mColume.get(i).getUrl(),mColume.get(i).getText(), mColume.get(i).getType()));

		}
		views.add(ViewFactory.getImageView(getActivity(), mColume.get(0).getUrl(), mColume.get(0).getText(), mColume.get(0).getType()));

		cycleViewPager.setData(views, mColume, mAdCycleViewListener);
		cycleViewPager.setWheel(true);
		cycleViewPager.setTime(2000);

	}
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ImageViewURL info, int postion, View imageView) {
			// The position counts the leading padding view, so position 1 maps to mColume entry 0,
			// which is why one is subtracted.
			if (cycleViewPager.isCycle()) {
				if (mColume.get(postion - 1).getType().equals("1")) {

					// The stored video path is relative, so a fixed server prefix is put in front
					// of it to make the playback URL.
					JCFullScreenActivity.startActivity(getActivity(),
							"https://203.0.113.10/oblaLio" + mColume.get(postion - 1).getVideoURL(),
							JCVideoPlayerStandard.class, " ");
				}
			}
		}
	};


}
