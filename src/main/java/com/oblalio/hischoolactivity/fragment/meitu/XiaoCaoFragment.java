/*
 * Shows a paged list of entries fetched from a remote list endpoint, under a header with two sort
 * buttons, a search box, a filter to the user's own school and a rotating image banner fed by a
 * second endpoint. The query state lives in fields: page, sortDate, sortClick, schoolId and
 * paramName. Every header button, pull-to-refresh and load-more gesture changes some of that state
 * and calls getList. getList's callback either replaces Rows and builds a new adapter (mode "0")
 * or appends to Rows (mode "1"). The banner request picks its column from the "type" argument and,
 * on success, builds padded page views for the cycle pager.
 */
package com.oblalio.hischoolactivity.fragment.meitu;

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
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.WebViewActivity;
import com.oblalio.hischoolactivity.activity.meitu.AddXiaoHuaXiaoCaoActivity;
import com.oblalio.hischoolactivity.activity.meitu.MyXiaoHuaCaoActivity;
import com.oblalio.hischoolactivity.adapter.MeiTuAdapter;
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
 * The fragment is its own refresh, load-more and click listener, so every gesture and header
 * button lands in this class.
 */
public class XiaoCaoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnClickListener{
    private View view,HeadView;
    private ListView mList;
    private RefreshLayout mSwipeLayout;
    private MeiTuAdapter mMeiTuAdapter;

    private ImageView edit,lookMe,search;
    private EditText searchText;
    /**
     * Defaults to publish-time order; the pushTime and hotNum buttons always leave exactly one of
     * sortDate and sortClick non-empty.
     */
    private String sortDate = "1";
    private String sortClick = "";
    private String schoolId;
    private String paramName;
    private String type;
    private String title;

    /**
     * One-based page number, reset to 1 by every query change and advanced by onLoad.
     */
    private int page = 1;
    //  判断我想看那个本校还是全部
    private LinearLayout tiaojian;
    private RadioButton pushTime,hotNum,shuliang;
    /**
     * Last parsed list response; onLoad reads its total to decide whether another page exists, and
     * it is null until the first response arrives.
     */
    private Beauty bBeauty;


    private CycleViewPager cycleViewPager;
    /**
     * Pages handed to the banner pager; cleared on each banner response before initialize refills
     * it.
     */
    private List<View> views = new ArrayList<>();

