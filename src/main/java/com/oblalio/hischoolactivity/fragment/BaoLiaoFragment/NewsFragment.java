/*
 * Shows a paged, pull-to-refresh news list whose header holds a search box, an edit button, a
 * "lookMe" filter, two featured items and an auto-cycling banner. On view creation getList fetches
 * page 1 with sortClicked "true" to fill the two featured slots, then chains into getTimeList.
 * getTimeList fetches the same page with sortClicked "false" and either replaces (type "0") or
 * appends to the row list shared with the adapter. Refresh, search and lookMe reset page to 1 and
 * replace the list, while reaching the bottom increments page and appends. Separately, image
 * fetches banner ads and initialize hands a wrapped view list to the CycleViewPager.
 */
package com.oblalio.hischoolactivity.fragment.BaoLiaoFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.BaoLiao.AddBaoLiaoNewInputActivity;
import com.oblalio.hischoolactivity.activity.BaoLiao.BaoLiaoNewDetailActivity;
import com.oblalio.hischoolactivity.activity.WebViewActivity;
import com.oblalio.hischoolactivity.adapter.XiaoYuanNewListAdapter;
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
 * The fragment is its own pull-to-refresh, load-more and click listener, so onRefresh, onLoad and
 * onClick below are driven by the RefreshLayout and the header buttons.
 */
public class NewsFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnClickListener {
    private View view;
    private View HeadView;
    private TextView searchText;
    private ImageView search;
    private ImageView edit;
    private ListView mList;
    private LinearLayout head;
    private XiaoYuanNewListAdapter listAdapter;
    private RefreshLayout mSwipeLayout;
    private TextView leftClick;
    private TextView leftGood;
    private ImageView leftImage;
    private TextView rightClick;
    private TextView rightGood;
    private ImageView rightImage;
    /**
     * Thumbnail paths of the two featured items, derived from the first entry of each item's
     * images string in getList.
     */
    private String imageurl;
    private String imageurl2;
    private LinearLayout goods_first_layout;
    private LinearLayout goods_second_layout;
    /**
     * Pages handed to the banner pager; cleared in image before initialize appends the wrapped
     * set, so a repeated banner response does not stack pages.
     */
    private List<View> views = new ArrayList<View>();
    /**
     * Current 1-based page number shared by onLoad, onRefresh and onClick; each request asks for
     * 10 rows per page.
     */
    private int page = 1;
    private CycleViewPager cycleViewPager;

