/*
 * Base fragment that, on creation, builds a progress indicator bound to its host activity and a
 * shared image-loading configuration.
 */
package com.oblalio.hischoolactivity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.oblalio.hischoolactivity.R;

import org.xutils.image.ImageOptions;

public abstract class BaseFragment  extends Fragment{
    protected boolean isVisible;

    /**
     * Static, so one instance is shared by every fragment; each onCreate rebuilds it with the same
     * settings, and it is null before the first onCreate.
     */
    public static ImageOptions imageOptions;


    public String id ;//用户id
    public String phone;//用户名
    public SVProgressHUD mSVProgressHUD; //加载提示




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSVProgressHUD = new SVProgressHUD(getActivity());
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.moren)
                .setFailureDrawableId(R.mipmap.moren)
                .setUseMemCache(true)
                .build();

    }



}