    /**
     * Backing list shared with the adapter; item clicks index it with the list position minus one.
     */
    private List<BeautyListRows> Rows = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_baoliao_hots, container, false);
        // Inflated with no parent because it is attached later as a list header rather than placed
        // in a container.
        HeadView = inflater.inflate(R.layout.fragment_public_head,null);
        // The arguments must exist and carry "type", since initView calls type.equals; title is
        // only forwarded to the detail and add screens.
        type = getArguments().getString("type");
        title = getArguments().getString("title");
        // HeadView is already assigned here, so initView can attach it as a header before
        // initHeadView binds its children.
        initView(view);
        initHeadView(HeadView);
        return view;
    }

    private void initHeadView(View view) {
        tiaojian = (LinearLayout)view.findViewById(R.id.tiaojian);
        tiaojian.setVisibility(View.VISIBLE);
        pushTime = (RadioButton)view.findViewById(R.id.pushTime);
        shuliang = (RadioButton)view.findViewById(R.id.shuliang);
        // Hiding shuliang leaves only the two sort buttons.
        shuliang.setVisibility(View.GONE);
        pushTime.setText("发布时间");
        hotNum = (RadioButton)view.findViewById(R.id.hotNum);
        hotNum.setText("得票分数");
        searchText = (EditText)view.findViewById(R.id.searchText);

        search = (ImageView)view.findViewById(R.id.search);
        lookMe = (ImageView)view.findViewById(R.id.lookMe);
        edit = (ImageView)view.findViewById(R.id.edit);

        search.setOnClickListener(this);
        edit.setOnClickListener(this);
        lookMe.setOnClickListener(this);

        hotNum.setOnClickListener(this);
        pushTime.setOnClickListener(this);
    }

    private void initView(View view) {
        //一般初始化
        mList = (ListView) view.findViewById(R.id.list);
        mSwipeLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2,
                R.color.color_bule3);
        mSwipeLayout.setOnRefreshListener(this);
        setListener();

        // Added before any adapter is set, which happens in getList's callback; the header
        // occupies position 0 and shifts every row down by one.
        mList.addHeaderView(HeadView,null,true);

        //默认请求第一页数据
        getList(page,sortDate,sortClick,schoolId,type,paramName,"0");
        // Type "1" selects banner column "7"; any other type selects "8".
        if (type.equals("1")){
            image("7");
        }else {
            image("8");
        }
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 位置 0 是头部视图
                if (position < 1){
                    return;
                }
                // For example, a tap on position 3 opens Rows.get(2).
                String ids = Rows.get(position-1).getId();
                Bundle bundle = new Bundle();
                bundle.putString("id",ids);
                bundle.putString("type",type);
                bundle.putString("title",title);
                Tools.bundle(getActivity(), MyXiaoHuaCaoActivity.class,bundle);
            }
        });

    }

    private void setListener() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
    }

    List<ImageViewURL> mImageList = new ArrayList<ImageViewURL>();

    @Override
    public void onClick(View v) {
        // Each query button sets page back to 1 inside the argument list and uses mode "0", so
        // results replace the list instead of appending.
        switch (v.getId()){
            case R.id.edit:
                Bundle bundle = new Bundle();
                bundle.putString("type",type);
                bundle.putString("title",title);
                Tools.bundle(getActivity(), AddXiaoHuaXiaoCaoActivity.class,bundle);
                break;
            case R.id.search:
                String ssearchText = searchText.getText().toString();
                // An empty box only shows a prompt; a non-empty term is stored and kept by later
                // sort, filter and load requests until onRefresh clears it.
                if (!ssearchText.equals("")){
                    paramName = ssearchText;
                    getList(page = 1,sortDate,sortClick,schoolId,type,paramName,"0");
                }else {
                    mSVProgressHUD.showInfoWithStatus("请输入您要搜索的内容");
                }
                break;
            case R.id.lookMe:
                // Requires a logged-in user record that has a school.
                schoolId = UserCenter.getmLogin().getResult().getSchool().getId();
                getList(page = 1,sortDate,sortClick,schoolId,type,paramName,"0");
                break;
            case R.id.pushTime:
                sortDate = "1";
                sortClick = "";
                getList(page = 1,sortDate,sortClick,schoolId,type,paramName,"0");
                break;
            case R.id.hotNum:
                sortDate = "";
                sortClick = "2";
                getList(page = 1,sortDate,sortClick,schoolId,type,paramName,"0");
                break;
            default:break;
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoad() {
        // Runs after a 1000 ms delay on the list's UI thread.
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // No response has arrived yet, so there is no total to page against; the spinner
                // is just stopped.
                if (bBeauty == null){
                    mSwipeLayout.setLoading(false);
                    return;
                }
                page = page + 1;
                Log.e("====page====",""+bBeauty.getResult().getTotal());
                // The total is parsed from a string and divided by the page size of 10: a total of
                // "25" gives ceil(2.5) = 3, so pages 2 and 3 load and page 4 sends nothing.
                if (page<=Math.ceil(Double.parseDouble(bBeauty.getResult().getTotal())/10)){
                    getList(page,sortDate,sortClick,schoolId,type,paramName,"1");
                }
                // The loading indicator is cleared as soon as the request is issued, not when it
                // returns.
                mSwipeLayout.setLoading(false);
            }
        }, 1000);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears search, school filter and vote sort but keeps sortDate as last set, so
                // after hotNum was pressed both sort parameters go out empty.
                page = 1;
                sortClick = "";
                schoolId = "";
                paramName = "";
                // 刷新完成后，应该重新获取第一页的数据
                //再请求一次
                getList(page,sortDate,sortClick,schoolId,type,paramName,"0");
                mSwipeLayout.setRefreshing(false);
            }
        }, 1000);
    }

    /**
     * The parameters shadow the fields of the same names; types "0" replaces the rows and any
     * other value appends them.
     */
    private void getList(int page,String sortDate,String sortClick,String schoolId,String type,String paramName,final String types) {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/beauty/beautyList.do");
        params.addBodyParameter("pageNumber", page +"");
        // Must match the divisor of 10 that onLoad uses to count pages.
        params.addBodyParameter("pageSize", "10");
       /* 按照发布时间排序*/
        params.addBodyParameter("sortDate", sortDate);
    /*这个是按照得票排序*/
        params.addBodyParameter("sortClick", sortClick);
        params.addBodyParameter("schoolId", schoolId);
        params.addBodyParameter("type", type);
        /*搜索的参数*/
        params.addBodyParameter("paramName", paramName);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", result + "");
                bBeauty = GetData.getData(Beauty.class,result);
                // Replace mode builds a fresh adapter over the same Rows list and sets it on the
                // list.
                if (types.equals("0")){
                    Rows.clear();
                    Rows.addAll(bBeauty.getResult().getRows());
                    mMeiTuAdapter = new MeiTuAdapter(getActivity(),Rows,imageOptions);
                    mList.setAdapter(mMeiTuAdapter);
                    mMeiTuAdapter.notifyDataSetChanged();
                }else {
                    // Append mode reuses the adapter created by an earlier replace-mode response;
                    // the notify call below refreshes the list in both modes.
                    Rows.addAll(bBeauty.getResult().getRows());
                }
                mMeiTuAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures only show the error message; Rows and the adapter are left as they
                // were.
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

    /*热点轮播*/
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ImageViewURL info, int postion, View imageView) {
            // Acts only while the pager is cycling; the position is reduced by one before indexing
            // mImageList, matching the extra leading view that initialize inserts.
            if (cycleViewPager.isCycle()) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", mImageList.get(postion-1).getWebURL());
                Tools.bundle(getActivity(), WebViewActivity.class, bundle);
            }
        }
    };

    /**
     * 轮播图
     * @param type
     */
    private void image(String type) {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/adColumn/list.do");
        params.addBodyParameter("columnId", type);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null activity means the fragment was detached before the response, so no views
                // are built without a context.
                if (getActivity() == null){
                    return;
                }
                Log.e("=================", result + "");
                Colume mColume = GetData.getData(Colume.class,result);
                // Both lists are cleared so that repeated responses do not add banner pages on top
                // of old ones.
                mImageList.clear();
                views.clear();
                // Each result's advertisement supplies the image URL, title and target web URL of
                // one banner entry.
                for(int i=0;i<mColume.getResult().size();i++){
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
                Log.e("=================",ex.getMessage() + "");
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
        // The pager fragment is looked up in the child fragment manager on every call.
        cycleViewPager = (CycleViewPager) getChildFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        // With no entries, the pager is left untouched.
        if (mList.isEmpty()){
            return;
        }
        // Views are padded with a copy of the last entry first and of the first entry last, so
        // entries A, B, C become C, A, B, C, A and the pager can wrap at both ends.
        String URL = mList.get(mList.size()-1).getUrl();
        String type = mList.get(mList.size()-1).getType();
        views.add(ViewFactory.getImageView(getActivity(), URL, "", type));
        for(int i = 0; i < mList.size(); i++){
            views.add(ViewFactory.getImageView(getActivity(), mList.get(i).getUrl(), "", mList.get(i).getType()));
        }
        views.add(ViewFactory.getImageView(getActivity(), mList.get(0).getUrl(), "", mList.get(0).getType()));
        cycleViewPager.setData(views, mList, mAdCycleViewListener);
        //设置轮播
        cycleViewPager.setWheel(true);

        // 设置轮播时间
        cycleViewPager.setTime(2000);
    }
}
