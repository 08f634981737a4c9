/*
 * Shows a pageable, searchable list of video entries, with a rotating image banner above it, and
 * loads both over HTTP with xUtils. onCreateView reads the "type" and "title" arguments and builds
 * the list plus a header holding the sort, search and add controls. It then fires the first list
 * request and the banner request. Every list query goes through getList, which either replaces the
 * shared Rows list and installs a new adapter (mode "0") or appends to Rows (mode "1"). Clicks,
 * pull-to-refresh and load-more only change keyword, school_id, orderBy and page before calling
 * getList again, so these fields hold the current query between calls.
 */
package com.oblalio.hischoolactivity.fragment.shipinxiuxiu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.WebViewActivity;
import com.oblalio.hischoolactivity.activity.shipinxiuxiu.AddShiPinXiuXiuActivity;
import com.oblalio.hischoolactivity.adapter.VideoListAdapter;
import com.oblalio.hischoolactivity.base.BaseFragment;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.Colume;
import com.oblalio.hischoolactivity.bean.ImageViewURL;
import com.oblalio.hischoolactivity.bean.Videos;
import com.oblalio.hischoolactivity.bean.VideosResultRows;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.utils.Tools;
import com.oblalio.hischoolactivity.utils.ViewFactory;
import com.oblalio.hischoolactivity.view.RefreshLayout;
import com.oblalio.hischoolactivity.view.cycleViewPager.CycleViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VideoShowFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnClickListener {

    private View view, HeadView;
    private RefreshLayout mSwipeLayout;
    private ListView list;
    private LinearLayout tiaojian;
    private ImageView search, lookMe, edit;
    private RadioButton pushTime, clickNum, goodNum;
    private EditText searchText;

    private VideoListAdapter listAdapter;

    private String keyword = "";
    private String type = "0";
    private String school_id = "";         //该学校的
    private String orderBy = "time";
    /**
     * One-based page number; it is reset to 1 whenever the query changes and increased only by
     * onLoad.
     */
    private int page = 1;

    /**
     * Last parsed list response, null until the first request succeeds; onLoad reads its total to
     * decide whether another page exists.
     */
    Videos mVideos;
    /**
     * Backing list handed to each adapter; the same instance is cleared for a new query and
     * appended to on load-more.
     */
    List<VideosResultRows> Rows = new ArrayList<>();

    private CycleViewPager cycleViewPager;
    /**
     * Banner entries from the last banner response; views holds the pager pages built from them,
     * with wrap-around copies at both ends.
     */
    List<ImageViewURL> mImageList = new ArrayList<>();
    private List<View> views = new ArrayList<>();

    private String title;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_baoliao_hots, container, false);
        // Inflated without a parent because initView adds it to the ListView as a header.
        HeadView = inflater.inflate(R.layout.fragment_public_head, null);
        // The arguments must exist and carry "type", since initView calls type.equals without a
        // null check.
        type = getArguments().getString("type");
        title = getArguments().getString("title");

        initView(view);
        initHeadView(HeadView);
        return view;
    }

    private void initView(View view) {
        list = (ListView) view.findViewById(R.id.list);
        mSwipeLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        mSwipeLayout.setOnRefreshListener(this);
        // Sets the refresh listener a second time and also registers the load-more listener.
        setListener();

        // The header is added here, before setAdapter, which only happens later in getList's
        // success callback.
        list.addHeaderView(HeadView, null, true);


        // First load uses mode "0", so the success callback creates the adapter.
        getList(keyword, type, school_id, orderBy, page, "0");          //获取列表

        // The banner column depends on type: "0" requests column "13", any other value requests
        // "5".
        if (type.equals("0")) {                     //轮播
            image("13");
        } else {
            image("5");
        }

    }

    private void setListener() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
    }

    private void initHeadView(View view) {
        tiaojian = (LinearLayout) view.findViewById(R.id.tiaojian);
        edit = (ImageView) view.findViewById(R.id.edit);
        pushTime = (RadioButton) view.findViewById(R.id.pushTime);
        clickNum = (RadioButton) view.findViewById(R.id.hotNum);
        goodNum = (RadioButton) view.findViewById(R.id.shuliang);

        search = (ImageView) view.findViewById(R.id.search);
        lookMe = (ImageView) view.findViewById(R.id.lookMe);
        searchText = (EditText) view.findViewById(R.id.searchText);

        pushTime.setText("发布时间");
        clickNum.setText("点击数量");
        goodNum.setText("点赞数量");

        pushTime.setOnClickListener(this);
        clickNum.setOnClickListener(this);
        goodNum.setOnClickListener(this);
        search.setOnClickListener(this);
        lookMe.setOnClickListener(this);
        edit.setOnClickListener(this);

        tiaojian.setVisibility(View.VISIBLE);
    }

    //获取列表
    private void getList(String keyword, String type, String school_id, String orderBy, int page, final String types) {

        Log.e("====keyword====", "" + keyword);
        Log.e("===type=====", "" + type);
        Log.e("====school_id====", "" + school_id);
        Log.e("====orderBy====", "" + orderBy);
        Log.e("====page====", "" + page);

        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/video/list.do");
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("type", type);
        params.addBodyParameter("school_id", school_id);
        params.addBodyParameter("orderBy", orderBy);
        params.addBodyParameter("page", "" + page);
        // The page size must stay in step with the divisor of 10.0 used in onLoad.
        params.addBodyParameter("pagesize", "10");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response can arrive after the fragment is detached; with no activity,
                // neither the adapter nor the FragmentManager can be built, so the response is
                // dropped.
                if (getActivity() == null) {
                    return;
                }
                Log.e("========55=========", "" + result);

                mVideos = GetData.getData(Videos.class, result);

                // A new query rebuilds the adapter over the refilled Rows. Append mode reuses the
                // adapter from an earlier mode-"0" success.
                if (types.equals("0")) {
                    Rows.clear();
                    Rows.addAll(mVideos.getResult().getRows());
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    listAdapter = new VideoListAdapter(getActivity(), Rows, imageOptions, fm, title);

                    list.setAdapter(listAdapter);
                } else {
                    Rows.addAll(mVideos.getResult().getRows());
                }
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged and toasted; Rows and the shown list are left as they
                // were.
                Log.e("=====33=========", "" + ex.getMessage());
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            // Opens the add screen, passing this fragment's title.
            case R.id.edit:
                bundle = new Bundle();
                bundle.putString("title", title);
                Tools.bundle(getActivity(), AddShiPinXiuXiuActivity.class, bundle);
                break;
            case R.id.search:
                String searchText = this.searchText.getText().toString();
                // An empty search box shows a hint and leaves the previous keyword in place; only
                // non-empty text replaces it.
                if (!searchText.equals("")) {
                    keyword = searchText;
                    // The assignment inside the call resets the page field to 1 and passes 1
                    // along.
                    getList(keyword, type, school_id, orderBy, page = 1, "0");
                } else {
                    mSVProgressHUD.showInfoWithStatus("请输入您要搜索的内容");
                }

                break;
            case R.id.lookMe:
                // Limits results to the logged-in user's school; the filter stays until a refresh
                // clears school_id.
                school_id = UserCenter.getmLogin().getResult().getSchool().getId();
                getList(keyword, type, school_id, orderBy, page = 1, "0");

                break;
            case R.id.pushTime:
                orderBy = "time";
                getList(keyword, type, school_id, orderBy, page = 1, "0");

                break;
            case R.id.hotNum:
                orderBy = "click";
                getList(keyword, type, school_id, orderBy, page = 1, "0");

                break;
            case R.id.shuliang:
                orderBy = "up";
                getList(keyword, type, school_id, orderBy, page = 1, "0");

                break;
        }
    }


    @Override
    public void onLoad() {
        // After a one-second delay, computes the page count as ceil(total / 10). For example, a
        // total of "23" gives 2.3, so 3 pages; going from page 3 to 4 exceeds that, so no request
        // is sent. The page field stays increased in that case.
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mVideos == null) {
                    mSwipeLayout.setLoading(false);
                    return;
                }
                page += 1;
                if (page <= Math.ceil(Double.parseDouble(mVideos.getResult().getTotal()) / 10.0))
                    getList(keyword, type, school_id, orderBy, page, "1");
                // The loading indicator is cleared right after the request is issued, not when the
                // response arrives.
                mSwipeLayout.setLoading(false);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Refresh drops the keyword and school filter and goes back to page 1 sorted by time; type
        // is kept.
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                keyword = "";
                school_id = "";
                orderBy = "time";
                page = 1;
                getList(keyword, type, school_id, orderBy, page, "0");
                // The refreshing spinner stops as soon as the request is sent, before any
                // response.
                mSwipeLayout.setRefreshing(false);
            }
        }, 1000);
    }


    //轮播
    private void image(String columnId) {

        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/adColumn/list.do");
        params.addBodyParameter("columnId", columnId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getActivity() == null) {
                    return;
                }
                Log.e("=================", "" + result);
                Colume mColume = GetData.getData(Colume.class, result);
                // Both lists are cleared first, so a repeated banner load does not stack old
                // entries or pages.
                mImageList.clear();
                views.clear();
                for (int i = 0; i < mColume.getResult().size(); i++) {
                    ImageViewURL m = new ImageViewURL();
                    m.setUrl(mColume.getResult().get(i).getAdVertisement().getImages());
                    m.setText(mColume.getResult().get(i).getAdVertisement().getTitle());
                    m.setWebURL(mColume.getResult().get(i).getAdVertisement().getUrl());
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
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * Opens the entry's link in a web view, but only while the pager is cycling. The position is
     * shifted down by one to match the extra leading page that initialize adds: position 1 maps to
     * mImageList[0].
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ImageViewURL info, int postion, View imageView) {
            if (cycleViewPager.isCycle()) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", mImageList.get(postion - 1).getWebURL());
                Tools.bundle(getActivity(), WebViewActivity.class, bundle);
            }
        }

    };


    private void initialize(List<ImageViewURL> mList) {
        // The pager fragment is looked up among child fragments on each call; with no entries it
        // is left without data.
        cycleViewPager = (CycleViewPager) getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        if (mList.isEmpty()) {
            return;
        }
        // Pages wrap around: the list is preceded by a copy of its last entry and followed by a
        // copy of its first. For example, entries A, B, C give pages C, A, B, C, A.
        String URL = mList.get(mList.size() - 1).getUrl();
        String type = mList.get(mList.size() - 1).getType();
        views.add(ViewFactory.getImageView(getActivity(), URL, "", type));

        for (int i = 0; i < mList.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), mList.get(i).getUrl(), "", mList.get(i).getType()));
        }
        views.add(ViewFactory.getImageView(getActivity(), mList.get(0).getUrl(), "", mList.get(0).getType()));
        cycleViewPager.setData(views, mList, mAdCycleViewListener);
        // Turns on automatic rotation and sets the rotation interval to 2000.
        cycleViewPager.setWheel(true);
        cycleViewPager.setTime(2000);
    }


}
