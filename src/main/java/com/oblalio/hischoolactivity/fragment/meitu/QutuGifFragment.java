/*
 * Shows one picture column as a staggered grid, with a search and sort header and an ad banner
 * above it. onCreateView reads the type and title arguments, wires up the grid and header,
 * requests the banner for the column matching type, and asks for page 1 of the list. Every list
 * request goes through getList, which either replaces rows and installs a fresh adapter or appends
 * to rows. Header clicks and pull-to-refresh reset page to 1 and replace the list, while scrolling
 * to the end appends the next page. The sort, school and search fields persist between requests,
 * so each new query carries the filters set before it.
 */
package com.oblalio.hischoolactivity.fragment.meitu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.etsy.android.grid.StaggeredGridView;
import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.WebViewActivity;
import com.oblalio.hischoolactivity.activity.meitu.AddSheYingQuTuActivity;
import com.oblalio.hischoolactivity.activity.meitu.MyImageGIFDetailActivity;
import com.oblalio.hischoolactivity.adapter.QuTuGifAdapter;
import com.oblalio.hischoolactivity.base.BaseFragment;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.Beauty;
import com.oblalio.hischoolactivity.bean.BeautyListRows;
import com.oblalio.hischoolactivity.bean.Colume;
import com.oblalio.hischoolactivity.bean.ImageViewURL;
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

/**
 * 趣图动图、静图页面
 */