    /**
     * Backing list handed to the adapter; item clicks index it with position - 1 because the
     * header occupies list position 0.
     */
    private List<ActivityListResultRows> row = new ArrayList<ActivityListResultRows>();
    /**
     * Last response stored by getTimeList; onLoad reads its total to decide whether another page
     * exists, and it stays null until the first list response arrives.
     */
    private ActivityLists lActivityLists;
    private String title;
    /**
     * The current filter values are kept in fields so load-more requests continue the same search
     * or school filter; onRefresh resets both to empty strings.
     */
    private String schoolId = "";
    private String paramName = "";
    private ImageView lookMe;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_baoliao_news, container, false);
        // The header is inflated without a parent because ListView.addHeaderView attaches it
        // later.
        HeadView = inflater.inflate(R.layout.fragment_public_head, null);
        // The fragment needs arguments with a "title" entry; without arguments getArguments
        // returns null and this line throws.
        title = getArguments().getString("title");
        // Header widgets are bound before initView starts the requests, because the getList
        // callback writes the featured texts and images into them.
        initHeadView(HeadView);
        initView(view);
        return view;
    }

    private void initHeadView(View view) {
        //搜索
        searchText = (TextView) view.findViewById(R.id.searchText);
        search = (ImageView) view.findViewById(R.id.search);
        lookMe = (ImageView) view.findViewById(R.id.lookMe);
        //编辑
        edit = (ImageView) view.findViewById(R.id.edit);
        //head
        head = (LinearLayout) view.findViewById(R.id.head);
        leftClick = (TextView) view.findViewById(R.id.leftClick);
        leftGood = (TextView) view.findViewById(R.id.leftGood);
        leftImage = (ImageView) view.findViewById(R.id.leftImage);
        rightClick = (TextView) view.findViewById(R.id.rightClick);
        rightGood = (TextView) view.findViewById(R.id.rightGood);
        rightImage = (ImageView) view.findViewById(R.id.rightImage);
        goods_first_layout = (LinearLayout) view.findViewById(R.id.goods_first_layout);
        goods_second_layout = (LinearLayout) view.findViewById(R.id.goods_second_layout);
        head.setVisibility(View.VISIBLE);
        search.setOnClickListener(this);
        edit.setOnClickListener(this);
        lookMe.setOnClickListener(this);
    }

    private void initView(View view) {
        //列表
        mList = (ListView) view.findViewById(R.id.list);
        mSwipeLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        // Four colour resources cycle in the refresh spinner while it is shown.
        mSwipeLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        mSwipeLayout.setOnRefreshListener(this);
        /**加载时的监听**/
        setListener();
        // The header must be added before any adapter is attached, and the adapter is only set
        // later in the getTimeList callback; it makes data rows start at list position 1.
        mList.addHeaderView(HeadView, null, true);
        // Initial load uses type "0" so the first list response creates the adapter and replaces
        // the rows.
        getList(page, "0", schoolId, paramName);
        image();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position < 1) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("messageId", row.get(position - 1).getId());
                // Column "3" matches the column used for the banner request in image.
                bundle.putString("columnId", "3");
                bundle.putString("title", title);
                Tools.bundle(getActivity(), BaoLiaoNewDetailActivity.class, bundle);
            }
        });
    }

    private void setListener() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
    }

    @Override
    public void onLoad() {
        // Work is delayed 1000 ms; with no list response yet there is no total to compare against,
        // so the loading indicator is just stopped.
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lActivityLists == null) {
                    mSwipeLayout.setLoading(false);
                    return;
                }
                // Page is advanced before the bound check; with total "25" the bound is ceil(2.5)
                // = 3, so pages 2 and 3 are requested and page 4 sends nothing. Parsing a
                // non-numeric total throws NumberFormatException.
                page++;
                if (page <= Math.ceil((Double.parseDouble(lActivityLists.getResult().getTotal()) / 10))) {

                    getTimeList(page, "1", schoolId, paramName);
                }
                // The loading indicator is cleared right after the request is sent, not when its
                // response arrives.
                mSwipeLayout.setLoading(false);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Refresh drops any search or lookMe filter and reloads only the list; the featured pair
        // and banner are not fetched again.
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                schoolId = "";
                paramName = "";
                getTimeList(page, "0", schoolId, paramName);
                mSwipeLayout.setRefreshing(false);
            }
        }, 1000);
    }

    /**
     * The parameters are final because the anonymous callback captures them to pass on to
     * getTimeList.
     */
    private void getList(final int page, final String type, final String schoolId, final String paramName) {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/news/newsList.do");
        params.addBodyParameter("pageNumber", page + "");
        params.addBodyParameter("pageSize", "10");
        // This request differs from getTimeList only in sending sortClicked "true"; its first two
        // rows fill the featured slots.
        params.addBodyParameter("sortClicked", "true");
        params.addBodyParameter("schoolId", schoolId);
        params.addBodyParameter("paramName", paramName);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // A detached fragment has no activity, and Glide.with needs a non-null one, so
                // late responses are dropped, which also skips the chained list request.
                if (getActivity() == null) {
                    return;
                }
                Log.e("=================", "" + result);
                ActivityLists lActivityListss = GetData.getData(ActivityLists.class, result);
                final List<ActivityListResultRows> rows = new ArrayList<ActivityListResultRows>();
                // At most two rows are copied; with fewer than two the featured views keep their
                // previous content.
                for (int i = 0; i < Math.min(2, lActivityListss.getResult().getRows().size()); i++) {
                    rows.add(lActivityListss.getResult().getRows().get(i));
                }
                if (rows.size() == 2) {
                leftClick.setText(rows.get(0).getClicked());
                leftGood.setText(rows.get(0).getTitle());
                rightClick.setText(rows.get(1).getClicked());
                rightGood.setText(rows.get(1).getTitle());
                // The images value is split on commas and only its first entry is used. A path
                // ending in "mp4" has its last four characters replaced by "1.jpg", so "/up/a.mp4"
                // becomes "/up/a1.jpg".
                String[] b = rows.get(0).getImages().toString().split(",");
                if (b[0].endsWith("mp4")) {
                    imageurl = b[0].toString().substring(0, b[0].toString().length() - 4) + "1.jpg";
                } else {
                    imageurl = b[0];
                }
                // The path is relative and is prefixed with the server base before loading, with
                // all cache variants kept on disk.
                Glide.with(getActivity())
                        .load("https://203.0.113.10/oblaLio" + imageurl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(leftImage);
                String[] bs = rows.get(1).getImages().toString().split(",");
                if (bs[0].endsWith("mp4")) {
                    imageurl2 = bs[0].toString().substring(0, bs[0].toString().length() - 4) + "1.jpg";
                } else {
                    imageurl2 = bs[0];
                }
                Glide.with(getActivity())
                        .load("https://203.0.113.10/oblaLio" + imageurl2)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(rightImage);
                // These click handlers capture this response's rows list, so each tap opens the
                // item shown at the time the handler was set.
                goods_first_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("messageId", rows.get(0).getId());
                        bundle.putString("columnId", "3");
                        bundle.putString("title", title);
                        Tools.bundle(getActivity(), BaoLiaoNewDetailActivity.class, bundle);
                    }
                });
                goods_second_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("messageId", rows.get(1).getId());
                        bundle.putString("columnId", "3");
                        bundle.putString("title", title);
                        Tools.bundle(getActivity(), BaoLiaoNewDetailActivity.class, bundle);
                    }
                });
                }
                // The list request runs only after this response succeeds, reusing the same page
                // and type; an error or cancel here leaves the list unloaded.
                getTimeList(page, type, schoolId, paramName);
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


    private void getTimeList(final int page, final String type, String schoolId, String paramName) {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/news/newsList.do");
        params.addBodyParameter("pageNumber", page + "");
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("sortClicked", "false");
        params.addBodyParameter("schoolId", schoolId);
        params.addBodyParameter("paramName", paramName);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("========newsLis====", "" + result);
                // Stored in the field so onLoad can read the total count.
                lActivityLists = GetData.getData(ActivityLists.class, result);
                // Type "0" rebuilds the adapter over the cleared row list, using the inherited
                // imageOptions; the append path relies on an adapter created by an earlier type
                // "0" response.
                if (type.equals("0")) {
                    row.clear();
                    row.addAll(lActivityLists.getResult().getRows());
                    listAdapter = new XiaoYuanNewListAdapter(getActivity(), row, imageOptions);
                    mList.setAdapter(listAdapter);
                } else {
                    row.addAll(lActivityLists.getResult().getRows());
                }
                // Also runs after replacement, where the adapter was just attached with the same
                // rows.
                listAdapter.notifyDataSetChanged();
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

    //轮播图
    List<ImageViewURL> mImageList = new ArrayList<ImageViewURL>();

    /**
     * Fetches the ads for column "3" and converts each to an ImageViewURL carrying its image,
     * title and target web URL.
     */
    private void image() {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/adColumn/list.do");
        params.addBodyParameter("columnId", "3");
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (getActivity() == null) {
                    return;
                }
                Colume mColume = GetData.getData(Colume.class, result);
                // Both lists are cleared so the pages match the newest response only.
                mImageList.clear();
                views.clear();
                for (int i = 0; i < mColume.getResult().size(); i++) {
                    ImageViewURL m = new ImageViewURL();
                    m.setUrl(mColume.getResult().get(i).getAdVertisement().getImages());
                    m.setText(mColume.getResult().get(i).getAdVertisement().getTitle());
                    m.setWebURL(mColume.getResult().get(i).getAdVertisement().getUrl());
                    mImageList.add(m);
                }
                // initialize does nothing when the response held no ads.
                initialize(mImageList);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("=================", "" + ex.getMessage());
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
     * Banner taps open the ad's web URL. The pager position is one ahead of the ad index because
     * of the leading wrap copy: with ads A, B, C the pages are C, A, B, C, A, and position 1 maps
     * to mImageList index 0.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ImageViewURL info, int postion, View imageView) {
            if (cycleViewPager.isCycle()) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", mImageList.get(postion - 1).getWebURL());
                Tools.bundle(getActivity(), WebViewActivity.class, bundle);
            }
        }
    };

    private void initialize(List<ImageViewURL> mColume) {
        if (mColume.isEmpty()) {
            return;
        }
        // The pager is a child fragment looked up in this fragment's layout by id.
        cycleViewPager = (CycleViewPager) getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        // the last item goes first and the first item goes last so the pager can wrap around
        String URL = mColume.get(mColume.size() - 1).getUrl();
        String name = mColume.get(mColume.size() - 1).getText();
        String type = mColume.get(mColume.size() - 1).getType();
        // With n ads, n + 2 pages are built; the first and last are wrap copies.
        views.add(ViewFactory.getImageView(getActivity(), URL, name, type));
        for (int i = 0; i < mColume.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), mColume.get(i).getUrl(), mColume
                    .get(i).getText(), mColume.get(i).getType()));
        }
        views.add(ViewFactory.getImageView(getActivity(), mColume.get(0).getUrl(), mColume.get(0).getText(), mColume.get(0).getType()));
        cycleViewPager.setData(views, mColume, mAdCycleViewListener);

        // Auto-advance is switched on with a value of 2000 passed to setTime.
        cycleViewPager.setWheel(true);

        cycleViewPager.setTime(2000);
    }

    @Override
    public void onClick(View v) {
        // Edit opens the input screen with the current title; search and lookMe each replace the
        // list with page 1 of a new filter.
        switch (v.getId()) {
            case R.id.edit:
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                Tools.bundle(getActivity(), AddBaoLiaoNewInputActivity.class, bundle);
                break;
            case R.id.search:
                String ssearchText = searchText.getText().toString();
                // An empty search shows a prompt and sends nothing; otherwise the school filter is
                // cleared and the text becomes paramName.
                if (!ssearchText.equals("")) {
                    schoolId = "";
                    paramName = ssearchText;
                    // The assignment page = 1 both resets the shared page field and passes 1, so
                    // later load-more requests continue from page 1 of this search.
                    getTimeList(page = 1, "0", schoolId, paramName);
                } else {
                    mSVProgressHUD.showInfoWithStatus("请输入您要搜索的内容");
                }
                break;
            case R.id.lookMe:
                // Filters by the school id from UserCenter's login result and clears any search
                // text.
                schoolId = UserCenter.getmLogin().getResult().getSchool().getId();
                paramName = "";
                getTimeList(page = 1, "0", schoolId, paramName);
                break;
        }
    }
}
