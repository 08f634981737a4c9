/*
 * Lists the user's published items for one status, which comes from the fragment's "status"
 * argument, with eight header tabs that filter them by module. getList posts the module, status,
 * page and a page size of 10. On success it either replaces or appends the rows in the shared Rows
 * list and rewrites video icons to preview images. It then writes Rows back into mReports so that
 * row taps can index every loaded page. Pull to refresh and tab taps restart at page 1, and load
 * more advances page until the server's total is reached. A row tap opens a detail activity chosen
 * by the row's module and cat.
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
import com.oblalio.hischoolactivity.adapter.FaBuCaoGaoListAdapter;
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

public class CaoGaoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnClickListener {
    private ListView list;
    private View view, HeadView;
    private FaBuCaoGaoListAdapter listAdapter;
    private RefreshLayout mSwipeLayout;
    private TextView all, spxx, blxy, mtb, wytd, txhz, xlh, yltx;
    /**
     * Sent as the "module" filter; the empty string is what the "all" tab sends.
     */
    private String keyword = "";
    /**
     * One-based page number. onLoad advances it, while tab taps and refresh reset it to 1.
     */
    private int page = 1;
    /**
     * Null until the first successful response; onLoad checks it before paging, and the row taps
     * read rows from it.
     */
    private Collection mReports;
    /**
     * The one list the adapter shows. It is cleared and refilled on a replace and extended on an
     * append, always in place.
     */
    private List<CollectionResultRow> Rows = new ArrayList<>();
    private String status;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shou_cang, container, false);
        // The header is inflated without a parent and attached to the list in initView as its
        // first row.
        HeadView = inflater.inflate(R.layout.fragment_shou_cang_head, null);
        // getArguments must be non-null and carry "status"; the value stays the same for every
        // request this fragment makes.
        status = getArguments().getString("status");
        initView(view);
        initHeadView();
        // The first load uses type "0", so it replaces the rows and creates the adapter.
        getList(keyword, status, page, "0");
        return view;
    }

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
        mSwipeLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        mSwipeLayout.setOnRefreshListener(this);
        setListener();
        // With the header at position 0, list positions are one ahead of row indexes, hence the
        // position - 1 in every lookup below.
        list.addHeaderView(HeadView, null, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position < 1) {
                    return;
                }
                // The rows are read from mReports, which onSuccess sets to the full Rows list, so
                // a tap on a later page still finds its row.
                Log.e("=====333=====", mReports.getResult().getRows().get(position - 1).getModule() + "");
                // Dispatch goes first on module and then on cat; a module with no branch here,
                // such as "mutualHelp", opens nothing.
                if (mReports.getResult().getRows().get(position - 1).getModule().equals("video")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("videId", mReports.getResult().getRows().get(position - 1).getId());
                    Tools.bundle(getActivity(), VideoDetailActivity.class, bundle);
                } else if (mReports.getResult().getRows().get(position - 1).getModule().equals("news")) {
                    Log.e("----555---", mReports.getResult().getRows().get(position - 1).getCat().equals("3") + "");
                    // For news, cat "3" opens the new detail and cat "2" the hot detail, and any
                    // other cat opens the call detail with columnId "4". For example, cat "5"
                    // opens the call detail.
                    if (mReports.getResult().getRows().get(position - 1).getCat().equals("3")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("messageId", mReports.getResult().getRows().get(position - 1).getId());
                        bundle.putString("columnId", "3");
                        Log.e("----888---", mReports.getResult().getRows().get(position - 1).getId() + "");
                        Log.e("----09999---", mReports.getResult().getRows().get(position - 1).getId() + "");
                        Tools.bundle(getActivity(), BaoLiaoNewDetailActivity.class, bundle);
                    } else if (mReports.getResult().getRows().get(position - 1).getCat().equals("2")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("messageId", mReports.getResult().getRows().get(position - 1).getId());
                        bundle.putString("columnId", "2");
                        Tools.bundle(getActivity(), BaoLiaoHotDetailActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("messageId", mReports.getResult().getRows().get(position - 1).getId());
                        bundle.putString("columnId", "4");
                        Tools.bundle(getActivity(), BaoLiaoCallDetailActivity.class, bundle);
                    }
                } else if (mReports.getResult().getRows().get(position - 1).getModule().equals("pictures")) {
                    // For pictures, cats "7" and "8" open MyXiaoHuaCaoActivity with type "1" or
                    // "2". Cats "9" and "15" open MyImageDetailActivity with their cat as
                    // columnId, and any other cat opens nothing.
                    if (mReports.getResult().getRows().get(position - 1).getCat().equals("7")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", mReports.getResult().getRows().get(position - 1).getId());
                        bundle.putString("type", "1");
                        Tools.bundle(getActivity(), MyXiaoHuaCaoActivity.class, bundle);
                    } else if (mReports.getResult().getRows().get(position - 1).getCat().equals("8")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", mReports.getResult().getRows().get(position - 1).getId());
                        bundle.putString("type", "2");
                        Tools.bundle(getActivity(), MyXiaoHuaCaoActivity.class, bundle);
                    } else if (mReports.getResult().getRows().get(position - 1).getCat().equals("9")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("messageId", mReports.getResult().getRows().get(position - 1).getId());
                        bundle.putString("columnId", "9");
                        Tools.bundle(getActivity(), MyImageDetailActivity.class, bundle);
                    } else if (mReports.getResult().getRows().get(position - 1).getCat().equals("15")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("messageId", mReports.getResult().getRows().get(position - 1).getId());
                        bundle.putString("columnId", "15");
                        Tools.bundle(getActivity(), MyImageDetailActivity.class, bundle);
                    }
                } else if (mReports.getResult().getRows().get(position - 1).getModule().equals("literatArt")) {
                    // For literatArt, only cat "19" opens a detail.
                    if (mReports.getResult().getRows().get(position - 1).getCat().equals("19")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", mReports.getResult().getRows().get(position - 1).getId());
                        Tools.bundle(getActivity(), WenYuDetailActivity.class, bundle);
                    }
                } else if (mReports.getResult().getRows().get(position - 1).getModule().equals("thought")) {
                    // For thought, every row opens XinLiHuaDetailActivity whatever its cat.
                    Bundle bundle = new Bundle();
                    bundle.putString("id", mReports.getResult().getRows().get(position - 1).getId());
                    Tools.bundle(getActivity(), XinLiHuaDetailActivity.class, bundle);
                } else if (mReports.getResult().getRows().get(position - 1).getModule().equals("journey")) {
                    Bundle bundle = new Bundle();
                    // For journey, the columnId is always "20" whatever the row's cat.
                    bundle.putString("columnId", "20");
                    bundle.putString("messageId", mReports.getResult().getRows().get(position - 1).getId());
                    Tools.bundle(getActivity(), YiLuDetailActivity.class, bundle);
                }
            }
        });
    }

    private void setListener() {
        mSwipeLayout.setOnRefreshListener(this);
        // Load more at the bottom of the list calls onLoad.
        mSwipeLayout.setOnLoadListener(this);
    }

    /**
     * type "0" replaces the shown rows with this page, and any other value appends them. The page
     * parameter is kept so a failed append can roll the field back.
     */
    private void getList(final String keyword, String status, int page, final String type) {

        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/publish/list.do");
        params.addBodyParameter("module", keyword);
        params.addBodyParameter("status", status);
        params.addBodyParameter("page", page + "");
        // The page size of 10 must match the divisor in onLoad's last-page test.
        params.addBodyParameter("pagesize", "10");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", result + "");
                // mReports holds the latest response, and onLoad reads its total from there.
                mReports = GetData.getData(Collection.class, result);
                // Only a replace creates a new adapter. Appends can come only from onLoad after a
                // response exists, so listAdapter is already set by then.
                if (type.equals("0")) {
                    Rows.clear();
                    Rows.addAll(mReports.getResult().getRows());
                    // video icons point at the .mp4; swap in its "1.jpg" preview image
                    for (int i = 0; i < Rows.size(); i++) {
                        if (Rows.get(i).getIcon() != null && !Rows.get(i).getIcon().equals("")) {
                            String url = Rows.get(i).getIcon();
                            // Needs an icon of at least three characters, or substring throws. For
                            // "v/abc.mp4" (length 9), substring(0, 5) gives "v/abc", so the icon
                            // becomes "v/abc1.jpg".
                            if (url.substring(url.length() - 3, url.length()).equals("mp4")) {
                                Rows.get(i).setIcon(url.substring(0, url.length() - 4) + "1.jpg");
                            }
                        }
                    }
                    listAdapter = new FaBuCaoGaoListAdapter(getActivity(), Rows, imageOptions);
                    list.setAdapter(listAdapter);
                } else {
                    // The append path walks the whole list again, but icons already rewritten end
                    // in "jpg" and are left as they are.
                    Rows.addAll(mReports.getResult().getRows());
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
                // Needed on the append path, where the same adapter object stays in place while
                // its list grows.
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // a next page whose request failed is asked for again by the next pull
                if (!isOnCallback && !type.equals("0")) {
                    // For example, if onLoad moved page to 3 and that request fails, page goes
                    // back to 2 so the next pull asks for 3 again. This happens only when
                    // isOnCallback is false.
                    CaoGaoFragment.this.page = page - 1;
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


    @Override
    public void onClick(View v) {
        // All eight tabs go back to white first, and then the tapped one alone gets the grayback
        // highlight.
        clearColor();
        // a new filter starts again from the first page
        page = 1;
        switch (v.getId()) {
            // Each case stores the module value sent to the server, for example spxx sends
            // "video", and reloads page 1 in replace mode.
            case R.id.all:
                all.setBackgroundResource(R.mipmap.grayback);
                keyword = "";
                getList(keyword, status, page, "0");
                break;
            case R.id.spxx:
                spxx.setBackgroundResource(R.mipmap.grayback);
                keyword = "video";
                getList(keyword, status, page, "0");
                break;
            case R.id.blxy:
                blxy.setBackgroundResource(R.mipmap.grayback);
                keyword = "news";
                getList(keyword, status, page, "0");
                break;
            case R.id.mtb:
                mtb.setBackgroundResource(R.mipmap.grayback);
                keyword = "pictures";
                getList(keyword, status, page, "0");
                break;
            case R.id.wytd:
                wytd.setBackgroundResource(R.mipmap.grayback);
                keyword = "literatArt";
                getList(keyword, status, page, "0");
                break;
            case R.id.txhz:
                txhz.setBackgroundResource(R.mipmap.grayback);
                keyword = "mutualHelp";
                getList(keyword, status, page, "0");
                break;
            case R.id.xlh:
                xlh.setBackgroundResource(R.mipmap.grayback);
                keyword = "thought";
                getList(keyword, status, page, "0");
                break;
            case R.id.yltx:
                yltx.setBackgroundResource(R.mipmap.grayback);
                keyword = "journey";
                getList(keyword, status, page, "0");
                break;

        }
    }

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
        // The load runs after a 1000 ms delay on the layout's handler.
        mSwipeLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Without any response the total is unknown, so the load indicator is just
                // cleared.
                if (mReports == null) {
                    mSwipeLayout.setLoading(false);
                    return;
                }
                page++;
                // The last page is ceil(total / 10). With a total of "23", 2.3 rounds up to 3, so
                // pages 2 and 3 are fetched and page 4 is skipped. page still goes past the last
                // page and only returns to 1 through a refresh or a tab tap. The total must parse
                // as a number.
                if (page <= Math.ceil(Double.parseDouble(mReports.getResult().getTotal()) / 10)) {
                    getList(keyword, status, page, "1");
                }
                // The indicator is cleared as soon as the request is sent, not when its response
                // arrives.
                mSwipeLayout.setLoading(false);

            }
        }, 1000);


    }

    @Override
    public void onRefresh() {
        // After a 1000 ms delay, the first page of the current filter is reloaded in replace mode,
        // and the spinner stops right after the request is sent.
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                getList(keyword, status, page, "0");
                mSwipeLayout.setRefreshing(false);
            }

        }, 1000);
    }
}
