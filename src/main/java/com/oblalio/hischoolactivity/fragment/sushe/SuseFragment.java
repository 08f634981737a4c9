/*
 * Shows a paged grid of dorm entries under an auto-cycling ad banner, with search, a my-school
 * filter, pull-to-refresh and load-more. onCreateView inflates the grid, header and footer, and
 * initView starts two asynchronous GET requests: getList for the dorm page and image for the
 * banner ads. Each getList response either replaces mList with a new adapter (type "0") or appends
 * to it (any other type). The fields page, schoolId and parmName are the shared query state:
 * clicks and refreshes change them, then call getList. A banner response rebuilds mImageList and
 * views and hands them to initialize.
 */
package com.oblalio.hischoolactivity.fragment.sushe;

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
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.WebViewActivity;
import com.oblalio.hischoolactivity.activity.sushe.CreatSuSheActivity;
import com.oblalio.hischoolactivity.activity.sushe.SuSheDetailActivity;
import com.oblalio.hischoolactivity.adapter.SuSheGrideAdapter;
import com.oblalio.hischoolactivity.base.BaseFragment;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.Colume;
import com.oblalio.hischoolactivity.bean.Dorms;
import com.oblalio.hischoolactivity.bean.DormsResultRow;
import com.oblalio.hischoolactivity.bean.ImageViewURL;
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

public class SuseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener, View.OnClickListener {
private View view;
private RefreshLayout mSwipeLayout;
private HeaderGridView grideList;
private View headView;
    private EditText searchText;
    private ImageView search;
    private ImageView sushe;
    private ImageView lookMe;
    private TextView jiazai;
private View footView;
    /**
     * Last parsed dorm response; the jiazai click reads its total, so that button only works once
     * at least one list response has arrived.
     */
    private Dorms mDorms;
private SuSheGrideAdapter mSuSheGrideAdapter;
    private CycleViewPager cycleViewPager;
    private List<View> views = new ArrayList<View>();
    /**
     * One-based number of the most recently requested page; search, lookMe and refresh set it back
     * to 1, while load-more and jiazai raise it.
     */
    private int page=1;
    private String schoolId="";
    /**
     * Both filters are sent with every request and stay set until onRefresh clears them, so a
     * search and the lookMe school filter apply together.
     */
    private String parmName="";
    /**
     * Rows behind the grid adapter, which keeps this same list, so clearing and refilling it in
     * place is enough before notifyDataSetChanged.
     */
    List<DormsResultRow> mList=new ArrayList<>();
    /**
     * Banner entries in server order; the banner click listener indexes into this list.
     */
    List<ImageViewURL> mImageList = new ArrayList<>();

