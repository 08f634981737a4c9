/*
 * Hosts two tabs, each backed by a fragment placed in tab_content, under a header title taken from
 * the intent. initWidget reads the titleName and coiumnID extras, and initView binds the views and
 * calls getLanMu, which asks the server for the child columns of coiumnID, renames both radio
 * buttons after the first two entries and shows WenYUFragment first. Later clicks on either radio
 * button swap the fragment through widgetClick, passing a fixed columnId and the button's current
 * text as arguments.
 */
package com.oblalio.hischoolactivity.activity.wenyu;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.bean.LanMu;
import com.oblalio.hischoolactivity.fragment.wenyu.WenYUFragment;
import com.oblalio.hischoolactivity.fragment.wenyu.XiaoyuanWenXueFragment;
import com.oblalio.hischoolactivity.utils.GetData;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WenYuActvity extends BaseActivity {
	private ImageView back;

	private View view;
	private RadioButton xiaohua;
	private RadioButton xiaoyuanwenxue;
	private LinearLayout LinBack;
	private TextView title;
	//出入数据源
	private String titleName;
	private String coiumnID;
	@Override
	public void initWidget() {
		setContentView(R.layout.fragment_wenyu);
		titleName=getIntent().getStringExtra("titleName");
		coiumnID=getIntent().getStringExtra("coiumnID");
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		LinBack = (LinearLayout) findViewById(R.id.LinBack);
		LinBack.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		xiaohua = (RadioButton) findViewById(R.id.xiaohua);
		xiaoyuanwenxue = (RadioButton) findViewById(R.id.xiaoyuanwenxue);
		xiaohua.setOnClickListener(this);
		xiaoyuanwenxue.setOnClickListener(this);
		title.setText(titleName);
		getLanMu();
		// This listener replaces the activity set as LinBack's listener just above, so tapping
		// LinBack finishes directly instead of going through widgetClick.
		LinBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 单击事件
	 * 
	 * @param v
	 */
	@Override
	public void widgetClick(View v) {
		// One transaction is begun per click and committed after the switch, so each handled click
		// performs a single replace of tab_content.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.xiaohua:
			WenYUFragment fWenYUFragments = new WenYUFragment();
			Bundle bundle = new Bundle();
			// 传数据
			bundle.putString("columnId", "18");
			bundle.putString("title", xiaohua.getText().toString());
			fWenYUFragments.setArguments(bundle);
			ft.replace(R.id.tab_content, fWenYUFragments);
			// Text colors mark the active tab: white for the chosen button, shenSize for the
			// other.
			xiaohua.setTextColor(getResources().getColor(R.color.white));
			xiaoyuanwenxue.setTextColor(getResources().getColor(R.color.shenSize));
			break;
		// 校园文学
		case R.id.xiaoyuanwenxue:
			XiaoyuanWenXueFragment fWenYUFragment = new XiaoyuanWenXueFragment();
			Bundle bundles = new Bundle();
			// 传数据
			bundles.putString("columnId", "19");
			bundles.putString("title", xiaoyuanwenxue.getText().toString());
			fWenYUFragment.setArguments(bundles);
			ft.replace(R.id.tab_content, fWenYUFragment);
			xiaohua.setTextColor(getResources().getColor(R.color.shenSize));
			xiaoyuanwenxue.setTextColor(getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
		ft.commit();
	}
	/**
	 * Holds the transaction built in getLanMu's success callback.
	 */
	FragmentTransaction fragmentTransaction;
	// 获取栏目信息
	private void getLanMu() {
		RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/column/list.do");
		// The parent column id from the intent is sent with a GET, asking for its child columns.
		params.addBodyParameter("parentId", coiumnID);
		x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.e("=================", ""+result);
				LanMu mLanMu = GetData.getData(LanMu.class, result);
				// The first entry names xiaohua and the second names xiaoyuanwenxue, so the
				// response needs at least two entries.
				xiaohua.setText(mLanMu.getResult().get(0).getName());
				xiaoyuanwenxue.setText(mLanMu.getResult().get(1).getName());
				FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentTransaction = fragmentManager.beginTransaction();
				WenYUFragment fWenYUFragment = new WenYUFragment();
				Bundle bundle = new Bundle();
				// 传数据
				bundle.putString("columnId", "18");
				bundle.putString("title", mLanMu.getResult().get(0).getName());
				fWenYUFragment.setArguments(bundle);
				fragmentTransaction.replace(R.id.tab_content, fWenYUFragment);				
				// commitAllowingStateLoss is used because this callback can arrive after the
				// activity has saved its state, where a plain commit would throw
				// IllegalStateException.
				fragmentTransaction.commitAllowingStateLoss();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// On error no fragment is placed, so tab_content stays empty until one of the
				// buttons is clicked.
				Toast.makeText(x.app(), ex.getMessage(),
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				Toast.makeText(x.app(), "cancelled",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {

			}
		});
	}
}
