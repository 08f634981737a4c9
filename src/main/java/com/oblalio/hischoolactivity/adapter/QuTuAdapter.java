/*
 * Supplies rows for a list of BeautyListRows entries, each showing the title, click count, author
 * name, optional school name, the publish time up to its first space, and the first image. getView
 * builds a new row on every call. The image width comes from the screen width read in the
 * constructor, and its height from a random ratio kept per position. xUtils then loads the first
 * comma-separated image path, appended to a fixed server prefix. The ratios sit in a static map,
 * so every instance of this adapter gives the same height to a given position.
 */
package com.oblalio.hischoolactivity.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.bean.BeautyListRows;

import java.util.List;
import java.util.Random;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class QuTuAdapter extends BaseAdapter {
	private Context mContext;
	int width;
	private List<BeautyListRows> mList;
	private ImageOptions imageOptions;
	public QuTuAdapter(Context context,List<BeautyListRows> mList,ImageOptions imageOptions) {
		this.mContext = context;
		this.imageOptions=imageOptions;
		this.mList=mList;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The screen width is read once, when the adapter is built; getView makes each image half
		// of it minus 100 pixels, so a width of 1080 gives 440.
		width = wm.getDefaultDisplay().getWidth();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and overwrites convertView, so no view is recycled and no
		// holder is kept.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_qutu_sheying_item, null);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView title=(TextView) convertView.findViewById(R.id.title);
		TextView num=(TextView) convertView.findViewById(R.id.num);
		TextView name=(TextView) convertView.findViewById(R.id.name);
		TextView time=(TextView) convertView.findViewById(R.id.time);
		TextView school=(TextView) convertView.findViewById(R.id.school);
		
		title.setText(mList.get(position).getTitle());
		num.setText(mList.get(position).getHighClicked());
		name.setText(mList.get(position).getAuthor().getUsername());
		if(mList.get(position).getSchool()!=null)
		school.setText(mList.get(position).getSchool().getName());
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) image.getLayoutParams();
		// The height is 400 times the position's ratio, so 400 to 599 pixels; a ratio of 1.25
		// gives 500.
		lp.height = (int) (400 * getPositionRatio(position));
        lp.width = width/2-100;
        image.setLayoutParams(lp);
		// Only the text before the first space of the publish time's string form is shown.
		time.setText(mList.get(position).getPublishTime().toString().split(" ")[0]);
		if(mList.get(position).getImages()!=null){
			// Only the first comma-separated path is bound to the image.
			String[] s=mList.get(position).getImages().split(",");
			Log.e("===========", "https://203.0.113.10/oblaLio"+s[0]);
			x.image().bind(image,"https://203.0.113.10/oblaLio"+s[0], imageOptions);
		}
		return convertView;
	}

	private final static SparseArray<Double> sPositionHeightRatios = new SparseArray<>();

	private double getPositionRatio(final int position) {
		// A value of 0.0 marks a position with no ratio yet. Every generated ratio is at least
		// 1.0, so a stored ratio is never taken for a missing one, and a position keeps its height
		// across scrolls and new adapter instances.
		double ratio = sPositionHeightRatios.get(position, 0.0);
		// if not yet done generate and stash the columns height
		if (ratio == 0) {
			ratio = getRandomHeightRatio();
			sPositionHeightRatios.append(position, ratio);
		}
		return ratio;
	}

	private double getRandomHeightRatio() {
		return (mRandom.nextDouble() / 2.0) + 1.0; // ratio between 1.0 and 1.5
	}

	private final Random mRandom = new Random();


	
}
