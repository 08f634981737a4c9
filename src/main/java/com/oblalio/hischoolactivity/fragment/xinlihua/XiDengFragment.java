/*
 * Shows a pageable list of thought rows fetched by POST, under a header holding filter buttons, a
 * search box and an edit button, plus a carousel of ad images fetched by GET. The query state
 * (type, keyword, school_id, page) lives in fields that the click, refresh and load-more handlers
 * change before calling getList. The list in Rows is shared with the adapter, and mThought keeps
 * the last parsed response so load-more can check the total. A replace load ("0") creates the
 * adapter, so an append load assumes one has already run; the opening call in onCreateView does
 * this.
 */
package com.oblalio.hischoolactivity.fragment.xinlihua;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.WebViewActivity;
import com.oblalio.hischoolactivity.activity.xinlihua.AddXinLiHuaActivity;
import com.oblalio.hischoolactivity.activity.xinlihua.XinLiHuaDetailActivity;
import com.oblalio.hischoolactivity.adapter.XinLiHuaListAdapter;
import com.oblalio.hischoolactivity.base.BaseFragment;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.Colume;
import com.oblalio.hischoolactivity.bean.ImageViewURL;
import com.oblalio.hischoolactivity.bean.ThoughtRows;
import com.oblalio.hischoolactivity.bean.Thoughts;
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

public class XiDengFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener,View.OnClickListener{


    private View view;

    private CycleViewPager cycleViewPager;
    /**
     * Carousel pages; cleared on each ad load and refilled by initialize with one wrap copy at
     * each end.
     */
    private List<View> views = new ArrayList<>();

    private String title;

    private RadioButton bb;
    private RadioButton zq;
    private RadioButton nxdb;
    private ImageView search;
    private ImageView lookMe;
    private EditText searchText;
    private ImageView edit;


    private View headView;

    private XinLiHuaListAdapter xXinLiHuaListAdapter;
    private RefreshLayout mSwipeLayout;
    private ListView list;
    /**
     * Query state sent with every list request; page is 1-based and every filter change sets it
     * back to 1.
     */
    private String keyword = "";
    private String type = "1";
    private String school_id = "";
    private int page = 1;


    /**
     * Backing list handed to the adapter; list position p maps to Rows index p - 1 because of the
     * header.
     */
    private List<ThoughtRows> Rows = new ArrayList<>();


