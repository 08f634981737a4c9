/*
 * Shows a pageable list of literary posts from a server, with a list header that holds sort
 * buttons, a search box, three category tabs and an auto-rotating image carousel. onCreateView
 * inflates the views, reads the arguments, wires the listeners, then starts two independent
 * requests: one for the first page of posts and one for the carousel images. The request filters
 * (page, sortDate, sortClick, schoolId, paramName, types) are fields shared by every handler. Each
 * filter click resets page to 1 and replaces Rows, while pull-up loading bumps page and appends to
 * Rows. Row clicks index into Rows, offset by the header.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.wenyu.AddXiaoYuanWenXueActivity;
import com.oblalio.hischoolactivity.activity.wenyu.WenYuDetailActivity;
import com.oblalio.hischoolactivity.adapter.WenyuListAdapter;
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

/**
 * The fragment is itself the pull-down refresh listener, the pull-up load listener and the click
 * listener for every header control, so all user actions come back to the three callbacks below.
 */
public class XiaoyuanWenXueFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnClickListener {

    /**
     * Inflated separately and added as a ListView header, so every list position is one higher
     * than its index in Rows.
     */
    private View HeadView;

    private ListView list;
    private View view;
    private CycleViewPager cycleViewPager;
    /**
     * Carousel pages built by initialize; cleared and rebuilt each time carousel data arrives.
     */
    private List<View> views = new ArrayList<View>();
    private RefreshLayout mSwipeLayout;
    /**
     * Last parsed list response; it stays null until the first successful request, and onLoad
     * reads its total from here.
     */
    private ActivityLists lActivityLists;
    /**
     * Created only by a replace response (type "0"); append responses reuse it.
     */
    WenyuListAdapter listAdapter;
    private ImageView lookMe,edit,search;
    private RadioButton pushTime,hotNum,shuliang;
    private LinearLayout tiaojian;
    /**
     * One-based page number, sent as pageNumber.
     */
    private int page =1;
    /**
     * Exactly one sort field is non-empty at a time: pushTime sets sortDate "1" with sortClick "",
     * and hotNum sets sortClick "2" with sortDate "".
     */
    private String sortDate = "1";
    private String sortClick = "";
    /**
     * Empty means no school filter; lookMe fills it with the logged-in user's school id.
     */
    private String schoolId = "";
    /**
     * Search text; it persists across later sort and tab requests until onRefresh clears it.
     */
    private String paramName = "";
    /**
     * Category sent as the type parameter: "1", "2" or "3" for the three tabs.
     */
    private String types = "1";
    private String columnId;
    /**
     * Passed on to the detail and add screens opened from here.
     */
    private String title;
    private EditText searchText;
    private TextView duanxiaoshuo,sanwen,shige;
    private LinearLayout Linduanxiaoshuo,Linsanwen,Linshige;
    /**
     * Backing list shared with the adapter; getList either clears and refills it or appends to it.
     */
    List<ActivityListResultRows> Rows=new ArrayList<ActivityListResultRows>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_baoliao_hots,null);
        HeadView = inflater.inflate(R.layout.activity_xiaoyuanwenxue_head,null);
        // getArguments() returns null if the fragment was created without a Bundle, so callers
        // must supply one carrying columnId and title.
        columnId = getArguments().getString("columnId");
        title = getArguments().getString("title");
        Log.e("=======",columnId+"======");
        // HeadView must already be inflated here, because initView adds it as the list header.
        initView(view);
        initHeadView(HeadView);
        // Type "0" makes the first response replace Rows and create the adapter.
        getList(page,sortDate,sortClick,schoolId,paramName,types,"0");
        image();
        return view;

    }

    private void initView(View view) {
        list = (ListView) view.findViewById(R.id.list);
        mSwipeLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);
        mSwipeLayout.setOnRefreshListener(this);
        setListener();
        // The header is added before any adapter is set (setAdapter runs later, in the response
        // callback), which older ListView versions require.
        list.addHeaderView(HeadView, null, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the header (and any footer) has no row behind it
                if (position < 1 || position > Rows.size()) {
                    return;
                }
                Bundle bundle = new Bundle();
                // Tapping the first row gives position 1, which maps to Rows index 0.
                bundle.putString("id",Rows.get(position-1).getId());
                bundle.putString("title",title);
                Tools.bundle(getActivity(), WenYuDetailActivity.class, bundle);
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
        searchText = (EditText) view.findViewById(R.id.searchText);
        edit = (ImageView) view.findViewById(R.id.edit);
        duanxiaoshuo = (TextView) view.findViewById(R.id.duanxiaoshuo);
        sanwen = (TextView) view.findViewById(R.id.sanwen);
        shige = (TextView) view.findViewById(R.id.shige);
        Linduanxiaoshuo = (LinearLayout) view.findViewById(R.id.Linduanxiaoshuo);
        Linsanwen = (LinearLayout) view.findViewById(R.id.Linsanwen);
        Linshige = (LinearLayout) view.findViewById(R.id.Linshige);

        pushTime.setOnClickListener(this);
        pushTime.setText("发布时间");
        hotNum.setText("浏览人数");
        hotNum.setOnClickListener(this);
        shuliang.setVisibility(View.GONE);
        search.setOnClickListener(this);
        lookMe.setOnClickListener(this);
        edit.setOnClickListener(this);
        Linduanxiaoshuo.setOnClickListener(this);
        Linsanwen.setOnClickListener(this);
        Linshige.setOnClickListener(this);
    }

    /**
     * Sends the filters as request parameters with a page size of 100. The last argument selects
     * the mode: "0" clears Rows and installs a fresh adapter, and any other value appends the page
     * to Rows.
     */
    private void getList(int page, String sortDate, String sortClick , String schoolId, String paramName, String types, final String type) {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/literatArt/literatList.do");
        params.addBodyParameter("pageNumber",page+"");
        params.addBodyParameter("pageSize","100");
        params.addBodyParameter("sortDate",sortDate);
        params.addBodyParameter("sortClick",sortClick);
        params.addBodyParameter("schoolId",schoolId);
        params.addBodyParameter("paramName",paramName);
        params.addBodyParameter("type",types);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                // Stored in the field so that onLoad can later read the total.
                lActivityLists = GetData.getData(ActivityLists.class, result);
                // Both branches end in notifyDataSetChanged. The append branch depends on an
                // adapter created by an earlier "0" response.
                if (type.equals("0")) {
                    Rows.clear();
                    Rows.addAll(lActivityLists.getResult().getRows());
                    listAdapter = new WenyuListAdapter(getActivity(), Rows);
                    list.setAdapter(listAdapter);
                }else{
                    Rows.addAll(lActivityLists.getResult().getRows());
                }
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure Rows is left unchanged and only the exception message is shown.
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
     * Fetches the ad column, copies each entry's advertisement image and title into an
     * ImageViewURL, and hands the list to initialize, which ignores an empty result.
     */
    private void image() {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/adColumn/list.do");
        params.addBodyParameter("columnId","19");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================",""+result);
                Colume mColume = GetData.getData(Colume.class,result);
                List<ImageViewURL> mImageList = new ArrayList<ImageViewURL>();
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
                Log.e("=================",""+ex.getMessage());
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
     * 上拉加载事件回调
     */
    @Override
    public void onLoad() {
        // The work runs 1000 ms later on the UI thread. The loading indicator is cleared once the
        // request has been issued, not when its response arrives.
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without a successful response there is no total to page against.
                if (lActivityLists == null) {
                    mSwipeLayout.setLoading(false);
                    return;
                }
                // page is incremented before the check, so it keeps growing on every pull past the
                // end. With total "25", ceil(25 / 10) = 3: pulls from page 1 request pages 2 and
                // 3, then page 4 fails the check and sends nothing. A non-numeric total makes
                // parseDouble throw.
                page ++;
                //"Math.ceil"直接取上
                if(page<= Math.ceil(Double.parseDouble(lActivityLists.getResult().getTotal()) / 10)) {
                    // "1" appends the new page to the rows already shown.
                    getList(page,sortDate,sortClick,schoolId,paramName,types,"1");
                }
                mSwipeLayout.setLoading(false);
            }
        },1000);
    }

    /**
     * 下拉刷新事件回调
     */
    @Override
    public void onRefresh() {
        // After a 1000 ms delay, resets the page, sort, school and search fields, but keeps types
        // so the selected category tab still applies. The spinner is stopped right after the
        // request is sent.
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                sortDate = "1";
                sortClick = "";
                schoolId = "";
                paramName = "";
                getList(page,sortDate,sortClick,schoolId,paramName,types,"0");
                mSwipeLayout.setRefreshing(false);
            }
        },1000);
    }

    @Override
    public void onClick(View v) {
        // Every filter case assigns page = 1 inline and passes "0", so its results replace the
        // list rather than extend it.
        switch (v.getId()){
            case R.id.edit:
                Bundle bundle = new Bundle();
                bundle.putString("title",title);
                Tools.bundle(getActivity(), AddXiaoYuanWenXueActivity.class, bundle);
                break;
            case R.id.search:
                String ssearchText = searchText.getText().toString();
                // An empty query only shows a prompt and sends no request; paramName keeps its
                // previous value.
                if (!ssearchText.equals("")){
                    paramName = ssearchText;
                    getList(page = 1, sortDate, sortClick, schoolId, paramName, types,"0");
                }else {
                    mSVProgressHUD.showInfoWithStatus("请输入您要搜索的内容");
                }
                break;
            case R.id.lookMe :
                // Requires UserCenter to hold a loaded login result whose school is set.
                schoolId = UserCenter.getmLogin().getResult().getSchool().getId();
                getList(page = 1, sortDate, sortClick, schoolId, paramName, types,"0");
                break;
            case R.id.pushTime:
                sortDate = "1";
                sortClick = "";
                getList(page = 1, sortDate, sortClick, schoolId, paramName, types,"0");
                break;
            case R.id.hotNum:
                sortDate = "";
                sortClick = "2";
                getList(page = 1,sortDate,sortClick,schoolId,paramName,types,"0");
                break;
            case R.id.Linduanxiaoshuo:
                // clearBG grays all three tabs first, so only the tapped tab stays highlighted.
                clearBG();
                duanxiaoshuo.setBackgroundResource(R.mipmap.search1);
                types = "1";
                getList(page = 1, sortDate, sortClick, schoolId, paramName, types,"0");
                break;
            case R.id.Linsanwen:
                clearBG();
                sanwen.setBackgroundResource(R.mipmap.search1);
                types = "2";
                getList(page = 1, sortDate, sortClick, schoolId, paramName, types,"0");
                break;
            case R.id.Linshige:
                clearBG();
                shige.setBackgroundResource(R.mipmap.search1);
                types = "3";
                getList(page = 1, sortDate, sortClick, schoolId, paramName, types,"0");
                break;
        }
    }

    /**
     * Resets all three category tabs to the gray background; the callers then highlight one.
     */
    private void clearBG(){
        duanxiaoshuo.setBackgroundResource(R.mipmap.grayback);
        sanwen.setBackgroundResource(R.mipmap.grayback);
        shige.setBackgroundResource(R.mipmap.grayback);
    }

    /**
     * Pads the page list for wrap-around scrolling. For images A, B and C the views become C, A,
     * B, C, A, which is n + 2 pages, while mList keeps the unpadded n entries. An empty list
     * returns early, since mList.get(0) would throw.
     */
    private void initialize(List<ImageViewURL> mList) {
        if (mList.isEmpty()) {
            return;
        }
        views.clear();
        // 将最后一个ImageView添加进来
        cycleViewPager = (CycleViewPager) getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        String URL = mList.get(mList.size() - 1).getUrl();
        String type = mList.get(mList.size() - 1).getType();
        views.add(ViewFactory.getImageView(getActivity(), URL, "", type));
        for (int i = 0; i < mList.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), mList.get(i).getUrl(), "", mList.get(i).getType()));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getImageView(getActivity(), mList.get(0).getUrl(), "", mList.get(0).getType()));

        // Receives both the padded views and the original list, so view indexes and data indexes
        // differ by the leading copy.
        cycleViewPager.setData(views, mList, mAdCycleViewListener);
        // Turns on automatic rotation; the interval set below is 2000 ms.
        cycleViewPager.setWheel(true);

        // 设置轮播时间
        cycleViewPager.setTime(2000);
    }

    /**
     * 轮播图片的监听
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ImageViewURL info, int postion, View imageView) {
            // In cycle mode the pager position counts the leading copy, so subtracting 1 maps
            // position 1 back to mList index 0.
            if (cycleViewPager.isCycle()) {
                postion = postion - 1;
            }

        }
    };

}