    @Nullable
@Override
public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    view=inflater.inflate(R.layout.fragment_suse,container,false);
        headView=inflater.inflate(R.layout.fragment_sushe_head,null);
        footView=inflater.inflate(R.layout.activity_foot_view,null);
    initView(view);
    initHeadView(headView);
    initFootView(footView);
        // The header and footer are attached here, while the list request started in initView is
        // still running asynchronously and has not yet set an adapter.
        grideList.addHeaderView(headView,null,true);
        grideList.addFooterView(footView,null,true);
    return view;
}

    private void initFootView(View view) {
        jiazai = (TextView) view.findViewById(R.id.jiazai);
        jiazai.setOnClickListener(this);
    }

    private void initHeadView(View view) {
        lookMe = (ImageView) view.findViewById(R.id.lookMe);
        search = (ImageView) view.findViewById(R.id.search);
        sushe = (ImageView) view.findViewById(R.id.sushe);
        searchText = (EditText) view.findViewById(R.id.searchText);
        lookMe.setOnClickListener(this);
        search.setOnClickListener(this);
        sushe.setOnClickListener(this);

    }

    private void initView(View view) {
        grideList = (HeaderGridView) view.findViewById(R.id.grideList);
        mSwipeLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        mSwipeLayout.setOnRefreshListener(this);
        setListener();
        // The first page and the banner ads are requested in parallel, and either response may
        // arrive first.
        getList(page,schoolId,parmName,"0");
        image();

        grideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("id",mList.get(position).getId());
                bundle.putString("type","1");
                Tools.bundle(getActivity(), SuSheDetailActivity.class, bundle);
            }
        });

    }
    private void setListener() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
    }

    /**
     * Sends a GET with the logged-in member id, page, a page size of 9 and both filters; type "0"
     * replaces the rows, any other value appends them.
     */
    private void getList(int page, String schoolId, String parmName, final String type){
    RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/dorm/list.do");
        Log.e("==memberUserId===",""+ UserCenter.getmLogin().getResult().getId());
        // Reads the id from UserCenter's login result, so a login must already have been stored
        // before this list loads.
        params.addBodyParameter("memberUserId",UserCenter.getmLogin().getResult().getId());
        params.addBodyParameter("pageNumber",""+page);
        // This page size has to match the 9.0 divisor in the jiazai page-count check.
        params.addBodyParameter("pageSize","9");
        params.addBodyParameter("schoolId",schoolId);
        params.addBodyParameter("parmName",parmName);
        x.http().get(params, new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            Log.e("========444444=========",""+result);
            mDorms = GetData.getData(Dorms.class, result);
            if(type.equals("0")){
                mList.clear();
                mList.addAll(mDorms.getResult().getRows());
                // A new adapter is built and set on each replace, so later appends in the else
                // branch notify this instance.
                mSuSheGrideAdapter = new SuSheGrideAdapter(getActivity(),mList,imageOptions);
                grideList.setAdapter(mSuSheGrideAdapter);
                Log.e("========3333=======",""+mDorms.getResult().getRows().size());
            }else {
                // The append branch has no adapter of its own and relies on the one set by an
                // earlier "0" response.
                mList.addAll(mDorms.getResult().getRows());
                Log.e("========2222=========",""+mDorms.getResult().getRows().size());
            }
            mSuSheGrideAdapter.notifyDataSetChanged();

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // a next page whose request failed is asked for again by the next load
            if (!isOnCallback && !type.equals("0")) {
                // The explicit SuseFragment.this is needed because the parameter page shadows the
                // field; after a failed page 3, for example, the field holds 2 and the next load
                // asks for 3 again. isOnCallback is true when the error came from inside
                // onSuccess, and then no rollback happens.
                SuseFragment.this.page = page - 1;
            }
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
     * Fetches the ad column, rebuilds mImageList from each advertisement's image, title and link,
     * then passes it to initialize.
     */
    private void image() {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/adColumn/list.do");
        params.addBodyParameter("columnId","10");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=====5566677=======",""+result);
                mImageList.clear();
                // views is cleared here because initialize only appends to it.
                views.clear();
                Colume mColume=GetData.getData(Colume.class, result);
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
    private void initialize(List<ImageViewURL> mList) {
        cycleViewPager = (CycleViewPager) getChildFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        if (mList.isEmpty()) {
            return;
        }
        // the last image is put first and the first image last so the pager can wrap around
        String URL=mList.get(mList.size()-1).getUrl();
        String type=mList.get(mList.size()-1).getType();
        // For ads A, B and C, views becomes C, A, B, C, A: one more entry at each end than
        // mImageList.
        views.add(ViewFactory.getImageView(getActivity(),URL,"",type));
        for (int i = 0; i < mList.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(),mList.get(i).getUrl(),"",mList.get(i).getType()));
        }
        views.add(ViewFactory.getImageView(getActivity(),mList.get(0).getUrl(),"",mList.get(0).getType()));
        // The pager gets both lists: views holding N + 2 pages and mList holding the N ads.
        cycleViewPager.setData(views, mList, mAdCycleViewListener);
        cycleViewPager.setWheel(true);
        cycleViewPager.setTime(2000);
    }
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ImageViewURL info, int postion, View imageView) {

            if (cycleViewPager.isCycle()) {
                Bundle bundle = new Bundle();
                // One is taken off postion before indexing mImageList, matching the extra leading
                // copy that initialize puts in front.
                bundle.putString("URL", mImageList.get(postion - 1).getWebURL());
                Tools.bundle(getActivity(), WebViewActivity.class, bundle);
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lookMe:
                // Requires the logged-in user to have a school; the current parmName search stays
                // in effect.
                schoolId = UserCenter.getmLogin().getResult().getSchool().getId();
                getList(page = 1,schoolId,parmName,"0");
                break;
            case R.id.search:
                String ssearchText = searchText.getText().toString();
                if (!ssearchText.equals("")) {
                    // The text becomes the stored filter and is reused by later loads until a
                    // refresh clears it.
                    parmName = ssearchText;
                    getList(page = 1, schoolId, parmName, "0");
                } else {
                    mSVProgressHUD.showInfoWithStatus("请输入您要搜索的内容");
                }

                break;
            case R.id.jiazai:
                page++;
                // page is raised before the check. With a total of 20, 20 / 9.0 rounds up to 3
                // pages, so pages 2 and 3 are fetched, and a click that makes page 4 sends
                // nothing.
                if (page <= Math.ceil(Double.parseDouble(mDorms.getResult().getTotal()) / 9.0)) {
                    getList(page, schoolId, parmName, "1");
                }
                break;
            case R.id.sushe:
                Tools.single(getActivity(),CreatSuSheActivity.class);
                break;
        }
    }

    @Override
    public void onLoad() {
        // After a 1000 ms delay the next page is requested with the current filters. Loading is
        // cleared as soon as the request is sent, not when it returns.
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                getList(page,schoolId,parmName,"1");
                mSwipeLayout.setLoading(false);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A refresh drops both filters as well as the page, giving the unfiltered first
                // page.
                page=1;
                schoolId = "";
                parmName = "";
                getList(page,schoolId,parmName,"0");
                mSwipeLayout.setRefreshing(false);
            }
        }, 1000);
    }
}