public class QutuGifFragment extends BaseFragment implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View view;

    private CycleViewPager cycleViewPager;    //广告轮播
    private List<View> views = new ArrayList<>();


    private RefreshLayout mSwipeLayout;

    private StaggeredGridView mGridView;


    /**
     * Rebuilt on every replacing load over the same rows list, so appending loads can just notify
     * it.
     */
    QuTuGifAdapter QuTuAdapter;


    private LinearLayout tiaojian; //搜索排序条件
    private RadioButton pushTime, hotNum, shuliang; //最新时间、热门搜索、按学校查看的搜索条件
    private EditText searchText; //  搜索框
    private ImageView search, lookMe, edit; // 搜索按钮、按学校查看、编辑按钮

    private String type; //判断是趣图静态图还是趣图动态图
    private String title;

    /**
     * onClick sets exactly one of sortDate and sortClick to a non-empty value, so the server gets
     * one active ordering.
     */
    private String sortDate = "1"; //时间排序（创建时间降序----最新时间）
    private String sortClick = ""; //按点击数降序------热门
    private String schoolId = ""; //按学校查询
    private String paramName = ""; //按标题查询


    /**
     * One-based page number sent as pageNumber; every replacing load sets it back to 1 before the
     * request.
     */
    private int page = 1;

    /**
     * Latest parsed list response; it stays null until the first list request succeeds, so
     * load-more does nothing before then.
     */
    private Beauty bBeauty;//请求页面列表数据

    /**
     * Backing list shared with the adapter; grid positions run one ahead of indexes here because
     * of the header view.
     */
    List<BeautyListRows> rows = new ArrayList<>();


    /**
     * Filled by the banner request and read again on banner clicks to find the web link.
     */
    List<ImageViewURL> mImageList = new ArrayList<>();//广告轮播图片列表


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_qutu, container, false);
        View header = inflater.inflate(R.layout.fragment_public_head, null);


        // type must be read before initView, which picks the banner column from it.
        type = getArguments().getString("type");
        title = getArguments().getString("title");


        initView(view);//初始化表格加载布局
        initHeadView(header);//设置表格Header 及其点击事件
        mGridView.addHeaderView(header);

        // The "0" flag makes this a replacing load, which also creates the first adapter.
        getList(page, sortDate, sortClick, schoolId, type, paramName, "0");//获取列表数据

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void initView(View view) {
        //下拉刷新
        mSwipeLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);
        mSwipeLayout.setOnRefreshListener(this);
        setListener();

        //表格
        mGridView = (StaggeredGridView) view.findViewById(R.id.grid_view);
        mGridView.setOnScrollListener(this);//监听滚动
        mGridView.setOnItemClickListener(this);//item点击事件


        //轮播图获取请求
        if (type.equals("1")) {
            // type "1" selects column "9" and any other value selects "15"; onItemClick sends the
            // same ids as columnId.
            image("9"); //获取静态图轮播图片
        } else {
            image("15"); //获取动态图的轮播图片
        }

    }

    //下拉刷新
    private void setListener() {
        mSwipeLayout.setOnRefreshListener(this);
    }

    //设置表格HeadView点击事件
    private void initHeadView(View view) {
        //自定义头部
        tiaojian = (LinearLayout) view.findViewById(R.id.tiaojian);
        tiaojian.setVisibility(View.VISIBLE);
        pushTime = (RadioButton) view.findViewById(R.id.pushTime); // 最新时间
        shuliang = (RadioButton) view.findViewById(R.id.shuliang); // 按学校查看
        // The school radio button is hidden, but the lookMe icon still applies the school filter.
        shuliang.setVisibility(View.GONE);
        pushTime.setText("发布时间");

        hotNum = (RadioButton) view.findViewById(R.id.hotNum); // 热门搜索
        hotNum.setText("点赞数量");

        searchText = (EditText) view.findViewById(R.id.searchText); //搜索框
        search = (ImageView) view.findViewById(R.id.search);// 搜索按钮
        lookMe = (ImageView) view.findViewById(R.id.lookMe); //按学校查看
        edit = (ImageView) view.findViewById(R.id.edit); // 编辑按钮


        search.setOnClickListener(this);
        edit.setOnClickListener(this);
        lookMe.setOnClickListener(this);

        hotNum.setOnClickListener(this);//按照点击数降序
        pushTime.setOnClickListener(this);//按照时间降序

    }

    /**
     * 滚动停止在最后一项时加载更多数据
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header, so count - 1 is the last item; this fires only once
        // scrolling comes to rest there.
        if (scrollState == SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            onLoadMoreItems();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private void onLoadMoreItems() {
        if (bBeauty == null) {
            return;
        }
        // page is raised before the check, so it keeps growing on each idle scroll at the end even
        // when no request is sent.
        page++;
        Log.e("========", page + "");
        // Pages hold 10 rows. With a total of 25, ceil(2.5) = 3, so pages 2 and 3 are requested
        // and page 4 is not.
        if (page <= Math.ceil(Double.parseDouble(bBeauty.getResult().getTotal()) / 10)) {
            getList(page, sortDate, sortClick, schoolId, type, paramName, "1");
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 1) {
            return; // 位置 0 是头部视图
        }
        Bundle bundle = new Bundle();
        // Subtracting one skips the header so the grid position maps to the matching entry in
        // rows.
        bundle.putString("messageId", rows.get(position - 1).getId());
        bundle.putString("title", title);

        if (type.equals("1")) {
            bundle.putString("columnId", "9");
        } else {
            bundle.putString("columnId", "15");
        }

        Tools.bundle(getActivity(), MyImageGIFDetailActivity.class, bundle);  //跳转到详情页

    }


    // 列表数据（types用来判断是重新加载数据还是加载更多）
    private void getList(int page, String sortDate, String sortClick, String schoolId, String type, String paramName, final String types) {

        // The parameters shadow the fields of the same name, so callers decide which filter values
        // go out.
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/beauty/filmList.do");
        params.addBodyParameter("pageNumber", page + "");
        // This page size must stay equal to the divisor in onLoadMoreItems, or the page count will
        // be wrong.
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("sortDate", sortDate);
        params.addBodyParameter("sortClick", sortClick);
        params.addBodyParameter("schoolId", schoolId);
        params.addBodyParameter("type", type);
        params.addBodyParameter("paramName", paramName);


        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply can arrive after the fragment has left its activity; returning early
                // avoids touching views or building an adapter without a context.
                if (getActivity() == null) {
                    return;
                }
                Log.e("========图列表=========", result + "");
                bBeauty = GetData.getData(Beauty.class, result);

                // "0" replaces the list and sets a new adapter; any other flag appends the page to
                // the existing rows.
                if (types.equals("0")) {
                    rows.clear(); //清空数据

                    rows.addAll(bBeauty.getResult().getRows());

                    //把新数据交换给adapter
                    QuTuAdapter = new QuTuGifAdapter(getActivity(), rows, imageOptions);
                    mGridView.setAdapter(QuTuAdapter);
                    QuTuAdapter.notifyDataSetChanged();
                } else {
                    //显示更多
                    rows.addAll(bBeauty.getResult().getRows());
                    // Appending relies on QuTuAdapter already built by an earlier replacing load.
                    QuTuAdapter.notifyDataSetChanged();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });

    }


    private void image(String types) {//广告图片请求

        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/adColumn/list.do");
        params.addBodyParameter("columnId", types);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (getActivity() == null) {
                    return;
                }
                Log.e("=================", result + "");
                Colume mColume = GetData.getData(Colume.class, result);
                // Both lists are emptied first, so a repeated banner request rebuilds the banner
                // instead of adding to it.
                mImageList.clear();
                views.clear();

                for (int i = 0; i < mColume.getResult().size(); i++) {
                    ImageViewURL m = new ImageViewURL();
                    m.setUrl(mColume.getResult().get(i).getAdVertisement().getImages());
                    m.setText(mColume.getResult().get(i).getAdVertisement().getTitle());
                    m.setWebURL(mColume.getResult().get(i).getAdVertisement().getUrl());
                    // The lists are cleared above, so a rebuilt view shows each ad once; initialize
                    // reads the first and last entry, so it returns when there is none.
                    mImageList.add(m);
                }

                // initialize takes the list just built; views stays empty until it fills it.
                initialize(mImageList);//广告图片
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("=================", ex.getMessage() + "");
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
     * 初始化Banner图片
     */
    private void initialize(List<ImageViewURL> mList) {


        // The pager fragment is looked up from the child fragment manager, so it must come from
        // this fragment's own layout.
        cycleViewPager = (CycleViewPager) getChildFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        if (mList.isEmpty()) {
            return;
        }

        // For ads A, B and C, views becomes C, A, B, C, A: the last ad first, all ads in order,
        // then the first ad, giving five pages for three ads.
        String URL = mList.get(mList.size() - 1).getUrl();
        String type = mList.get(mList.size() - 1).getType();


        // 将最后一个ImageView添加进来
        views.add(ViewFactory.getImageView(getActivity(), URL, "", type));
        for (int i = 0; i < mList.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), mList.get(i).getUrl(), "", mList.get(i).getType()));
        }
        views.add(ViewFactory.getImageView(getActivity(), mList.get(0).getUrl(), "", mList.get(0).getType()));


        // 将点击事件ImageViewListener传入
        cycleViewPager.setData(views, mList, mAdCycleViewListener);

        // 是否循环，若要滚动，必须是循环模式
        cycleViewPager.setWheel(true);

        // 设置轮播时间为2000ms
        cycleViewPager.setTime(2000);

    }

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ImageViewURL info, int postion, View imageView) {
            // Clicks open a link only while the pager is in cycle mode.
            if (cycleViewPager.isCycle()) {
                Bundle bundle = new Bundle();
                // The index is shifted by one to match the extra copy that initialize places
                // before the ads.
                bundle.putString("URL", mImageList.get(postion - 1).getWebURL());
                Tools.bundle(getActivity(), WebViewActivity.class, bundle);
            }

        }

    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit:
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("type", type);
                Tools.bundle(getActivity(), AddSheYingQuTuActivity.class, bundle);
                break;

            case R.id.search:
                String ssearchText = searchText.getText().toString();
                if (!ssearchText.equals("")) {
                    paramName = ssearchText;
                    // Writing page = 1 inside the call also resets the field, so later load-more
                    // continues from page 2 of the new query.
                    getList(page = 1, sortDate, sortClick, schoolId, type, paramName, "0");//获取列表数据
                } else {
                    // With an empty box, no request is sent and paramName keeps its earlier search
                    // term.
                    mSVProgressHUD.showInfoWithStatus("请输入您要搜索的内容");
                }
                break;

            case R.id.lookMe:
                // Takes the school of the logged-in user and keeps it for later queries until a
                // refresh clears it.
                schoolId = UserCenter.getmLogin().getResult().getSchool().getId();
                getList(page = 1, sortDate, sortClick, schoolId, type, paramName, "0");
                break;
            case R.id.pushTime:
                // Time ordering clears the likes ordering so the two never go out together.
                sortDate = "1";
                sortClick = "";
                getList(page = 1, sortDate, sortClick, schoolId, type, paramName, "0");
                break;

            case R.id.hotNum:
                // Likes ordering clears sortDate so the server sorts by click count alone.
                sortDate = "";
                sortClick = "2";
                getList(page = 1, sortDate, sortClick, schoolId, type, paramName, "0");
                break;

            default:
                break;
        }

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The reload runs after a one-second delay on the refresh view's handler.
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Refresh clears paging, the likes ordering, the school filter and the search
                // term, but leaves sortDate as it is.
                page = 1;
                sortClick = "";
                schoolId = "";
                paramName = "";
                getList(page, sortDate, sortClick, schoolId, type, paramName, "0");//获取列表数据
                // The spinner is stopped right after the request starts, not when the reply
                // arrives.
                mSwipeLayout.setRefreshing(false);
            }
        }, 1000);

    }


}
