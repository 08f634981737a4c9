/*
 * Shows a paged list of journey posts fetched from the server, with a header of search fields and
 * an auto-cycling ad banner above it. onCreateView builds the views, then asks for page 1 and the
 * banner ads. Search, pull-to-refresh and load-more all go through getList and share the page and
 * filter fields. Type "0" replaces the rows and creates a new adapter, while "1" appends to the
 * existing one. Tapping a row opens its detail screen, tapping a banner image opens its web page,
 * and the edit icon opens the add screen.
 */
package com.oblalio.hischoolactivity.fragment.yilu;

import com.oblalio.hischoolactivity.api.Api;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.WebViewActivity;
import com.oblalio.hischoolactivity.activity.yilu.AddYiLuActivity;
import com.oblalio.hischoolactivity.activity.yilu.YiLuDetailActivity;
import com.oblalio.hischoolactivity.adapter.YiLuListAdapter;
import com.oblalio.hischoolactivity.base.BaseFragment;
import com.oblalio.hischoolactivity.bean.Colume;
import com.oblalio.hischoolactivity.bean.ImageViewURL;
import com.oblalio.hischoolactivity.bean.Journey;
import com.oblalio.hischoolactivity.bean.JourneyResultRow;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.utils.Tools;
import com.oblalio.hischoolactivity.utils.ViewFactory;
import com.oblalio.hischoolactivity.view.RefreshLayout;
import com.oblalio.hischoolactivity.view.cycleViewPager.CycleViewPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The fragment itself is the listener for refresh, load-more, the search and edit clicks, and
 * touches on the date field, so the handlers below tell sources apart by view id.
 */
public class YiLuFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnClickListener, View.OnTouchListener {

    private View view;
    private View headView;

    private EditText chufaCity;
    private EditText mudiCity;
    private TextView chufaTime, search;
    private EditText jiaotonggongju;
    private EditText schoolName;
    private ImageView edit;

    private String title;

    private ListView list;
    private RefreshLayout mSwipeLayout;
    private YiLuListAdapter xYiLuListAdapter;

    private Journey mJourney;

    private CycleViewPager cycleViewPager;
    private List<View> views = new ArrayList<>();
    /**
     * One-based page number sent to the server. Search and refresh reset it to 1, and onLoad
     * increments it.
     */
    private int page = 1;
    /**
     * The last submitted search filters, reused by load-more so that appended pages match the
     * current search. Refresh resets all five to empty.
     */
    private String from = "";
    private String to = "";
    private String time = "";
    private String transport = "";
    private String school = "";

