/*
 * Shows a paged list of notices fetched over HTTP, with a header that holds sort buttons, a search
 * box and an ad carousel. onCreateView inflates the page and the header, and initView registers
 * the refresh and load listeners, attaches the header and starts both the first list request and
 * the carousel request. getList is the only path for list data: type "0" replaces Rows and
 * rebuilds the adapter, while "1" appends to Rows. The click handlers and the refresh handler
 * change the shared filter fields and reload from page 1, and onLoad advances page to fetch more.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.BaoLiao.AddGongGaoActivity;
import com.oblalio.hischoolactivity.activity.BaoLiao.BaoLiaoCallDetailActivity;
import com.oblalio.hischoolactivity.activity.WebViewActivity;
import com.oblalio.hischoolactivity.adapter.XiaoYuanCallListAdapter;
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

public class CallFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener,View.OnClickListener {
	private  View view;
	private LinearLayout tiaojian;
	private ImageView search,edit,lookMe;
	private EditText searchText;
	private RadioButton shuliang,pushTime,hotNum;
	private View HeadView;
	private XiaoYuanCallListAdapter listAdapter;
	private ListView mList;
	private RefreshLayout mSwipeLayout;
	/**
	 * Backing list shared with the adapter; because the header occupies list position 0, Rows
	 * index equals list position minus one.
	 */
	List<ActivityListResultRows> Rows=new ArrayList<ActivityListResultRows>();
	/**
	 * Last parsed list response, null until the first successful request; onLoad reads its total
	 * to decide whether more pages exist.
	 */
	private ActivityLists lActivityLists;
	private CycleViewPager cycleViewPager;
	private String title;
	/**
	 * Carousel page views, cleared and rebuilt on each carousel response.
	 */
	private List<View> views = new ArrayList<>();
	/**
	 * One-based page number, sent as pageNumber with a fixed page size of 10.
	 */
	private int page=1;
	/**
	 * Filter state reused by every request; the default is school order ("1") with an empty
	 * sortDate, and only a refresh resets all four fields.
	 */
	private String sortSchool="1";
	private String sortDate="";
	private String schoolId="";
	private String paramName="";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_baoliao_hots, container, false);
		// HeadView must exist before initView runs, because initView adds it as the list header.
		HeadView = inflater.inflate(R.layout.fragment_public_head, null);
		// Expects an arguments bundle carrying "title", which is later forwarded to the detail and
		// add screens.
		title = getArguments().getString("title");
		initView(view);
		initHeadView(HeadView);
		return view;
	}

	private void initHeadView(View view) {
		tiaojian= (LinearLayout) view.findViewById(R.id.tiaojian);
		tiaojian.setVisibility(View.VISIBLE);
		pushTime= (RadioButton) view.findViewById(R.id.pushTime);
		shuliang= (RadioButton) view.findViewById(R.id.shuliang);
		// The quantity button is hidden, and the remaining two are relabelled as school order and
		// time order to match the pushTime and hotNum handlers.
		shuliang.setVisibility(View.GONE);
		pushTime.setText("学校顺序");
		hotNum= (RadioButton) view.findViewById(R.id.hotNum);
		hotNum.setText("时间顺序");
		searchText= (EditText) view.findViewById(R.id.searchText);
		search= (ImageView) view.findViewById(R.id.search);
		lookMe= (ImageView) view.findViewById(R.id.lookMe);
		edit= (ImageView) view.findViewById(R.id.edit);
		search.setOnClickListener(this);
		edit.setOnClickListener(this);
		lookMe.setOnClickListener(this);
		hotNum.setOnClickListener(this);
		pushTime.setOnClickListener(this);
	}
	private void initView(View view) {
		mList= (ListView) view.findViewById(R.id.list);
		mSwipeLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
		// 设置下拉进度的颜色
		mSwipeLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
		// 设置下拉刷新监听器
		mSwipeLayout.setOnRefreshListener(this);
		setListener();
		// The header is added before any adapter is set, since the adapter is only created later
		// in getList's callback.
		mList.addHeaderView(HeadView,null,true);
		// The first load uses type "0" so that the adapter gets created.
		getList(page,sortSchool,sortDate,schoolId,paramName,"0");
		image();
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the header view
				if (position < 1) {
					return;
				}
				Bundle bundle =new Bundle();
				// Maps list position to Rows index; for example, position 1 opens Rows[0].
				bundle.putString("messageId", Rows.get(position-1).getId());
				// Column "4" is the same column id used for the carousel request.
				bundle.putString("columnId", "4");
				bundle.putString("title", title);
				Tools.bundle(getActivity(), BaoLiaoCallDetailActivity.class,bundle);
			}
		});
	}
	private void setListener() {
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.edit:
				Bundle bundle =new Bundle();
				bundle.putString("title",title);
				Tools.bundle(getActivity(), AddGongGaoActivity.class, bundle);
				break;
			case R.id.search:
				String ssearchText = searchText.getText().toString();
				// An empty query only shows a hint and keeps the previous paramName and the
				// current list.
				if (!ssearchText.equals("")) {
					paramName = ssearchText;
					// The assignment resets the page field to 1 and passes that value in one step.
					getList(page = 1, sortSchool, sortDate, schoolId, paramName, "0");
				} else {
					mSVProgressHUD.showInfoWithStatus("请输入您要搜索的内容");
				}
				break;
			case R.id.lookMe:
				// Restricts results to the logged-in user's school; the filter stays in force for
				// later sorts and loads until a refresh clears it.
				schoolId=UserCenter.getmLogin().getResult().getSchool().getId();
				getList(page = 1, sortSchool, sortDate, schoolId, paramName, "0");
				break;
			case R.id.pushTime:
				// The two sort modes exclude each other: each one sets its own parameter and
				// clears the other.
				sortSchool="1";
				sortDate="";
				getList(page = 1, sortSchool, sortDate, schoolId, paramName, "0");
				break;
			case R.id.hotNum:
				sortSchool="";
				sortDate="2";
				getList(page = 1, sortSchool, sortDate, schoolId, paramName, "0");
				break;
		}
	}
	@Override
	public void onLoad() {
		mSwipeLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If no response has arrived yet there is no total to check, so the method only
				// stops the loading indicator.
				if (lActivityLists == null) {
					mSwipeLayout.setLoading(false);
					return;
				}
				page++;
				// Total pages is ceil(total/10), matching pageSize 10; with total "25" that gives
				// 3 pages, so no request is sent once page reaches 4.
				if(page<=Math.ceil(Double.parseDouble(lActivityLists.getResult().getTotal())/10)) {
					// Type "1" appends the new page to Rows instead of replacing it.
					getList(page, sortSchool, sortDate, schoolId, paramName, "1");
				}
				mSwipeLayout.setLoading(false);
			}
		}, 1000);
	}

	@Override
	public void onRefresh() {
		mSwipeLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A pull-to-refresh resets page, both sort fields, the school filter and the
				// search term to their defaults.
				page=1;
				sortSchool="1";
				sortDate="";
				schoolId="";
				paramName="";
				getList(page,sortSchool,sortDate,schoolId,paramName,"0");
				// 更新数据
				// 更新完后调用该方法结束刷新
				mSwipeLayout.setRefreshing(false);
			}
		}, 1000);
	}
	/**
	 * Sends its parameters rather than the fields; type selects replace ("0") or append (any other
	 * value) in the callback.
	 */
	private void getList(int page,String sortSchool,String sortDate,String schoolId,String paramName,final String type) {
		RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/news/noticeList.do");
		params.addBodyParameter("pageNumber",""+page);
		params.addBodyParameter("pageSize","10");
		// sortClicked is always sent as "true".
		params.addBodyParameter("sortClicked","true");
		params.addBodyParameter("sortSchool",sortSchool);
		params.addBodyParameter("sortDate",sortDate);
		params.addBodyParameter("schoolId",schoolId);
		params.addBodyParameter("paramName",paramName);
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e("=================", "" + result);
				lActivityLists= GetData.getData(ActivityLists.class, result);
				// Replace mode clears Rows and builds a fresh adapter over it; append mode adds to
				// the same list and relies on the adapter that already exists.
				if (type.equals("0")){
					Rows.clear();
					Rows.addAll(lActivityLists.getResult().getRows());
					listAdapter = new XiaoYuanCallListAdapter(getActivity(), Rows,imageOptions);
					mList.setAdapter(listAdapter);
				}else{
					Rows.addAll(lActivityLists.getResult().getRows());
				}
				listAdapter.notifyDataSetChanged();
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// On failure only a toast is shown, and Rows and lActivityLists keep their
				// previous contents.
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
	//头部轮播图
	private void image() {
		RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/adColumn/list.do");
		params.addBodyParameter("columnId","4");
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// Skips the update when the fragment is no longer attached, since building views
				// needs the activity.
				if (getActivity() == null) {
					return;
				}
				Log.e("=================", "" + result);
				Colume mColume = GetData.getData(Colume.class, result);
				// Both lists are cleared first, so repeated responses do not duplicate slides.
				mImageList.clear();
				views.clear();
				for(int i=0;i<mColume.getResult().size();i++){
					ImageViewURL m=new ImageViewURL();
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
			public void onCancelled(CancelledException cex) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {

			}
		});
	}

	private void initialize(List<ImageViewURL> mColume) {
		// An empty ad list leaves the carousel unconfigured.
		if (mColume.isEmpty()) {
			return;
		}
		cycleViewPager = (CycleViewPager) getChildFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
		// The view list is padded with a copy of the last item in front and a copy of the first at
		// the end; items A,B,C give views C,A,B,C,A, which lets the pager wrap around.
		String URL=mColume.get(mColume.size()-1).getUrl();
		String name=mColume.get(mColume.size()-1).getText();
		String type=mColume.get(mColume.size()-1).getType();
		views.add(ViewFactory.getImageView(getActivity(), URL,name,type));
		for(int i=0;i<mColume.size();i++) {
			views.add(ViewFactory.getImageView(getActivity(), mColume.get(i).getUrl(),mColume.get(i).getText(),mColume.get(i).getType()));
		}
		views.add(ViewFactory.getImageView(getActivity(), mColume.get(0).getUrl(),mColume.get(0).getText(),mColume.get(0).getType()));

		// The padded views go together with the unpadded item list, and the listener handles
		// clicks.
		cycleViewPager.setData(views, mColume, mAdCycleViewListener);
		cycleViewPager.setWheel(true);

		// 设置轮播时间
		cycleViewPager.setTime(2000);
	}

	/**
	 * Carousel items in server order, without the padding copies.
	 */
	List<ImageViewURL> mImageList=new ArrayList<>();
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ImageViewURL info, int postion, View imageView) {
			// Clicks open a page only while the pager is cycling.
			if (cycleViewPager.isCycle()) {
				Bundle bundle =new Bundle();
				// Subtracts one from the reported position to index mImageList, so position 1
				// opens the first item's web URL.
				bundle.putString("URL",mImageList.get(postion-1).getWebURL());
				Tools.bundle(getActivity(), WebViewActivity.class,bundle);
			}
		}
	};

}