    /**
     * Last parsed list response; null until the first request succeeds, and onLoad reads its
     * total.
     */
    Thoughts mThought;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_xin_li, container, false);
        // Inflated here, before initView, because initView attaches it as the list header.
        headView = inflater.inflate(R.layout.fragment_xinlihua_head, null);
        title = getArguments().getString("title");
        initView(view);
        initHeadView(headView);
        // The first load uses "0" so the adapter exists before any append load.
        getList(page,keyword,type,school_id,"0");
        image();
        return view;
    }

    private void initView(View view) {
        list = (ListView) view.findViewById(R.id.list);
        mSwipeLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,R.color.color_bule2, R.color.color_bule3);
        mSwipeLayout.setOnRefreshListener(this);
        setListener();
        // Added before any adapter is set, which only happens later in getList's success callback.
        list.addHeaderView(headView, null, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view, with no row behind it
                if (position < 1) {
                    return;
                }
                Bundle bundle = new Bundle();
                // For example, tapping position 1, the first row under the header, opens
                // Rows.get(0).
                bundle.putString("id",Rows.get(position - 1).getId() );
                bundle.putString("title", title);
                Tools.bundle(getActivity(), XinLiHuaDetailActivity.class,bundle );
            }
        });
    }

    private void setListener() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
    }

    private void initHeadView(View view) {
        bb = (RadioButton)view.findViewById(R.id.bb);
        zq = (RadioButton)view.findViewById(R.id.zq);
        nxdb = (RadioButton)view.findViewById(R.id.nxdb);
        search = (ImageView)view.findViewById(R.id.search);
        lookMe = (ImageView)view.findViewById(R.id.lookMe);
        searchText = (EditText) view.findViewById(R.id.searchText);
        edit = (ImageView)view.findViewById(R.id.edit);

        bb.setOnClickListener(this);
        zq.setOnClickListener(this);
        nxdb.setOnClickListener(this);
        search.setOnClickListener(this);
        lookMe.setOnClickListener(this);
        edit.setOnClickListener(this);
    }


    /**
     * types "0" replaces the list contents, any other value appends the next page.
     */
    private void getList(int page, String keyword, String type, String school_id, final String types) {

        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/thought/list.do");
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("type", type);
        params.addBodyParameter("school_id", school_id);
        // The page is sent as text, and the fixed page size of 10 must match the divisor used in
        // onLoad.
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pagesize", "10");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.e("=================", result + "");
                mThought = GetData.getData(Thoughts.class,result);
                // The lambda-like callback sees the final parameter types, not a field, so each
                // response knows how it was requested.
                if (types.equals("0")) {
                    Rows.clear();
                    Rows.addAll(mThought.getResult().getRows());
                    // Here type is this method's parameter, which shadows the field, so the
                    // adapter gets the type this request was sent with.
                    xXinLiHuaListAdapter = new XinLiHuaListAdapter(getActivity(), Rows,type);
                    list.setAdapter(xXinLiHuaListAdapter);
                }else{
                    Rows.addAll(mThought.getResult().getRows());
                }


                // On an append this reuses the adapter built by an earlier replace load.
                xXinLiHuaListAdapter.notifyDataSetChanged();


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures only show a toast; Rows and the adapter keep what they last held.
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
     * Ad entries in server order, without the wrap copies that views holds.
     */
    List<ImageViewURL> mImageList = new ArrayList<>();
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {


        @Override
        public void onImageClick(ImageViewURL info, int postion, View imageView) {
            if(cycleViewPager.isCycle()){
                Bundle bundle = new Bundle();
                // views begins with an extra copy of the last image that mImageList lacks, hence
                // the minus one; a reported position of 1 opens mImageList.get(0).
                bundle.putString("URL", mImageList.get(postion - 1).getWebURL());
                Tools.bundle(getActivity(), WebViewActivity.class, bundle);

            }
        }
    };
    private void image() {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/adColumn/list.do");
        params.addBodyParameter("columnId", "21");

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.e("=================", result + "");
                Colume mColume = GetData.getData(Colume.class,result);
                // Both lists are cleared so a repeat load does not stack new pages on old ones.
                mImageList.clear();
                views.clear();

                // Each entry copies image, title and target link from the advertisement into a
                // display item.
                for(int i = 0;i<mColume.getResult().size();i++){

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

                Log.e("=================",ex.getMessage()+ "");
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

    private void initialize(List<ImageViewURL> mList) {
        // The pager is looked up before the empty check, so an empty result leaves it found but
        // given no data.
        cycleViewPager = (CycleViewPager) getChildFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        if (mList.isEmpty()) {
            return;
        }

        // the last image is placed first and the first image last so the pager can wrap around
        String URL = mList.get(mList.size() - 1).getUrl();
        String type = mList.get(mList.size() - 1).getType();
        views.add(ViewFactory.getImageView(getActivity(),URL,"",type));
        for (int i = 0; i < mList.size(); i++) {

            views.add(ViewFactory.getImageView(getActivity(),mList.get(i).getUrl(),"",mList.get(i).getType()));
        }
        views.add(ViewFactory.getImageView(getActivity(),mList.get(0).getUrl(),"",mList.get(0).getType()));
        cycleViewPager.setData(views, mList, mAdCycleViewListener);
        // Turns on automatic cycling, with 2000 passed as the interval between pages.
        cycleViewPager.setWheel(true);
        cycleViewPager.setTime(2000);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bb:
                type = "1" ;
                // The assignment inside the call resets the field and passes 1, so the new type
                // starts again from page 1.
                getList(page = 1,keyword,type,school_id,"0");
                break;
            case R.id.zq:
                type = "2" ;
                getList(page = 1,keyword,type,school_id,"0");
                break;
            case R.id.nxdb:
                type = "3" ;
                getList(page = 1,keyword,type,school_id,"0");
                break;
            case R.id.edit:
                Bundle bundle = new Bundle();
                bundle.putString("title",title);
                Tools.bundle(getActivity(), AddXinLiHuaActivity.class,bundle);
                break;
            // The search keeps the current type and school filter and only replaces the keyword.
            case R.id.search:
                String ssearchText = searchText.getText().toString();
                // An empty box shows a prompt and leaves the previous keyword and list unchanged.
                if(!ssearchText.equals("")){
                    keyword = ssearchText;
                    getList(page = 1,keyword,type,school_id,"0");
                }else{
                    mSVProgressHUD.showInfoWithStatus("请输入您要搜索的内容");
                }
                break;
            case R.id.lookMe:
                // Narrows the list to the logged-in user's school while keeping the keyword and
                // type.
                school_id = UserCenter.getmLogin().getResult().getSchool().getId();
                getList(page = 1,keyword,type,school_id,"0");
                break;
        }
    }

    @Override
    public void onLoad() {
        // Runs after a 1000 ms delay on the layout's view queue.
        mSwipeLayout.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                // Without a first response there is no total to page against, so the spinner just
                // stops.
                if (mThought == null) {
                    mSwipeLayout.setLoading(false);
                    return;
                }
                page++;
                // With a total of "25", ceil(25 / 10) = 3, so pages 2 and 3 are fetched; at page 4
                // no request is sent, yet the counter stays raised.
                if (page <= Math.ceil(Double.parseDouble(mThought.getResult().getTotal()) / 10)) {
                    getList(page,keyword,type,school_id,"1");
                }
                // The spinner stops as soon as the request is sent, not when its response arrives.
                mSwipeLayout.setLoading(false);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        mSwipeLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Refresh clears the keyword and school filter but keeps the chosen type, and
                // replaces the list from page 1.
                page =1;
                keyword = "";
                school_id = "";
                getList(page,keyword,type,school_id,"0");
                mSwipeLayout.setRefreshing(false);
            }
        }, 1000);
    }
}
