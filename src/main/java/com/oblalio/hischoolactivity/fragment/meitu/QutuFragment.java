/*
 * Shows a paged, filterable staggered grid of picture posts with an auto-cycling banner header
 * above it. onCreateView reads the "type" argument, builds the grid and header, requests banner
 * ads for column "9" or "15" and fetches page 1 of the list. Responses land in the shared rows
 * list, which both the adapter and item clicks read. A mode string decides whether a response
 * replaces rows ("0") or appends to them ("1"). Header buttons and pull-to-refresh change the
 * shared sort, school and search fields, reset page to 1 and reload, and stopping at the bottom of
 * the grid requests the next page.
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
import com.oblalio.hischoolactivity.activity.meitu.MyImageDetailActivity;
import com.oblalio.hischoolactivity.adapter.QuTuAdapter;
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
 * Function :    趣图
 */
public class QutuFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * A new adapter is built by each replacing load; appending loads reuse it, so a replacing load
     * must have finished before any append.
     */
    QuTuAdapter QuTuAdapter;
    private View view;
    private  boolean mHasRequestedMore;
    private StaggeredGridView mGridView;
    /**
     * type picks the column: "1" maps to 9 and anything else to 15. title is passed on to the
     * detail and add screens.
     */
    private String type,title;

    private RefreshLayout mSwipeLayout;



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_qutu, container, false);
        // Inflated without a parent and attached by addHeaderView, so it occupies grid position 0,
        // which onItemClick skips.
        View header = inflater.inflate(R.layout.fragment_public_head, null);
        // The arguments must exist and hold "type", since initView calls type.equals and a null
        // type would throw there.
        type = getArguments().getString("type");
        title = getArguments().getString("title");
        // The order matters: type is read before initView because initView's banner request
        // depends on it, and mGridView exists only after initView, before addHeaderView.
        initView(view);
        initHeadView(header);
        mGridView.addHeaderView(header);
        // Mode "0" makes this first response create and set the adapter.
        getList(page, sortDate, sortClick,schoolId,type,paramName,"0");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void initView(View view) {

        mSwipeLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);

        // Four colours cycle in the refresh spinner.
        mSwipeLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);

        mSwipeLayout.setOnRefreshListener(this);

        setListener();

        mGridView = (StaggeredGridView) view.findViewById(R.id.grid_view);
        mGridView.setOnScrollListener(this);
        mGridView.setOnItemClickListener(this);

        // The same type-to-column mapping is repeated in onItemClick, so both must change
        // together.
        if (type.equals("1")) {
            image("9");
        } else {
            image("15");
        }
    }

    private void setListener() {

        mSwipeLayout.setOnRefreshListener(this);
    }

    private LinearLayout tiaojian;
    private ImageView search,lookMe,edit;
    private RadioButton pushTime,shuliang,hotNum;
    private EditText searchText;
    /**
     * Wires the filter bar. The count button is hidden, leaving two sort radio buttons labelled
     * here as publish time and like count, and all five clickable views route to onClick.
     */
    private void initHeadView(View view) {
        tiaojian = (LinearLayout) view.findViewById(R.id.tiaojian);
        tiaojian.setVisibility(View.VISIBLE);
        pushTime = (RadioButton) view.findViewById(R.id.pushTime);
        shuliang = (RadioButton) view.findViewById(R.id.shuliang);
        shuliang.setVisibility(View.GONE);
        pushTime.setText("发布时间");
        hotNum = (RadioButton) view.findViewById(R.id.hotNum);
        hotNum.setText("点赞数量");
        searchText = (EditText) view.findViewById(R.id.searchText);
        search = (ImageView) view.findViewById(R.id.search);
        lookMe = (ImageView) view.findViewById(R.id.lookMe);
        edit = (ImageView) view.findViewById(R.id.edit);

        search.setOnClickListener(this);
        edit.setOnClickListener(this);
        lookMe.setOnClickListener(this);
        hotNum.setOnClickListener(this);
        pushTime.setOnClickListener(this);

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs only when scrolling stops, and only if the last visible position is the final one.
        // getCount includes the header, so each idle stop at the bottom asks for one more page.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {//到达底部
                onLoadMoreItems();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * @Description 加载更多
     */
    private void onLoadMoreItems() {
        // Before the first response, the total is unknown, so no page is requested.
        if (bBeauty == null) {
            return;
        }
        page = page + 1;
        Log.e("========", "" + page);
        // The division by 10 must match pageSize in getList. With total "23", 23/10 = 2.3 rounds
        // up to 3, so pages 2 and 3 are fetched and page 4 is not. page keeps counting past the
        // last page until a reset sets it to 1. A non-numeric total makes parseDouble throw.
        if (page <= Math.ceil(Double.parseDouble(bBeauty.getResult().getTotal()) / 10)) {
            getList(page, sortDate, sortClick,schoolId,type,paramName,"1");

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The header shifts positions by one, so position 3 opens rows.get(2).
        if (position < 1) {
            return; // 位置 0 是头部视图
        }
        Bundle bundle = new Bundle();
        bundle.putString("messageId", rows.get(position - 1).getId());
        bundle.putString("title", title);
        if (type.equals("1")) {
            bundle.putString("columnId", "9");
        } else {
            bundle.putString("columnId", "15");
        }
        Tools.bundle(getActivity(), MyImageDetailActivity.class, bundle);
    }
    /**
     * The defaults sort by publish date ("1") with no like-count sort, school filter or search
     * text. onClick sets one sort field and blanks the other.
     */
    private String sortDate = "1",sortClick="",
            schoolId = "",paramName="";
    /**
     * @Description 列表接口连接
     */
    private void getList(int page, String sortDate, String sortClick,String schoolId,String type,String paramName,final String types) {
        // The parameters shadow the fields of the same names, so callers pass the current field
        // values explicitly. types "0" replaces rows and "1" appends to them.
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/beauty/filmList.do");
        params.addBodyParameter("pageNumber", page + "");
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("sortDate", sortDate);
        params.addBodyParameter("sortClick", sortClick);
        params.addBodyParameter("schoolId", schoolId);
        params.addBodyParameter("type", type);
        params.addBodyParameter("paramName", paramName);
        // The request is asynchronous. Overlapping requests each overwrite bBeauty and change rows
        // in the order their responses arrive.
        x.http().get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // If the fragment has been detached, the response is dropped rather than
                        // touching views without a context.
                        if (getActivity() == null) {
                            return;
                        }
                        Log.e("========图列表=========", "" + result);
                        // The latest response is kept so that onLoadMoreItems can read its total.
                        bBeauty = GetData.getData(Beauty.class, result);
                        if (types.equals("0")){
                        // Replacing keeps the same rows list object but sets a fresh adapter over
                        // it.
                        rows.clear();
                        rows.addAll(bBeauty.getResult().getRows());
                        QuTuAdapter = new QuTuAdapter(getActivity(),rows, imageOptions);
                        mGridView.setAdapter(QuTuAdapter);
                        QuTuAdapter.notifyDataSetChanged();
                        }else {
                            rows.addAll(bBeauty.getResult().getRows());
                            QuTuAdapter.notifyDataSetChanged();
                        }
                    }

                    // List failures are silent: rows stay as they were, and a page already
                    // incremented is not rolled back.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }
        );
    }
    private Beauty bBeauty;
    /**
     * Pages are numbered from 1, and each search, filter, sort and refresh resets this to 1.
     */
    private int page = 1;//请求的页码

    /**
     * Shared by the adapter and onItemClick; it is filled only by getList.
     */
    List<BeautyListRows> rows = new ArrayList<>();
    /**
     * Banner entries in server order, read by the banner click listener.
     */
    List<ImageViewURL> mImageList = new ArrayList<>();

    private void image(String types){
            //获取图片列表
            RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/adColumn/list.do");
            params.addBodyParameter("columnId",types);
            x.http().get(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            if (getActivity() == null) {
                                return;
                            }
                            Log.e("=================", "" + result);
                            Colume mColume = GetData.getData(Colume.class, result);
                            // views is cleared too, because initialize only appends to it.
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
                            // x.app() gives the application context, so the toast does not depend
                            // on the fragment being attached.
                            Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {
                            Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onFinished() {
                        }
                    }
            );

    }
    private CycleViewPager cycleViewPager;
    private List<View> views = new ArrayList<>();
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ImageViewURL info, int postion, View imageView) {
            // Clicks open the web page only while the pager is in cycling mode.
            if (cycleViewPager.isCycle()) {
                Bundle bundle = new Bundle();
                // postion is reduced by one to match the extra leading copy that initialize puts
                // at the front of views, so postion 1 opens mImageList.get(0).
                bundle.putString("URL", mImageList.get(postion - 1).getWebURL());
                Tools.bundle(getActivity(), WebViewActivity.class, bundle);
            }

        }

    };
    /**
     * 初始化viewpager
     */
    private void initialize(List<ImageViewURL> mList) {
        // The pager is a child fragment inside this fragment's layout and is looked up again on
        // each call.
        cycleViewPager = (CycleViewPager) getChildFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        // With no ads, no pages are built and the pager gets no data.
        if (mList.isEmpty()) {
            return;
        }

        // 将最后一个ImageView添加进来
        String URL = mList.get(mList.size() - 1).getUrl();
        // views is built as the last item, then every item, then the first item. For A, B, C it
        // becomes C, A, B, C, A, which is n+2 views for n entries.
        String type = mList.get(mList.size() - 1).getType();
        views.add(ViewFactory.getImageView(getActivity(), URL, "", type));
        for (int i = 0; i < mList.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), mList.get(i).getUrl(), "", mList.get(i).getType()));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getImageView(getActivity(), mList.get(0).getUrl(), "", mList.get(0).getType()));

        // After the data is set, automatic cycling is switched on with a 2000 ms interval.
        cycleViewPager.setData(views, mList, mAdCycleViewListener);
        // 设置轮播
        cycleViewPager.setWheel(true);
        // 设置轮播时间
        cycleViewPager.setTime(2000);
    }

    /**
     * @Description 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the add screen with this screen's title and type.
            case R.id.edit:
                Bundle bundle = new Bundle();
                bundle.putString("title",title);
                bundle.putString("type",type);
                Tools.bundle(getActivity(), AddSheYingQuTuActivity.class,bundle);
                break;
            //搜索
            case R.id.search:
                String ssearchText = searchText.getText().toString();
                // Empty text shows a prompt instead of reloading. Search text that is accepted
                // stays in paramName for later sorts and pages until a refresh clears it.
                if (!ssearchText.equals("")) {
                    paramName = ssearchText;
                    // page = 1 inside the call resets the field and passes 1 in the same step.
                    getList(page = 1, sortDate, sortClick,schoolId,type,paramName,"0");
                } else {
                    mSVProgressHUD.showInfoWithStatus("请输入您要搜索的内容");
                }
                break;
            //查看本校
            case R.id.lookMe:
                // This requires a logged-in user with a school. The school filter then persists
                // across sorts, searches and paging until a refresh clears it.
                schoolId = UserCenter.getmLogin().getResult().getSchool().getId();
                getList(page = 1, sortDate, sortClick,schoolId,type,paramName,"0");
                break;
            //发布时间排序
            case R.id.pushTime:
                // Publish-time sort sets sortDate "1" and blanks sortClick, while keeping any
                // school and search filters.
                sortDate = "1";
                sortClick = "";
                getList(page = 1, sortDate, sortClick,schoolId,type,paramName,"0");
                break;
            //点赞热度排序
            case R.id.hotNum:
                // Like-count sort sets sortClick "2" and blanks sortDate.
                sortDate = "";
                sortClick = "2";
                getList(page = 1, sortDate, sortClick,schoolId,type,paramName,"0");
                break;
        }
    }

    /**
     * @Description 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Waits one second, then resets page, like sort, school and search text but not sortDate.
        // After a like-count sort, a refresh therefore sends both sort fields empty.
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
              page = 1;
              sortClick = "";
              schoolId = "";
              paramName = "";
              getList(page, sortDate, sortClick,schoolId,type,paramName,"0");
                // The spinner stops as soon as the request is sent, not when its response arrives.
                mSwipeLayout.setRefreshing(false);
            }
        }, 1000);
    }

}
