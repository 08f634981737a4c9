/*
 * Fills rows with the same text as the still-image adapter, but the picture goes into a
 * GifImageView and the loader depends on how the path ends. getView takes the first
 * comma-separated entry, or the second when the first is empty. It sends paths ending in "gif" to
 * getList, which downloads the raw bytes and decodes them into a GifDrawable. Any other path goes
 * through Glide with disk caching. Row heights come from a random ratio per position, held in a
 * static map that every instance of this class shares.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.bean.BeautyListRows;

import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class QuTuGifAdapter extends BaseAdapter {
	private Context mContext;
	int width;
	private List<BeautyListRows> mList;
	private ImageOptions imageOptions;
	public QuTuGifAdapter(Context context,List<BeautyListRows> mList,ImageOptions imageOptions) {
		this.mContext = context;
		this.imageOptions=imageOptions;
		this.mList=mList;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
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
		// Every call inflates a fresh row, so convertView is never reused and each callback
		// targets the view created here.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_qutu_item, null);
		GifImageView GifImage = (GifImageView) convertView.findViewById(R.id.GifImage);
		TextView title=(TextView) convertView.findViewById(R.id.title);
		TextView num=(TextView) convertView.findViewById(R.id.num);
		TextView name=(TextView) convertView.findViewById(R.id.name);
		TextView time=(TextView) convertView.findViewById(R.id.time);
		TextView school=(TextView) convertView.findViewById(R.id.school);

        // The height set here is the ratio, between 1.0 and 1.5, truncated to 1 pixel.
        // getLayoutParams below returns this same params object, whose height and width are then
        // overwritten.
        double positionHeight = getPositionRatio(position);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = (int) positionHeight;
        GifImage.setLayoutParams(params);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) GifImage.getLayoutParams();
		// For example, a ratio of 1.1 gives 440 pixels of height, and a screen width of 720 gives
		// a width of 260.
		lp.height = (int) (400 * getPositionRatio(position));
		lp.width = width/2-100;
		GifImage.setLayoutParams(lp);
		
		title.setText(mList.get(position).getTitle());
		num.setText(mList.get(position).getHighClicked());
		name.setText(mList.get(position).getAuthor().getUsername());
		if(mList.get(position).getSchool()!=null)
		school.setText(mList.get(position).getSchool().getName());
		time.setText(mList.get(position).getPublishTime().toString().split(" ")[0]);
		if(mList.get(position).getImages()!=null){
			String[] image=mList.get(position).getImages().split(",");
			// A leading comma leaves the first split entry empty. The suffix test then runs on the
			// second entry.
			if(image[0].length()==0){
				String imageURl=image[1];
				// The last three characters decide the loader, case-sensitively, so "GIF" goes to
				// Glide.
				if(imageURl.endsWith("gif")){
					getList(GifImage, "https://203.0.113.10/oblaLio"+imageURl);
				}else {
					Glide.with(mContext).load("https://203.0.113.10/oblaLio"+imageURl).diskCacheStrategy(DiskCacheStrategy.ALL).into(GifImage);
				}
			}else {
				String imageURl=image[0];
				// This branch tests the suffix with substring over the last three characters, so
				// an entry shorter than three characters throws StringIndexOutOfBoundsException
				// before any loader is chosen.
				if(imageURl.substring(imageURl.length()-3, imageURl.length()).equals("gif")){
					getList(GifImage, "https://203.0.113.10/oblaLio"+imageURl);
				}else {
					// DiskCacheStrategy.ALL keeps the downloaded image in Glide's disk cache, so
					// scrolling back to the row does not fetch it again.
					Glide.with(mContext).load("https://203.0.113.10/oblaLio"+image[0]).diskCacheStrategy(DiskCacheStrategy.ALL).into(GifImage);
				}
			}
			
		}
		return convertView;
	}
	
	/**
	 * Starts an asynchronous xUtils GET that returns the whole file as a byte array. onSuccess
	 * decodes it into a GifDrawable and sets it as the view's background, not its image source. If
	 * decoding throws IOException, the drawable stays null and the background is cleared. The
	 * error, cancel and finish callbacks are empty, so a failed request leaves the view as it was
	 * inflated.
	 */
	private void getList(final GifImageView GifImage,String url){
		final RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] result) {
                // Concatenating the array logs only its type and identity hash, not its bytes.
                Log.e("========图列表=========", result+"" );
                GifDrawable drawable = null;
                try {
                    drawable = new GifDrawable(result);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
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

    private final static SparseArray<Double> sPositionHeightRatios = new SparseArray<>();

	private double getPositionRatio(final int position) {
		// A value of 0.0 means no ratio yet for this position; generated ratios are never below
		// 1.0, so once stored a position keeps its height across instances and scrolls.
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
