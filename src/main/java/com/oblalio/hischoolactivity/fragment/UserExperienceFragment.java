/*
 * Shows a paged list of reports, with a search box and an edit button in a header row. One request
 * routine posts the keyword and page number and either replaces or extends the shared rows list.
 * Pull-to-refresh, load-more and search all set page and ssearchText before calling that routine,
 * so the fields always describe the latest request. The header must be inflated before initView
 * runs, because initView attaches it to the list.
 */
package com.oblalio.hischoolactivity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.UserTiYanActivity;
import com.oblalio.hischoolactivity.adapter.TiYanListAdapter;
import com.oblalio.hischoolactivity.base.BaseFragment;
import com.oblalio.hischoolactivity.bean.Reports;
import com.oblalio.hischoolactivity.bean.ReportsResultRows;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.utils.Tools;
import com.oblalio.hischoolactivity.view.RefreshLayout;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户体验Fragment
 */
public class UserExperienceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnClickListener {
    private View view;
    /**
     * Keyword sent with every request; refresh and load-more reuse it, so they keep the last
     * searched term.
     */
    private String ssearchText = "";
    /**
     * Page number of the latest request; 1 means the response replaces the list rather than
     * extending it.
     */
    private int page = 1;
    private ListView list;
    private RefreshLayout mSwipeLayout;
    private View HeadView;
    private EditText searchText;
    private ImageView search;
    private ImageView edit;
    /**
     * Accumulated rows across pages; each new adapter is built over this same list.
     */
    private List<ReportsResultRows> rows = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_experience, container, false);
        HeadView = inflater.inflate(R.layout.fragment_ti_yan_head, null);
        initView(view);
        initHeadView(HeadView);
        getList(ssearchText, page);
        return view;
    }

    private void initHeadView(View view) {
        searchText = (EditText) view.findViewById(R.id.searchText);
        search = (ImageView) view.findViewById(R.id.search);
        search.setOnClickListener(this);
        edit = (ImageView) view.findViewById(R.id.edit);
        edit.setOnClickListener(this);
    }

    private void initView(View view) {

        list = (ListView) view.findViewById(R.id.list);
        // The header is added before any adapter is set, which older ListView versions require.
        list.addHeaderView(HeadView, null, true);
        mSwipeLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        // 设置下拉进度的主题颜色
        mSwipeLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        mSwipeLayout.setOnRefreshListener(this);
        setListener();
    }

    private void setListener() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
    }

    /**
     * Fetches ten rows per page, with self fixed at "0". Inside the callback, page means this
     * parameter, so the clear-on-first-page check uses the page this request asked for, not the
     * field's value when the reply arrives.
     */
    private void getList(String keyword, int page) {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/report/list.do");
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("self", "0");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pagesize", "10");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", result + "");
                Reports rReports = GetData.getData(Reports.class, result);
                if (page == 1) {
                    rows.clear();
                }
                rows.addAll(rReports.getResult().getRows());
                // A fresh adapter is set on every response, wrapping the whole accumulated list.
                TiYanListAdapter lTiYanListAdapter = new TiYanListAdapter(getActivity(), rows);
                list.setAdapter(lTiYanListAdapter);
                lTiYanListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
        switch (v.getId()) {
            case R.id.edit:
                Tools.single(getActivity(), UserTiYanActivity.class);
                break;
            case R.id.search:
                // The field is overwritten even when the text is empty, so a later refresh or
                // load-more then sends an empty keyword.
                ssearchText = searchText.getText().toString();
                if (!ssearchText.equals("")) {
                    // A new search restarts at page 1, so its results replace the current list.
                    page = 1;
                    getList(ssearchText, page);
                } else {
                    mSVProgressHUD.showInfoWithStatus("请输入您要搜索的内容");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoad() {
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page advances before the response arrives, whatever its outcome, and the
                // loading indicator is cleared as soon as the request is sent.
                page++;
                getList(ssearchText, page);

                mSwipeLayout.setLoading(false);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Refresh keeps the current keyword but restarts at page 1; the spinner stops
                // right after the request is sent, not when data returns.
                page = 1;
                getList(ssearchText, page);

                mSwipeLayout.setRefreshing(false);
            }
        }, 1000);

    }
}
