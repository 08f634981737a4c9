/*
 * Shows a paged list of entries from the collection list service, filtered by module through eight
 * header labels, with pull-to-refresh and load-more. onCreateView builds the list and its header,
 * then getList posts a request whose success callback either replaces or appends to Rows. Rows is
 * the one list shared by the adapter and by mReports, so a row tap reads what is on screen. The
 * filter labels, onRefresh and onLoad all call back into getList, with the keyword and page fields
 * as the shared state of the current query. A row tap picks a detail screen from the row's module
 * and cat values.
 */
package com.oblalio.hischoolactivity.activity.ShouCangFaBU;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.BaoLiao.BaoLiaoCallDetailActivity;
import com.oblalio.hischoolactivity.activity.BaoLiao.BaoLiaoHotDetailActivity;
import com.oblalio.hischoolactivity.activity.BaoLiao.BaoLiaoNewDetailActivity;
import com.oblalio.hischoolactivity.activity.meitu.MyImageDetailActivity;
import com.oblalio.hischoolactivity.activity.meitu.MyXiaoHuaCaoActivity;
import com.oblalio.hischoolactivity.activity.shipinxiuxiu.VideoDetailActivity;
import com.oblalio.hischoolactivity.activity.wenyu.WenYuDetailActivity;
import com.oblalio.hischoolactivity.activity.xinlihua.XinLiHuaDetailActivity;
import com.oblalio.hischoolactivity.activity.yilu.YiLuDetailActivity;
import com.oblalio.hischoolactivity.adapter.FaBuListAdapter;
import com.oblalio.hischoolactivity.base.BaseFragment;
import com.oblalio.hischoolactivity.bean.Collection;
import com.oblalio.hischoolactivity.bean.CollectionResultRow;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.utils.Tools;
import com.oblalio.hischoolactivity.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FaBuFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener, View.OnClickListener {
    /**
     * HeadView is inflated without a parent and added to the list as its header, so it takes list
     * position 0.
     */
    private View view, HeadView;
    /**
     * Built anew on every first-page load; appended pages only notify it.
     */
    FaBuListAdapter listAdapter;
    private ListView list;
    private RefreshLayout mSwipeLayout;
    /**
     * Last parsed response. After each success its rows are swapped for Rows, so its total comes
     * from the latest response while its rows hold every page loaded so far.
     */
    private Collection mReports;
    /**
     * Sent as the module body parameter; empty means all modules.
     */
    private String keyword = "";
    /**
     * Last page requested. The page size of 10 is used both in the request and in the page count
     * in onLoad, so the two must change together.
     */
    private int page = 1;
    /**
     * The rows on screen; the same list object is given to the adapter and put into mReports.
     */
    List<CollectionResultRow> Rows = new ArrayList<>();
    private TextView all, spxx, blxy, wytd, mtb, txhz, xlh, yltx;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shou_cang, container, false);
        HeadView = inflater.inflate(R.layout.fragment_shou_cang_head, null);
        initView(view);
        initHeadView();
        // The first load uses type "0", so the adapter is created by its callback.
        getList(keyword, page, "0");
        return view;
    }

    /**
     * Wires the eight filter labels to onClick, which sets the filter keyword and reloads from
     * page 1.
     */
    private void initHeadView() {
        all = (TextView) view.findViewById(R.id.all);
        spxx = (TextView) view.findViewById(R.id.spxx);
        blxy = (TextView) view.findViewById(R.id.blxy);
        mtb = (TextView) view.findViewById(R.id.mtb);
        wytd = (TextView) view.findViewById(R.id.wytd);
        txhz = (TextView) view.findViewById(R.id.txhz);
        xlh = (TextView) view.findViewById(R.id.xlh);
        yltx = (TextView) view.findViewById(R.id.yltx);
        all.setOnClickListener(this);
        spxx.setOnClickListener(this);
        blxy.setOnClickListener(this);
        mtb.setOnClickListener(this);
        wytd.setOnClickListener(this);
        txhz.setOnClickListener(this);
        xlh.setOnClickListener(this);
        yltx.setOnClickListener(this);
    }

    private void initView(View view) {
        list = (ListView) view.findViewById(R.id.list);
        mSwipeLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        mSwipeLayout.setOnRefreshListener(this);
        setListener();
        // Added here, before getList's callback calls setAdapter; on older Android versions
        // ListView accepts header views only before an adapter is set.
        list.addHeaderView(HeadView, null, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view, which has no data row
                if (position < 1) {
                    return;
                }
                Log.e("======22====", position + "");
                Log.e("=====333=====", mReports.getResult().getRows().get(position - 1).getModule() +
                        "");
                // The row's module picks the screen, e.g. module "video" opens VideoDetailActivity
                // with its infoId as videId. Rows whose module has no branch below, such as
                // "mutualHelp", open nothing.
                if (mReports.getResult().getRows().get(position - 1).getModule().equals("video")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("videId", mReports.getResult().getRows().get(position - 1)
                            .getInfoId());
                    Tools.bundle(getActivity(), VideoDetailActivity.class, bundle);
                } else if (mReports.getResult().getRows().get(position - 1).getModule().equals
                        ("news")) {
                    // Within news the cat picks the screen: cat "3" opens the new-items detail and
                    // cat "2" the hot detail, each with the cat as columnId.
                    if (mReports.getResult().getRows().get(position - 1).getCat().equals("3")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("messageId", mReports.getResult().getRows().get(position -
                                1).getInfoId());
                        bundle.putString("columnId", "3");
                        Tools.bundle(getActivity(), BaoLiaoNewDetailActivity.class, bundle);
                    } else if (mReports.getResult().getRows().get(position - 1).getCat().equals("2")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("messageId", mReports.getResult().getRows().get(position -
                                1).getInfoId());
                        bundle.putString("columnId", "2");
                        Tools.bundle(getActivity(), BaoLiaoHotDetailActivity.class, bundle);
                    } else {
                        // Every news cat other than "3" and "2" lands here and opens the call
                        // detail with columnId "4".
                        Bundle bundle = new Bundle();
                        bundle.putString("messageId", mReports.getResult().getRows().get(position -
                                1).getInfoId());
                        bundle.putString("columnId", "4");
                        Tools.bundle(getActivity(), BaoLiaoCallDetailActivity.class, bundle);
                    }

                } else if (mReports.getResult().getRows().get(position - 1).getModule().equals
                        ("pictures") ) {  //美图
                    // Cats "7" and "8" open MyXiaoHuaCaoActivity with type "1" or "2"; cats "9"
                    // and "15" open MyImageDetailActivity with the cat as columnId; any other
                    // picture cat opens nothing.
                    if (mReports.getResult().getRows().get(position - 1).getCat().equals("7")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", mReports.getResult().getRows().get(position - 1)
                                .getInfoId());
                        bundle.putString("type", "1");
                        Tools.bundle(getActivity(), MyXiaoHuaCaoActivity.class, bundle);
                    } else if (mReports.getResult().getRows().get(position - 1).getCat().equals
                            ("8")) {

                        Bundle bundle = new Bundle();
                        bundle.putString("id", mReports.getResult().getRows().get(position - 1)
                                .getInfoId());
                        bundle.putString("type", "2");
                        Tools.bundle(getActivity(), MyXiaoHuaCaoActivity.class, bundle);
                    } else if (mReports.getResult().getRows().get(position - 1).getCat().equals
                            ("9")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("messageId", mReports.getResult().getRows().get(position -
                                1).getInfoId());
                        bundle.putString("columnId", "9");
                        Tools.bundle(getActivity(), MyImageDetailActivity.class, bundle);

                    } else if (mReports.getResult().getRows().get(position - 1).getCat().equals
                            ("15")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("messageId", mReports.getResult().getRows().get(position -
                                1).getInfoId());
                        bundle.putString("columnId", "15");
                        Tools.bundle(getActivity(), MyImageDetailActivity.class, bundle);

                    }

                } else if (mReports.getResult().getRows().get(position - 1).getModule().equals
                        ("literatArt")) { //wytd
                    // Only cat "19" opens a screen; other literatArt rows do nothing on tap.
                    if (mReports.getResult().getRows().get(position - 1).getCat().equals("19")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", mReports.getResult().getRows().get(position - 1)
                                .getInfoId());
                        Tools.bundle(getActivity(), WenYuDetailActivity.class, bundle);
                    }
                } else if (mReports.getResult().getRows().get(position - 1).getModule().equals
                        ("thought")) { //xlh
                    Bundle bundle = new Bundle();
                    bundle.putString("id", mReports.getResult().getRows().get(position - 1)
                            .getInfoId());
                    Tools.bundle(getActivity(), XinLiHuaDetailActivity.class, bundle);
                } else if (mReports.getResult().getRows().get(position - 1).getModule().equals
                        ("journey")) {
                    // Journey rows always open with columnId "20", whatever their cat.
                    Bundle bundle = new Bundle();
                    bundle.putString("columnId", "20");
                    bundle.putString("messageId", mReports.getResult().getRows().get(position - 1)
                            .getInfoId());
                    Tools.bundle(getActivity(), YiLuDetailActivity.class, bundle);
                }
            }
        });
    }

    private void setListener() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
    }

    private void getList(String keyword, int page, final String type) {
        // Posts the module filter, the page number and a fixed page size of 10 as form body
        // parameters.
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/collection/list.do");
        params.addBodyParameter("module", keyword);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pagesize", "10");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.e("==========3333=====", result);
                // Overwrites mReports on every success, whichever filter or page it was for.
                mReports = GetData.getData(Collection.class, result);
                // Type "0" replaces the rows and builds a new adapter; any other type appends the
                // page to the rows already shown.
                if (type.equals("0")) {
                    Rows.clear();
                    Rows.addAll(mReports.getResult().getRows());
                    for (int i = 0; i < Rows.size(); i++) {
                        if (Rows.get(i).getIcon() != null && !Rows.get(i).getIcon().equals("")) {
                            String url = Rows.get(i).getIcon();
                            // Video entries carry an mp4 address as icon, so a still is used
                            // instead: the last four characters are cut and "1.jpg" added, e.g.
                            // "v/a.mp4" becomes "v/a1.jpg".
                            if (url.substring(url.length() - 3, url.length()).equals("mp4")) {
                                Rows.get(i).setIcon(url.substring(0, url.length() - 4) + "1.jpg");
                            }
                        }
                    }
                    listAdapter = new FaBuListAdapter(getActivity(), Rows, imageOptions);
                    list.setAdapter(listAdapter);
                } else {
                    Rows.addAll(mReports.getResult().getRows());
                    // This loop walks all rows, not only the new page; rows rewritten earlier now
                    // end in "jpg" and are left as they are.
                    for (int i = 0; i < Rows.size(); i++) {
                        if (Rows.get(i).getIcon() != null && !Rows.get(i).getIcon().equals("")) {
                            String url = Rows.get(i).getIcon();
                            if (url.substring(url.length() - 3, url.length()).equals("mp4")) {
                                Rows.get(i).setIcon(url.substring(0, url.length() - 4) + "1.jpg");
                            }
                        }
                    }
                }
                // row taps read the rows shown, every page loaded so far
                mReports.getResult().setRows(Rows);
                // For an append the adapter already exists: onLoad only sends type "1" once
                // mReports is set, which only a success does, and every request sent before that
                // is type "0".
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the current rows stay as they were, and a next page whose request
                // failed is asked for again by the next pull. Only a toast is shown.
                if (!isOnCallback && !type.equals("0")) {
                    // The right-hand page is this call's parameter, so a failed request for page 3
                    // sets the field back to 2 and the next pull asks for 3 again. In xUtils
                    // isOnCallback is true when the error was thrown by this callback's own
                    // onSuccess, where the page already arrived, so the counter is then kept.
                    FaBuFragment.this.page = page - 1;
                }
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancelled request only shows a toast; rows and the page counter are left
                // unchanged.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // All labels go white first so only the tapped one is left gray.
        clearColor();
        // a new filter starts again from the first page
        page = 1;
        // Each label maps to one module keyword; tapping sends a type "0" request that replaces
        // the list with page 1 of that module.
        switch (v.getId()) {
            case R.id.all:
                all.setBackgroundResource(R.mipmap.grayback);
                keyword = "";
                getList(keyword, page, "0");

                break;
            case R.id.spxx:
                spxx.setBackgroundResource(R.mipmap.grayback);
                keyword = "video";
                getList(keyword, page, "0");
                break;
            case R.id.blxy:
                blxy.setBackgroundResource(R.mipmap.grayback);
                keyword = "news";
                getList(keyword, page, "0");
                break;
            case R.id.mtb:
                mtb.setBackgroundResource(R.mipmap.grayback);
                keyword = "pictures";
                getList(keyword, page, "0");
                break;
            case R.id.wytd:
                wytd.setBackgroundResource(R.mipmap.grayback);
                keyword = "literatArt";
                getList(keyword, page, "0");
                break;
            case R.id.txhz:
                txhz.setBackgroundResource(R.mipmap.grayback);
                keyword = "mutualHelp";
                getList(keyword, page, "0");
                break;
            case R.id.xlh:
                xlh.setBackgroundResource(R.mipmap.grayback);
                keyword = "thought";
                getList(keyword, page, "0");
                break;
            case R.id.yltx:
                yltx.setBackgroundResource(R.mipmap.grayback);
                keyword = "journey";
                getList(keyword, page, "0");
                break;
        }
    }

    /**
     * Resets the background of all eight filter labels.
     */
    private void clearColor() {
        all.setBackgroundResource(R.color.white);
        spxx.setBackgroundResource(R.color.white);
        blxy.setBackgroundResource(R.color.white);
        mtb.setBackgroundResource(R.color.white);
        wytd.setBackgroundResource(R.color.white);
        txhz.setBackgroundResource(R.color.white);
        xlh.setBackgroundResource(R.color.white);
        yltx.setBackgroundResource(R.color.white);
    }

    @Override
    public void onLoad() {
        // The load work runs after a one-second delay on the layout's view.
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Before any successful response there is no total, so no page count can be worked
                // out and the load spinner is just stopped.
                if (mReports == null) {
                    mSwipeLayout.setLoading(false);
                    return;
                }
                // The counter rises before the check, so it can pass the last page on pulls after
                // the end until a refresh or filter tap sets it back to 1.
                page += 1;
                // Total arrives as a string and is divided by the page size of 10, rounded up: a
                // total of "23" gives 3 pages, so page 3 is fetched and page 4 is not.
                if (page <= Math.ceil(Double.parseDouble(mReports.getResult().getTotal()) / 10)) {
                    getList(keyword, page, "1");
                }
                // The spinner stops as soon as the request is sent, not when its response arrives.
                mSwipeLayout.setLoading(false);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Refresh also runs after a one-second delay.
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Refresh keeps the current filter and reloads its first page, replacing every row
                // shown.
                page = 1;
                getList(keyword, page, "0");
                mSwipeLayout.setRefreshing(false);
            }
        }, 1000);
    }
}
