/*
 * Builds a home screen: a ListView whose header holds an eight-tile grid and an image carousel,
 * under a bar showing the date, city weather and school name. onCreateView inflates the views,
 * then initView starts the carousel and activity-list requests, and getWeather starts the weather
 * request; onViewCreated starts the column request and installs the click handlers. Four
 * asynchronous xUtils requests fill shared fields (gridename and gridenameID, mImageList and
 * views, aActivityList), and the click handlers read those fields, so a tap resolves only after
 * the matching request has succeeded. Pull-to-refresh and load-more only dismiss their indicators
 * after a delay; they fetch no new data.
 */
package com.oblalio.hischoolactivity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.BaoLiao.BaoLiaoSchool;
import com.oblalio.hischoolactivity.activity.IndexHuoDongActivity;
import com.oblalio.hischoolactivity.activity.WebViewActivity;
import com.oblalio.hischoolactivity.activity.huzhu.HuZhuActivity;
import com.oblalio.hischoolactivity.activity.meitu.MeituActivity;
import com.oblalio.hischoolactivity.activity.shipinxiuxiu.VideoActivity;
import com.oblalio.hischoolactivity.activity.sushe.SuSheActivity;
import com.oblalio.hischoolactivity.activity.wenyu.WenYuActvity;
import com.oblalio.hischoolactivity.activity.xinlihua.XinLiHuaActivity;
import com.oblalio.hischoolactivity.activity.yilu.YiLuActivity;
import com.oblalio.hischoolactivity.adapter.IndexGrideAdapter;
import com.oblalio.hischoolactivity.adapter.IndexListAdapter;
import com.oblalio.hischoolactivity.base.BaseFragment;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.ActivityLists;
import com.oblalio.hischoolactivity.bean.Colume;
import com.oblalio.hischoolactivity.bean.ColumeList;
import com.oblalio.hischoolactivity.bean.ImageViewURL;
import com.oblalio.hischoolactivity.bean.IndexGride;
import com.oblalio.hischoolactivity.bean.LanMu;
import com.oblalio.hischoolactivity.bean.LanMuResult;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.utils.ChangeWeatherForName;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.utils.Tools;
import com.oblalio.hischoolactivity.utils.ViewFactory;
import com.oblalio.hischoolactivity.view.RefreshLayout;
import com.oblalio.hischoolactivity.view.cycleViewPager.CycleViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class IndexFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    /**
     * Header view (the grid and carousel layout), inflated separately and attached to the list so
     * it scrolls with the rows.
     */
    private View head;
    private ListView list;
    private IndexListAdapter listAdapter;
    private RefreshLayout mSwipeLayout;
    private IndexGrideAdapter adapter;
    /**
     * Parsed activity-list response; the row click handler reads its rows, so it stays null until
     * LoginButton succeeds.
     */
    private ActivityLists aActivityList;
    private TextView title;
    private ImageView back;
    private TextView myCity, weather, school,riqi;
    private ImageView weatherImage;
    private GridView grideList;
    private LinearLayout schoolName, weatherLins;
    /**
     * Tile titles and column ids, indexed by grid position and filled only by getLanMu;
     * clickFragment reads them by the same index.
     */
    private String[] gridename;
    private String[] gridenameID;
    /**
     * Tile icons in grid order; getLanMu pairs image[i] with gridename[i], so this array and the
     * reordering there must stay aligned, and its length of eight sets how many tiles are built.
     */
    private int[] image = {R.mipmap.in_xiaoyuan,
            R.mipmap.in_shipin,
            R.mipmap.in_suse,
            R.mipmap.in_meitu,
            R.mipmap.in_wenyu,
            R.mipmap.in_hudong,
            R.mipmap.in_tongxing,
            R.mipmap.in_yike
    };
    private List<IndexGride> mIndexGride = new ArrayList<>();
    private CycleViewPager cycleViewPager;
    /**
     * Carousel pages, which initialize pads with one extra copy at each end; image() clears both
     * this list and mImageList before refilling them, so a repeated response does not duplicate
     * pages.
     */
    private List<View> views = new ArrayList<View>();
    List<ImageViewURL> mImageList = new ArrayList<>();

    /**
     * Opens the tapped banner's web URL in WebViewActivity, but only while the pager reports it is
     * cycling.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ImageViewURL info, int postion, View imageView) {
            if (cycleViewPager.isCycle()) {
                Log.e("============",mImageList.get(postion - 1).getWebURL()+"-------------");
                Bundle bundle = new Bundle();
                // Index postion - 1 is used because initialize puts a copy of the last banner
                // before the first, shifting pages one ahead of mImageList.
                bundle.putString("URL", mImageList.get(postion - 1).getWebURL());
                Tools.bundle(getActivity(), WebViewActivity.class, bundle);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview_index, container, false);
        // Inflated with no parent so it can be passed to addHeaderView rather than being attached
        // to a container.
        head = inflater.inflate(R.layout.activity_main, null);
        initView(view, head);
        setListener();
        // The weather request runs only when the logged-in user's school and city are present.
        getWeather();
        return view;
    }

    private void setListener() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
    }

    /**
     * Most views come from the fragment layout, but grideList comes from the header, so head must
     * be inflated before this call.
     */
    private void initView(View view, View head) {
        weatherLins = (LinearLayout) view.findViewById(R.id.weatherLins);
        riqi = (TextView) view.findViewById(R.id.riqi);
        weatherLins.setVisibility(View.VISIBLE);
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
        // Shows today's date as, for example, 2024.03.05 per the "yyyy.MM.dd" pattern.
        riqi.setText(df.format(new Date()).toString());
        schoolName = (LinearLayout) view.findViewById(R.id.schoolName);
        school = (TextView) view.findViewById(R.id.school);
        myCity = (TextView) view.findViewById(R.id.city);
        weather = (TextView) view.findViewById(R.id.weather);
        weatherImage = (ImageView) view.findViewById(R.id.weatherImage);
        grideList = (GridView) head.findViewById(R.id.grideList);
        list = (ListView) view.findViewById(R.id.list);
        title = (TextView) view.findViewById(R.id.title);
        back = (ImageView) view.findViewById(R.id.back);
        back.setVisibility(View.GONE);
        title.setText("首页");
        mSwipeLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        mSwipeLayout.setOnRefreshListener(this);
        // Making the header selectable means list positions start at the header, which is why the
        // row click handler subtracts one.
        list.addHeaderView(head, null, true);
        // Both requests start here, before onViewCreated has installed the click handlers.
        image();
        LoginButton(1);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Grid tiles only get data once this request succeeds; tapping earlier indexes arrays that
        // are still null.
        getLanMu();
        grideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickFragment(position);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position < 1) {
                    return;
                }
                Bundle bundle = new Bundle();
                // Example: tapping position 3 opens row 2 of the loaded results.
                bundle.putSerializable("key", aActivityList.getResult().getRows().get(position - 1));
                Tools.bundle(getActivity(), IndexHuoDongActivity.class, bundle);
            }
        });
    }

    /**
     * Maps a grid position to its screen; cases 0, 1, 3 and 4 also pass the column id under the
     * key "coiumnID", while 2, 5, 6 and 7 pass only the title. Positions outside 0..7 do nothing.
     */
    private void clickFragment(int id) {

        switch (id) {
            case 0:
                Bundle bundle = new Bundle();
                bundle.putString("coiumnID", gridenameID[0]);
                bundle.putString("titleName", gridename[0]);
                Tools.bundle(getActivity(), BaoLiaoSchool.class, bundle);
                break;
            case 1:
                Bundle bundles = new Bundle();
                bundles.putString("coiumnID", gridenameID[1]);
                bundles.putString("titleName", gridename[1]);
                Tools.bundle(getActivity(), VideoActivity.class, bundles);
                break;
            case 2:
                Bundle bundless = new Bundle();
                bundless.putString("titleName", gridename[2]);
                Tools.bundle(getActivity(), SuSheActivity.class, bundless);
                break;
            case 3:
                Bundle bundlesT = new Bundle();
                bundlesT.putString("titleName", gridename[3]);
                bundlesT.putString("coiumnID", gridenameID[3]);
                Tools.bundle(getActivity(), MeituActivity.class, bundlesT);
                break;
            case 4:
                Bundle bundlesW = new Bundle();
                bundlesW.putString("titleName", gridename[4]);
                bundlesW.putString("coiumnID", gridenameID[4]);
                Tools.bundle(getActivity(), WenYuActvity.class, bundlesW);
                break;
            case 5:
                Bundle bundlesH = new Bundle();
                bundlesH.putString("titleName", gridename[5]);
                Tools.bundle(getActivity(), HuZhuActivity.class, bundlesH);
                break;
            case 6:
                Bundle bundlesY = new Bundle();
                bundlesY.putString("titleName", gridename[6]);
                Tools.bundle(getActivity(), YiLuActivity.class, bundlesY);
                break;

            case 7:
                Bundle bundlesX = new Bundle();
                bundlesX.putString("titleName", gridename[7]);
                Tools.bundle(getActivity(), XinLiHuaActivity.class, bundlesX);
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
                mSwipeLayout.setLoading(false);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(false);
            }
        }, 800);
    }

    /**
     * Fetches the first ten activities, with pageNumber and pageSize fixed at "1" and "10"
     * whatever page is passed in.
     */
    private void LoginButton(int page) {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/activity/list.do");
        params.addBodyParameter("pageNumber", "1");
        params.addBodyParameter("pageSize", "10");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                // Stored in the field so the row click handler can look up the tapped activity
                // later.
                aActivityList = GetData.getData(ActivityLists.class, result);
                // A new adapter is built on each success, replacing any earlier one, and
                // imageOptions comes from BaseFragment.
                listAdapter = new IndexListAdapter(getActivity(), aActivityList.getResult().getRows(), imageOptions);
                list.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors and cancellations in each request are only shown as a long toast through
                // the application context; the views keep whatever they showed before.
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
     * Loads the carousel banners for column "0", copying each ad's image, title and link into
     * mImageList, then hands the list to initialize.
     */
    private void image() {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/adColumn/list.do");
        params.addBodyParameter("columnId", "0");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=====55555============", "" + result);
                Colume mColume = GetData.getData(Colume.class, result);
                mImageList.clear();
                views.clear();
                for (int i = 0; i < mColume.getResult().size(); i++) {
                    ImageViewURL m = new ImageViewURL();
                    m.setUrl(mColume.getResult().get(i).getAdVertisement().getImages());
                    m.setText(mColume.getResult().get(i).getAdVertisement().getTitle());
                    // Type is always set to empty here, so every carousel page is built with type
                    // "".
                    m.setType("");
                    m.setWebURL(mColume.getResult().get(i).getAdVertisement().getUrl());
                    mImageList.add(m);
                }
                initialize(mImageList);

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

    // The view list is padded with the last image first and the first image last for endless cycling
    private void initialize(List<ImageViewURL> mList) {
        // The carousel is a child fragment placed by the layout, so it is looked up here instead
        // of being created.
        cycleViewPager = (CycleViewPager) getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        if (mList.isEmpty()) {
            // With no banners the pager is found but given no data, so neither wheel mode nor the
            // timer is started.
            return;
        }
        String URL = mList.get(mList.size() - 1).getUrl();
        String type = mList.get(mList.size() - 1).getType();
        views.add(ViewFactory.getImageView(getActivity(), URL, "", type));
        for (int i = 0; i < mList.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), mList.get(i).getUrl(), "", mList.get(i).getType()));
        }
        views.add(ViewFactory.getImageView(getActivity(), mList.get(0).getUrl(), "", mList.get(0).getType()));
        // The unpadded mList is passed with the padded views, so the pager receives both the page
        // count and the banner data.
        cycleViewPager.setData(views, mList, mAdCycleViewListener);
        cycleViewPager.setWheel(true);
        // Wheel mode and the interval 2000 are applied after setData, once the pages exist.
        cycleViewPager.setTime(2000);
    }

    /**
     * Sizes a grid to show every row without scrolling inside the list header, by measuring the
     * first item of each four-column row and summing their heights. Example: 8 items give rows
     * starting at 0 and 4; at 120 px each, the height is 240.
     */
    public static void setListViewHeightBasedOnChildren(GridView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter, the layout parameters are left untouched.
        if (listAdapter != null) {
            int col = 4;// 列数
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i += col) {
                // 获取listview的每一个item
                View listItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) passes unspecified specs, so each item reports its natural size.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            // 获取listview的布局参数
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // 设置高度
            params.height = totalHeight;
            // 设置margin
            ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
            // 设置参数
            listView.setLayoutParams(params);
        }
    }

    /**
     * Fetches the top-level columns (parentId "0") and builds the eight grid tiles from them; the
     * response must have at least eight entries, or indexing throws.
     */
    private void getLanMu() {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/column/list.do");
        params.addBodyParameter("parentId", "0");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                LanMu mLanMu = GetData.getData(LanMu.class, result);
                // The server order is reshuffled into grid order: slot 1 takes entry 3, slot 2
                // takes entry 1, slot 3 takes entry 2, slot 4 takes entry 5 and slot 5 takes entry
                // 4, and 0, 6 and 7 map straight across.
                gridename = new String[]{
                        mLanMu.getResult().get(0).getName(),
                        mLanMu.getResult().get(3).getName(),
                        mLanMu.getResult().get(1).getName(),
                        mLanMu.getResult().get(2).getName(),
                        mLanMu.getResult().get(5).getName(),
                        mLanMu.getResult().get(4).getName(),
                        mLanMu.getResult().get(6).getName(),
                        mLanMu.getResult().get(7).getName()
                };
                // Ids use the same reordering as the names, so gridenameID[i] always belongs to
                // gridename[i].
                gridenameID = new String[]{
                        mLanMu.getResult().get(0).getId(),
                        mLanMu.getResult().get(3).getId(),
                        mLanMu.getResult().get(1).getId(),
                        mLanMu.getResult().get(2).getId(),
                        mLanMu.getResult().get(5).getId(),
                        mLanMu.getResult().get(4).getId(),
                        mLanMu.getResult().get(6).getId(),
                        mLanMu.getResult().get(7).getId()
                };
                // Cleared first so that a second successful response does not double the tiles.
                mIndexGride.clear();
                for (int i = 0; i < image.length; i++) {
                    IndexGride iIndexGride = new IndexGride();
                    iIndexGride.setImage(image[i]);
                    iIndexGride.setTitle(gridename[i]);
                    iIndexGride.setId(gridenameID[i]);
                    mIndexGride.add(iIndexGride);
                }
                adapter = new IndexGrideAdapter(getActivity(), mIndexGride);
                grideList.setAdapter(adapter);
                // Must run after setAdapter, because the height is measured from the adapter's
                // items.
                setListViewHeightBasedOnChildren(grideList);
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

    /**
     * Requests the weather for the logged-in user's school city and fills in the city, weather
     * text, weather icon and school name.
     */
    private void getWeather() {
        if (UserCenter.getmLogin().getResult().getSchool() != null
                && UserCenter.getmLogin().getResult().getSchool().getCity() != null) {
            String city = UserCenter.getmLogin().getResult().getSchool().getCity().getName();
            Log.e("======根据城气===========", "" + city);
            Log.e("=======根据城气==========", "" + city.substring(2, city.length()));
            String citys;
            // Names longer than two characters lose their first two; for example, a five-character
            // name keeps its last three, and a name of two characters or fewer is sent unchanged.
            if (city.length() > 2)
                citys = city.substring(2, city.length());
            else {
                citys = city;
            }
            RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/weather/cityWeather.do");
            params.addBodyParameter("cityName", citys);
            // Unlike the other three requests, this one is sent as POST.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.e("====根据城天气=============", "" + result);
                    Result result1 = GetData.getData(Result.class, result);
                    // The city and school labels are set on every success, even when parsing
                    // fails, while the weather text and icon are set only when result1 is
                    // non-null.
                    myCity.setText(UserCenter.getmLogin().getResult().getSchool().getCity().getName().toString());
                    if (result1 != null)
                        weather.setText(result1.getResult().toString());
                    // The school row is revealed only here, so it stays hidden when the user has
                    // no school or city or the request fails.
                    schoolName.setVisibility(View.VISIBLE);
                    school.setText(UserCenter.getmLogin().getResult().getSchool().getName().toString());
                    if (result1 != null)
                        weatherImage.setBackgroundResource(ChangeWeatherForName.getImage(result1.getResult()));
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
    }
}
