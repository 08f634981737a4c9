/*
 * Shows a paged list of mutual-help posts under a header holding a search box, a school filter,
 * six category tabs and a create button. Every fetch goes through getList. It sends the current
 * filter fields with a page number, then either replaces the shared Rows list and rebuilds the
 * adapter, or appends to Rows. Header clicks and pull-to-refresh reset page to 1 and replace the
 * list, while pull-up loads the next page and appends, so a replacing load must succeed before any
 * append can run. Tapping a row opens its detail screen.
 */
package com.oblalio.hischoolactivity.fragment.huzhu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.huzhu.AddHuZhuActivity;
import com.oblalio.hischoolactivity.activity.huzhu.HuZhuDetailActivity;
import com.oblalio.hischoolactivity.adapter.StudyHelpListAdapter;
import com.oblalio.hischoolactivity.base.BaseFragment;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.ActivityListResultRows;
import com.oblalio.hischoolactivity.bean.ActivityLists;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.utils.Tools;
import com.oblalio.hischoolactivity.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserHuzuFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnClickListener{
    private RefreshLayout mSwipeLayout;
    private View view;
    StudyHelpListAdapter listAdapter;
    private ListView list;
    /**
     * Last page requested, counted from 1. onLoad advances it, filter changes and refresh reset it
     * to 1, and onError steps it back after a failed append.
     */
    private int page=1;
    private String title;
    /**
     * Current query filters, sent with every request. These defaults are the same values onRefresh
     * restores, so a refresh returns to this starting state.
     */
    private String sortDate = "1",sortClick = "",schoolId = "",paramName = "",type = "1";


    /**
     * Last parsed response. It stays null until the first successful fetch, which onLoad checks
     * before paging, and its total sets the page limit.
     */
    ActivityLists lActivityLists;
    /**
     * Backing data for the adapter. The same list object is handed to each new adapter, so
     * clearing or adding here and then calling notifyDataSetChanged updates the view.
     */
    List<ActivityListResultRows> Rows = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_huzu, container, false);
        // The header is inflated before initView runs, because initView attaches it to the list as
        // a header row.
        HeadView = inflater.inflate(R.layout.fragment_hu_zu_head, null);
        // Requires a title argument, which is only logged and forwarded to the create screen.
        title = getArguments().getString("title");
        Log.e("====titles=====",""+title);
        initView(view);
        initHeadView(HeadView);
        // First load uses page 1 and the default filters in replace mode.
        getList(page,sortDate,sortClick,schoolId,paramName,type,"0");
        return view;
    }


    private View HeadView;
    private EditText searchText;
    private ImageView search,lookMe;
    private GridView grideList;
    private TextView nwwd,zrpt,wpjh,tlsm,hdyq,ssyy;
    private ImageView edit;

    /**
     * Binds the header views and routes all their clicks to onClick.
     */
    private void initHeadView(View view) {
        searchText = ((EditText) view.findViewById(R.id.searchText));
        search = ((ImageView) view.findViewById(R.id.search));
        lookMe = ((ImageView) view.findViewById(R.id.lookMe));
        grideList = ((GridView) view.findViewById(R.id.grideList));
        nwwd = ((TextView) view.findViewById(R.id.nwwd));
        zrpt = ((TextView) view.findViewById(R.id.zrpt));
        wpjh = ((TextView) view.findViewById(R.id.wpjh));
        tlsm = ((TextView) view.findViewById(R.id.tlsm));
        hdyq = ((TextView) view.findViewById(R.id.hdyq));
        ssyy = ((TextView) view.findViewById(R.id.ssyy));
        edit = ((ImageView) view.findViewById(R.id.edit));
        nwwd.setOnClickListener(this);
        zrpt.setOnClickListener(this);
        wpjh.setOnClickListener(this);
        tlsm.setOnClickListener(this);
        hdyq.setOnClickListener(this);
        ssyy.setOnClickListener(this);
        edit.setOnClickListener(this);
        search.setOnClickListener(this);
        lookMe.setOnClickListener(this);
    }

    private void initView(View view) {
        list = (ListView) view.findViewById(R.id.list);
        mSwipeLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule, R.color.color_bule2,
                R.color.color_bule3);
        setListener();
        //　添加头部
        list.addHeaderView(HeadView, null, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position < 1){
                    return;
                }
                Bundle bundle = new Bundle();
                // The Rows index is shifted down by one because list positions count the header.
                // The row id is passed as messageId together with a fixed columnId.
                bundle.putString("messageId",Rows.get(position-1).getId());
                bundle.putString("columnId","16");
                Tools.bundle(getActivity(), HuZhuDetailActivity.class,bundle);
            }
        });
    }
    private void setListener() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
    }

    // 列表
    private void getList(int page, String sortDate, String sortClick, String schoolId, String paramName, String type, String types){
        // The last argument picks the mode: "0" clears Rows and builds a new adapter with the
        // current type, and any other value appends the page to Rows. Ten rows are asked for per
        // page, matching the divisor in onLoad.
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/mutualHelp/mutualHelpList.do");
        params.addBodyParameter("pageNumber",""+page);
        params.addBodyParameter("pageSize","10");
        params.addBodyParameter("sortDate",sortDate);
        params.addBodyParameter("sortClick",sortClick);
        params.addBodyParameter("schoolId",schoolId);
        params.addBodyParameter("paramName",paramName);
        params.addBodyParameter("type",type);
        x.http().get(params,  new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("=======3333======",""+s);
                // The append branch relies on a listAdapter created by an earlier replace load.
                lActivityLists = GetData.getData(ActivityLists.class,s);
                if (types.equals("0")){
                    Rows.clear();
                    Rows.addAll(lActivityLists.getResult().getRows());
                    listAdapter = new StudyHelpListAdapter(getActivity(),Rows,type);
                    list.setAdapter(listAdapter);
                }else {
                    Rows.addAll(lActivityLists.getResult().getRows());
                }
                // After a replace this refreshes the new adapter, and after an append it shows the
                // added rows.
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // a next page whose request failed is asked for again by the next pull
                if (!b && !types.equals("0")) {
                    UserHuzuFragment.this.page = page - 1;
                }
                // Shown for every error, including in replace mode, where page is left at 1.
                Toast.makeText(x.app(), throwable.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Every click first resets all six tab backgrounds to white. A tab case then marks itself,
        // while edit, search and lookMe leave all tabs white even though type keeps its value.
        clearColor();
        switch (v.getId()){
            case R.id.edit:
                Bundle bundle = new Bundle();
                bundle.putString("title",title);
                Tools.bundle(getActivity(), AddHuZhuActivity.class,bundle);
                break;
            case R.id.search:
                String ssearchText = searchText.getText().toString();
                if (!ssearchText.equals("")){
                    paramName = ssearchText;
                    // page = 1 both resets the field and passes 1, so the search replaces the list
                    // from the first page. The query stays in paramName for later paging until
                    // refresh clears it.
                    getList(page = 1,sortDate,sortClick,schoolId,paramName,type,"0");
                }else {
                    // Empty input sends no request and shows an info message instead.
                    mSVProgressHUD.showInfoWithStatus("\u8bf7\u8f93\u5165\u60a8\u8981\u641c\u7d22\u7684\u5185\u5bb9");
                }
                break;
            case R.id.lookMe:
                // Filters by the logged-in user's school id. The filter stays in place for paging
                // until onRefresh clears it.
                schoolId = UserCenter.getmLogin().getResult().getSchool().getId();
                getList(page = 1,sortDate,sortClick,schoolId,paramName,type,"0");
                break;
            case R.id.nwwd:
                nwwd.setBackgroundResource(R.mipmap.grayback);
                // Each tab sets its own type code, 1 to 6, and reloads page 1. Other filters, such
                // as a search term or school, stay in effect.
                type = "1";
                getList(page = 1,sortDate,sortClick,schoolId,paramName,type,"0");
                break;
            case R.id.zrpt:
                zrpt.setBackgroundResource(R.mipmap.grayback);
                type = "2";
                getList(page = 1,sortDate,sortClick,schoolId,paramName,type,"0");
                break;
            case R.id.wpjh:
                wpjh.setBackgroundResource(R.mipmap.grayback);
                type = "3";
                getList(page = 1,sortDate,sortClick,schoolId,paramName,type,"0");
                break;
            case R.id.tlsm:
                tlsm.setBackgroundResource(R.mipmap.grayback);
                type = "4";
                getList(page = 1,sortDate,sortClick,schoolId,paramName,type,"0");
                break;
            case R.id.hdyq:
                hdyq.setBackgroundResource(R.mipmap.grayback);
                type = "5";
                getList(page = 1,sortDate,sortClick,schoolId,paramName,type,"0");
                break;
            case R.id.ssyy:
                ssyy.setBackgroundResource(R.mipmap.grayback);
                type = "6";
                getList(page = 1,sortDate,sortClick,schoolId,paramName,type,"0");
                break;


        }
    }
    private void clearColor() {
        nwwd.setBackgroundResource(R.color.white);
        zrpt.setBackgroundResource(R.color.white);
        wpjh.setBackgroundResource(R.color.white);
        tlsm.setBackgroundResource(R.color.white);
        hdyq.setBackgroundResource(R.color.white);
        ssyy.setBackgroundResource(R.color.white);
    }

    /*
     * 上拉加载
    */
    @Override
    public void onLoad() {
        //实现加载数据功能
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no successful response yet there is no total to page against, so only the
                // loading indicator is stopped.
                if (lActivityLists == null) {
                    mSwipeLayout.setLoading(false);
                    return;
                }
                page++;
                // The total is parsed from a string and divided by the page size of 10. Example: a
                // total of "23" gives ceil(2.3) = 3, so pages 2 and 3 are fetched and appended; at
                // page 4 no request is sent, although page still advances.
                if (page <= Math.ceil(Double.parseDouble(lActivityLists.getResult().getTotal()) / 10)){
                    getList(page,sortDate,sortClick,schoolId,paramName,type,"1");
                }
                // The indicator is stopped right away, not when the request finishes.
                mSwipeLayout.setLoading(false);
            }
        }, 1000);
    }
    /*
     * 下拉刷新
    */
    @Override
    public void onRefresh() {
        //实现下拉刷新功能
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                //刷新数据
                page = 1;
                sortDate = "1";
                sortClick = "";
                schoolId = "";
                paramName = "";
                type = "1";
                getList(page,sortDate,sortClick,schoolId,paramName,type,"0");
                // As in onLoad, the spinner stops without waiting for the response.
                mSwipeLayout.setRefreshing(false);
            }
        }, 1000);
    }

}
