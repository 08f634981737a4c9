/*
 * Shows the current member's dormitories in a grid under a header that holds an auto-rotating
 * image carousel and a button to create a dormitory. onCreateView starts two independent requests:
 * getList loads the dormitory list into the grid, and image loads carousel entries into views
 * through initialize. mDorms keeps the last list response so grid clicks can map a position to a
 * dormitory id. Pull-to-refresh reloads only the list.
 */
package com.oblalio.hischoolactivity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.sushe.CreatSuSheActivity;
import com.oblalio.hischoolactivity.activity.sushe.SuSheDetailActivity;
import com.oblalio.hischoolactivity.adapter.MySuSheAdapter;
import com.oblalio.hischoolactivity.base.BaseFragment;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.Colume;
import com.oblalio.hischoolactivity.bean.ImageViewURL;
import com.oblalio.hischoolactivity.bean.MyDorm;
import com.oblalio.hischoolactivity.bean.MyDormResult;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.utils.Tools;
import com.oblalio.hischoolactivity.utils.ViewFactory;
import com.oblalio.hischoolactivity.view.HeaderGridView;
import com.oblalio.hischoolactivity.view.RefreshLayout;
import com.oblalio.hischoolactivity.view.cycleViewPager.CycleViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MySuSheFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private View view, headView;
    private CycleViewPager cycleViewPager;
    /**
     * Pages handed to the carousel; the image callback clears it before initialize appends a new
     * set.
     */
    private List<View> views = new ArrayList<>();
    private HeaderGridView grideList;
    private RefreshLayout mSwipeLayout;
    private LinearLayout yinCang;
    /**
     * Last parsed list response, read by the grid's item click to find the tapped dormitory's id.
     */
    private MyDorm mDorms;
    private ImageView sushe;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_dormitory, container, false);
        // The header is inflated before initView runs because initView adds it to the grid as a
        // header row.
        headView = inflater.inflate(R.layout.fragment_sushe_head, null);
        initView(view);
        initHeadView(headView);
        // Both requests are asynchronous, so the view is returned before the grid or carousel has
        // data.
        getList();
        image();

        return view;
    }

    private void setListener() {
        mSwipeLayout.setOnRefreshListener(this);
    }

    private void initView(View view) {

        mSwipeLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        mSwipeLayout.setOnRefreshListener(this);
        setListener();


        grideList = (HeaderGridView) view.findViewById(R.id.grideList);
        grideList.addHeaderView(headView, null, true);
        grideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The click position is used directly as an index into mDorms' result. It needs a
                // loaded list, and type "0" goes to the detail screen with the id.
                bundle.putString("id", mDorms.getResult().get(position).getId());
                bundle.putString("type", "0");
                Tools.bundle(getActivity(), SuSheDetailActivity.class, bundle);
            }
        });
    }

    private void initHeadView(View view) {
        yinCang = (LinearLayout) view.findViewById(R.id.yinCang);
        sushe = (ImageView) view.findViewById(R.id.sushe);
        // The yinCang section of the header starts hidden; nothing in this code shows it again.
        yinCang.setVisibility(View.GONE);
        sushe.setOnClickListener(this);
    }

    private void getList() {
        Log.e("======33455566677==", "555555");
        Log.e("======33455566677==", UserCenter.getmLogin().getResult().getId());
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/dorm/oneselfList.do");
        // The list is requested for the logged-in member's id, so login must have completed first.
        params.addBodyParameter("memberUserId", UserCenter.getmLogin().getResult().getId());
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("======3333333==", "" + result);
                // The result list is copied into a new list, so a null result gives the adapter an
                // empty list instead of null.
                mDorms = GetData.getData(MyDorm.class, result);
                List<MyDormResult> results = new ArrayList<>();
                if (mDorms.getResult() != null) {
                    results.addAll(mDorms.getResult());
                }
                // Each load, including each refresh, builds a new adapter and replaces the old
                // one.
                MySuSheAdapter mSuSheGrideAdapter = new MySuSheAdapter(getActivity(), results, imageOptions);
                grideList.setAdapter(mSuSheGrideAdapter);
                mSuSheGrideAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }

    private void image() {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/adColumn/list.do");
        params.addBodyParameter("columnId", "10");
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                views.clear();
                Colume mColume = GetData.getData(Colume.class, result);
                List<ImageViewURL> mImageList = new ArrayList<>();

                // Each carousel entry keeps the advertisement's image and title; its type is never
                // set here.
                for (int i = 0; i < mColume.getResult().size(); i++) {
                    ImageViewURL m = new ImageViewURL();
                    m.setUrl(mColume.getResult().get(i).getAdVertisement().getImages());
                    m.setText(mColume.getResult().get(i).getAdVertisement().getTitle());
                    mImageList.add(m);
                }
                initialize(mImageList);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("=================", "" + ex.getMessage());


                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Wraps the images for looping by adding a copy of the last image before the first and of the
     * first after the last. For A, B, C the pages become C, A, B, C, A, five views for three
     * images.
     */
    private void initialize(List<ImageViewURL> mList) {

        cycleViewPager = (CycleViewPager) getChildFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        // With no images the method returns before setData, so the carousel gets no data.
        if (mList.isEmpty()) {
            return;
        }

        String URL = mList.get(mList.size() - 1).getUrl();
        String type = mList.get(mList.size() - 1).getType();
        views.add(ViewFactory.getImageView(getActivity(), URL, "", type));

        for (int i = 0; i < mList.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), mList.get(i).getUrl(), "", mList.get(i).getType()));
        }

        views.add(ViewFactory.getImageView(getActivity(), mList.get(0).getUrl(), "", mList.get(0).getType()));
        // The carousel gets the padded views together with the unpadded list, then turns on
        // auto-rotation every 2000 ms.
        cycleViewPager.setData(views, mList, mAdCycleViewListener);
        cycleViewPager.setWheel(true);
        cycleViewPager.setTime(2000);
    }

    /**
     * 设置图片轮播的监听事件
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ImageViewURL info, int postion, View imageView) {
            // In cycle mode the position is shifted down by one to offset the leading copy that
            // initialize puts before the first image.
            if (cycleViewPager.isCycle()) {
                postion = postion - 1;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sushe:
                Tools.single(getActivity(), CreatSuSheActivity.class);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // After a one-second delay the list is requested again. The refresh indicator is cleared
        // as soon as the request starts, not when it returns.
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getList();
                mSwipeLayout.setRefreshing(false);
            }
        }, 1000);
    }
}
