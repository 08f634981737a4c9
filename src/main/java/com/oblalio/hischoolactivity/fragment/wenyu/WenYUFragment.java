/*
 * Shows a pageable, sortable list of joke entries for the column passed in the fragment arguments,
 * under an auto-cycling ad banner. onCreateView sets up the list and header, creates the adapter,
 * then starts the list request (getList) and the banner request (image), both asynchronous. The
 * fields page, sortDate, sortClick, schoolId and paramName hold the query; clicks, refresh and
 * load-more change them and call getList again. A type "0" response replaces Rows and resets the
 * adapter, while other types append to Rows. The banner response rebuilds mImageList and views for
 * initialize.
 */
package com.oblalio.hischoolactivity.fragment.wenyu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.WebViewActivity;
import com.oblalio.hischoolactivity.activity.wenyu.AddXiaoHuaActivity;
import com.oblalio.hischoolactivity.activity.wenyu.WenYuDetailActivity;
import com.oblalio.hischoolactivity.adapter.XiaoHuaDuanZIAdapter;
import com.oblalio.hischoolactivity.base.BaseFragment;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.ActivityListResultRows;
import com.oblalio.hischoolactivity.bean.ActivityLists;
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

public class WenYUFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener, View.OnClickListener {
private View view;
private RefreshLayout mSwipeLayout;
private ExpandableListView list;
private View HeadView;
    private LinearLayout tiaojian;
    private RadioButton pushTime;
    private RadioButton hotNum;
    private RadioButton shuliang;
    private EditText searchText;
    private ImageView search;
    private ImageView edit;
    private ImageView lookMe;
    private XiaoHuaDuanZIAdapter adapter;
    /**
     * Last parsed list response; onLoad reads its total and does nothing until it is non-null.
     */
    private ActivityLists lActivityLists;
    private CycleViewPager cycleViewPager;
    private List<View> views = new ArrayList<View>();
    private int page=1;
    /**
     * Sort choice; pushTime and hotNum clicks each set one of these and clear the other, and a
     * refresh restores sortDate "1".
     */
    private String sortDate="1";
    private String sortClick="";
    private String schoolId = "";
    private String paramName="";
    /**
     * Read from the fragment arguments and passed to the adapter together with the rows on every
     * response.
     */
    private String columnId;
    /**
     * Rows given to the adapter; the item click maps list positions into this list.
     */
    List<ActivityListResultRows> Rows=new ArrayList<>();
    List<ImageViewURL> mImageList = new ArrayList<>();
@Nullable
@Override
public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    view=inflater.inflate(R.layout.fragment_xiaohua,null);
        HeadView = inflater.inflate(R.layout.fragment_public_head,null);
        // getArguments() returns null when no Bundle was set, so this fragment must be created
        // with arguments that hold "columnId".
        columnId = getArguments().getString("columnId");
        Log.e("=======",columnId+"======");
    initView(view);
    initHeadView(HeadView);
        // The adapter exists before the first request is sent, so both response branches can hand
        // it rows.
        adapter = new XiaoHuaDuanZIAdapter(getActivity());
        getList(page,sortDate,sortClick,schoolId,paramName,"0");
        image();
    return view;
}


    private void initView(View view) {
        list = (ExpandableListView) view.findViewById(R.id.list);
        mSwipeLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        mSwipeLayout.setOnRefreshListener(this);
        setListener();
        // The header occupies list position 0, which is why the click handler below shifts
        // positions by one.
        list.addHeaderView(HeadView,null,true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the header (position 0) has no row behind it; a tap on a joke expands it instead
                if (position < 1 || position > Rows.size()) {
                    return;
                }
                Bundle bundle = new Bundle();
                // For example, position 3 opens the detail for Rows index 2.
                bundle.putString("id",Rows.get(position - 1).getId());
                Tools.bundle(getActivity(), WenYuDetailActivity.class,bundle);
            }
        });
    }
    private void setListener() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
    }
    private void initHeadView(View view) {
        tiaojian = (LinearLayout) view.findViewById(R.id.tiaojian);
        tiaojian.setVisibility(View.VISIBLE);
        pushTime = (RadioButton) view.findViewById(R.id.pushTime);
        hotNum = (RadioButton) view.findViewById(R.id.hotNum);
        shuliang = (RadioButton) view.findViewById(R.id.shuliang);
        search = (ImageView) view.findViewById(R.id.search);
        lookMe = (ImageView) view.findViewById(R.id.lookMe);
        edit = (ImageView) view.findViewById(R.id.edit);
        searchText = (EditText) view.findViewById(R.id.searchText);
        pushTime.setOnClickListener(this);
        pushTime.setText("发布时间");
        hotNum.setText("浏览人数");
        hotNum.setOnClickListener(this);
        shuliang.setVisibility(View.GONE);
        search.setOnClickListener(this);
        lookMe.setOnClickListener(this);
        edit.setOnClickListener(this);

    }
    /**
     * Sends a GET with page, a page size of 10, both sort values and both filters; types "0"
     * replaces the rows, any other value appends them.
     */
    private void getList(int page, String sortDate, String sortClick, String schoolId, String paramName, final String types) {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/literatArt/jokeList.do");
        params.addBodyParameter("pageNumber",""+page);
        // This page size has to match the 10.0 divisor in onLoad.
        params.addBodyParameter("pageSize","10");
        params.addBodyParameter("sortDate",sortDate);
        params.addBodyParameter("sortClick",sortClick);
        params.addBodyParameter("schoolId",schoolId);
        params.addBodyParameter("paramName",paramName);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================",""+result);
                lActivityLists = GetData.getData(ActivityLists.class, result);
                if(types.equals("0")){
                    Rows.clear();
                    Rows.addAll(lActivityLists.getResult().getRows());
                    // On a replace, the adapter receives the refreshed rows and is set on the list
                    // again.
                    adapter.getData(Rows,columnId);
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }else {
                    Rows.addAll(lActivityLists.getResult().getRows());
                    // On an append, the grown list is handed to the existing adapter before
                    // notifying it.
                    adapter.getData(Rows,columnId);
                }
                adapter.notifyDataSetChanged();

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
        // Requests the ad entries for this banner's column id, then builds the banner.
        params.addBodyParameter("columnId","18");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================",""+result);
                Colume mColume=GetData.getData(Colume.class, result);
                mImageList.clear();
                // views is emptied because initialize only appends to it.
                views.clear();
                for (int i=0;i<mColume.getResult().size();i++){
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
                Log.e("=================",""+ex.getMessage());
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
    @Override
    public void onLoad() {
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Guards the page-count check below, which needs a response that carries a total.
                if (lActivityLists == null) {
                    mSwipeLayout.setLoading(false);
                    return;
                }
                page++;
                // With a total of 25, 25 / 10.0 rounds up to 3 pages, so the third load asks for
                // page 3, and later loads raise page without sending anything.
                if(page <= Math.ceil(Double.parseDouble(lActivityLists.getResult().getTotal()) / 10.0)){
                    getList(page, sortDate, sortClick, schoolId, paramName, "1");
                }
                // Loading is cleared whether or not a request was sent.
                mSwipeLayout.setLoading(false);
            }
        }, 1000);

    }

    @Override
    public void onRefresh() {
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A refresh restores the default sort and drops both filters before fetching page
                // 1.
                page=1;
                sortDate = "1";
                sortClick = "";
                schoolId = "";
                paramName = "";
                getList(page, sortDate, sortClick, schoolId, paramName, "0");
                mSwipeLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pushTime:
                sortDate="1";
                sortClick = "";
                // Each click option restarts at page 1 with a replace, so the list never mixes
                // pages from different queries.
                getList(page = 1, sortDate, sortClick, schoolId, paramName, "0");
                break;
            case R.id.hotNum:
                sortDate = "";
                sortClick = "2";
                getList(page = 1, sortDate, sortClick, schoolId, paramName, "0");
                break;
            case R.id.lookMe:
                // Requires the logged-in user to have a school; the sort and search text stay as
                // they are.
                schoolId = UserCenter.getmLogin().getResult().getSchool().getId();
                getList(page = 1, sortDate, sortClick, schoolId, paramName, "0");
                break;
            case R.id.search:
                String ssearchText = searchText.getText().toString();
                if (!ssearchText.equals("")) {
                    // An empty search leaves paramName unchanged and only shows an info message.
                    paramName = ssearchText;
                    getList(page = 1, sortDate, sortClick, schoolId, paramName, "0");
                } else {
                    mSVProgressHUD.showInfoWithStatus("请输入您要搜索的内容");
                }

                break;
            case R.id.edit:
                Tools.single(getActivity(),AddXiaoHuaActivity.class);
                break;

        }
    }
    private void initialize(List<ImageViewURL> mList) {
        cycleViewPager = (CycleViewPager) getChildFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        if (mList.isEmpty()) {
            return;
        }
        // the last image is put first and the first image last so the pager can wrap around
        String URL=mList.get(mList.size()-1).getUrl();
        String type=mList.get(mList.size()-1).getType();
        // For ads A and B, views becomes B, A, B, A: the real ads with a wrap-around copy at each
        // end.
        views.add(ViewFactory.getImageView(getActivity(),URL,"",type));
        for (int i = 0; i < mList.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(),mList.get(i).getUrl(),"",mList.get(i).getType()));
        }
        views.add(ViewFactory.getImageView(getActivity(),mList.get(0).getUrl(),"",mList.get(0).getType()));
        cycleViewPager.setData(views, mList, mAdCycleViewListener);
        cycleViewPager.setWheel(true);
        cycleViewPager.setTime(2000);
    }
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ImageViewURL info, int postion, View imageView) {

            if (cycleViewPager.isCycle()) {
                Bundle bundle = new Bundle();
                // The banner position is shifted down by one to index mImageList, matching the
                // extra leading copy that initialize puts first.
                bundle.putString("URL", mImageList.get(postion - 1).getWebURL());
                Tools.bundle(getActivity(), WebViewActivity.class, bundle);
            }
        }

    };
}