    /**
     * Backs the adapter and is changed in place, so notifyDataSetChanged shows appended rows
     * without a new adapter.
     */
    private List<JourneyResultRow> Rows = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_xin_li, container, false);
        // Inflated without a parent because initView adds it to the ListView as a header.
        headView = inflater.inflate(R.layout.fragment_yilu_head, null);
        // Requires a "title" argument. The title is passed on to the detail and add screens.
        title = getArguments().getString("title");
        initView(view);
        initHeadView(headView);
        // The first load uses empty filters and replace mode.
        getList(page, from, to, time, transport, school, "0");
        image();
        return view;
    }

    private void initView(View view) {
        list = (ListView) view.findViewById(R.id.list);

        mSwipeLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        mSwipeLayout.setOnRefreshListener(this);
        setListener();
        // Added here, before getList's callback first calls setAdapter.
        list.addHeaderView(headView, null, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                int index = position - 1;
                // Position 0 gives index -1, and positions past the last row, such as a footer,
                // fall outside Rows, so both are ignored. For example, position 3 opens
                // Rows.get(2).
                if (index < 0 || index >= Rows.size()) {
                    return;
                }
                Bundle bundle = new Bundle();
                // Column id "20" is the same id that image() uses to request banner ads.
                bundle.putString("columnId", "20");
                bundle.putString("messageId", Rows.get(index).getId());
                bundle.putString("title", title);
                Tools.bundle(getActivity(), YiLuDetailActivity.class, bundle);
            }
        });

    }

    private void setListener() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadListener(this);
    }

    private void initHeadView(View view) {
        chufaCity = (EditText) view.findViewById(R.id.chufaCity);
        mudiCity = (EditText) view.findViewById(R.id.mudiCity);
        chufaTime = (TextView) view.findViewById(R.id.chufaTime);
        jiaotonggongju = (EditText) view.findViewById(R.id.jiaotonggongju);
        schoolName = (EditText) view.findViewById(R.id.schoolName);
        search = (TextView) view.findViewById(R.id.search);
        edit = (ImageView) view.findViewById(R.id.edit);
        search.setOnClickListener(this);
        // A touch listener rather than a click listener, so that the date dialog opens on the
        // first touch.
        chufaTime.setOnTouchListener(this);
        edit.setOnClickListener(this);
    }

    /**
     * Posts the filters with a fixed page size of 10. The result arrives asynchronously, so the
     * caller returns before Rows changes.
     */
    private void getList(final int page, String from, String to, String time, String transport, String school, final String type) {
        RequestParams params = new RequestParams(Api.Server + "/api/journey/list.do");
        params.addBodyParameter("from", from);
        params.addBodyParameter("to", to);
        params.addBodyParameter("time", time);
        params.addBodyParameter("transport", transport);
        params.addBodyParameter("school", school);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pagesize", "10");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                // Kept in a field because onLoad reads the total count from the latest response.
                mJourney = GetData.getData(Journey.class, result);
                if (type.equals("0")) {
                    Rows.clear();
                    Rows.addAll(mJourney.getResult().getRows());
                    // A fresh adapter on every replace, so a new search also resets the list's
                    // scroll state.
                    xYiLuListAdapter = new YiLuListAdapter(getActivity(), Rows);
                    list.setAdapter(xYiLuListAdapter);
                } else {
                    Rows.addAll(mJourney.getResult().getRows());
                }

                // On the append path this relies on an adapter created by an earlier successful
                // replace response.
                xYiLuListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures only show the exception message as a toast. Rows and page stay as they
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

    /**
     * Fetches the ads for column 20 with GET, turns each entry into an ImageViewURL holding image
     * URL, title and web URL, and hands them to initialize.
     */
    private void image() {
        RequestParams params = new RequestParams(Api.Server + "/api/adColumn/list.do");
        params.addBodyParameter("columnId", "20");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                Colume mColume = GetData.getData(Colume.class, result);
                // Both lists are cleared first, so a repeated call does not stack duplicate ads or
                // pages.
                mImageList.clear();
                views.clear();
                for (int i = 0; i < mColume.getResult().size(); i++) {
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
                Log.e("=================", "" + ex.getMessage());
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
     * Shared by image(), initialize and the banner click listener, which indexes into it.
     */
    List<ImageViewURL> mImageList = new ArrayList<>();

    private void initialize(List<ImageViewURL> mList) {
        cycleViewPager = (CycleViewPager) getChildFragmentManager().findFragmentById(
                R.id.fragment_cycle_viewpager_content);
        // With no ads the banner is left without data.
        if (mList.isEmpty()) {
            return;
        }
        // first and last pages are copies so the pager can wrap around
        String URL = mList.get(mList.size() - 1).getUrl();
        String type = mList.get(mList.size() - 1).getType();
        // For ads A, B and C, views becomes C, A, B, C, A. Any n ads therefore give n + 2 views.
        views.add(ViewFactory.getImageView(getActivity(), URL, "", type));
        for (int i = 0; i < mList.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), mList.get(i).getUrl(), "", mList.get(i).getType()));
        }
        views.add(ViewFactory.getImageView(getActivity(), mList.get(0).getUrl(), "", mList.get(0).getType()));
        cycleViewPager.setData(views, mList, mAdCycleViewListener);
        cycleViewPager.setWheel(true);
        cycleViewPager.setTime(2000);
    }

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ImageViewURL info, int postion, View imageView) {
            // The click only acts in cycle mode. Subtracting one matches the extra leading copy
            // added in initialize, so position 1 opens the first ad's web URL.
            if (cycleViewPager.isCycle()) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", mImageList.get(postion - 1).getWebURL());
                Tools.bundle(getActivity(), WebViewActivity.class, bundle);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Copies the header fields into the shared filters, then restarts from page 1 in
            // replace mode.
            case R.id.search:
                from = chufaCity.getText().toString();
                to = mudiCity.getText().toString();
                time = chufaTime.getText().toString();
                transport = jiaotonggongju.getText().toString();
                school = schoolName.getText().toString();
                page = 1;
                getList(page, from, to, time, transport, school, "0");
                break;
            // Opens the add screen, passing along this fragment's title.
            case R.id.edit:
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                Tools.bundle(getActivity(), AddYiLuActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onLoad() {
        // Runs after a one-second delay. If no list response has arrived yet, it just stops the
        // loading indicator.
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mJourney == null) {
                    mSwipeLayout.setLoading(false);
                    return;
                }
                page++;
                // The total arrives as a string. Dividing by 10 matches the page size, so a total
                // of "25" gives 3 pages: pages 2 and 3 load, and page 4 sends no request.
                if (page <= Math.ceil((Double.parseDouble(mJourney.getResult().getTotal()) / 10))) {
                    getList(page, from, to, time, transport, school, "1");
                }
                // Cleared as soon as the request is sent, not when its response arrives.
                mSwipeLayout.setLoading(false);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Clears the stored filters and reloads page 1 after a one-second delay. The header fields
        // keep their text, so a later search reuses what is still typed.
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                from = "";
                to = "";
                time = "";
                transport = "";
                school = "";
                getList(page, from, to, time, transport, school, "0");
                // As with loading, the indicator stops before the response arrives.
                mSwipeLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        // Only ACTION_DOWN opens the dialog. Returning true consumes every touch event on the
        // field, so touches never move the cursor or open the keyboard there.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                    AlertDialog.THEME_HOLO_LIGHT);
            View view = View.inflate(getActivity(), R.layout.date_time_dialog,
                    null);
            final DatePicker datePicker = (DatePicker) view
                    .findViewById(R.id.datePicker1);
            builder.setView(view);

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            // The picker starts at the current date and has no change listener. The value is read
            // only when the positive button is pressed.
            datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH), null);

            builder.setTitle("选取日期");
            builder.setPositiveButton("确  定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StringBuffer sb = new StringBuffer();
                            // DatePicker months are zero-based, hence the +1. Month index 2 and
                            // day 5 are formatted as "-03-05" after the four-digit year.
                            sb.append(String.format("%d-%02d-%02d",
                                    datePicker.getYear(),
                                    datePicker.getMonth() + 1,
                                    datePicker.getDayOfMonth()));

                            chufaTime.requestFocus();
                            // Only the chufaTime view receives the picked date, even though this
                            // handler could be attached to other views.
                            switch (v.getId()) {
                                case R.id.chufaTime:
                                    chufaTime.setText(sb);
                                    break;
                            }
                            dialog.cancel();
                        }
                    });
            Dialog dialog = builder.create();
            dialog.show();
        }
        return true;
    }

    /**
     * Parses the same yyyy-MM-dd format the date dialog writes. If parsing fails, it prints the
     * stack trace and returns null.
     */
    private Date timeByFormat(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date result = null;
        try {
            result = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

}
