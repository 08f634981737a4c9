/*
 * Shows a four-tab picture screen. On start it reads a title and a parent column id from the
 * launching intent, then fetches that parent's column list over HTTP. The reply labels the four
 * radio buttons and loads the first tab's fragment. After that, each tab click swaps a new
 * fragment into tab_content, passing a type and title argument, and recolors the labels so the
 * selected tab is white and the rest shenSize. Labels are set only when the request succeeds, so a
 * tab clicked earlier passes whatever text the button held before.
 */
package com.oblalio.hischoolactivity.activity.meitu;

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
import com.oblalio.hischoolactivity.fragment.meitu.QutuFragment;
import com.oblalio.hischoolactivity.fragment.meitu.QutuGifFragment;
import com.oblalio.hischoolactivity.fragment.meitu.XiaoCaoFragment;
import com.oblalio.hischoolactivity.utils.GetData;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MeituActivity extends BaseActivity {

	private ImageView back;

	private TextView title;
	private LinearLayout LinBack;

	private RadioButton xiaohua;
	private RadioButton xiaocao;
	private RadioButton sheying;
	private RadioButton qutu;
	private String titleName;
	/**
	 * Used only for the first tab load inside getLanMu's success callback; clicks build their own
	 * local transaction instead.
	 */
	FragmentTransaction fragmentTransaction;
	private View view;
	/**
	 * Parent id sent with the column request, read from the intent extra keyed "coiumnID"; a
	 * caller using any other key leaves it null.
	 */
	private String columeID;

	@Override
	public void initWidget() {
		// The layout must provide title, back, LinBack, the four radio buttons and tab_content,
		// because every later lookup and fragment replacement uses those ids.
		setContentView(R.layout.fragment_meitu);

		initView();
	}

	/**
	 * Binds views and registers this activity as their click listener before starting the request,
	 * so the header title shows at once while the tab labels wait for the network reply.
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		LinBack = (LinearLayout) findViewById(R.id.LinBack);
		LinBack.setOnClickListener(this);
		xiaohua = (RadioButton) findViewById(R.id.xiaohua);
		xiaocao = (RadioButton) findViewById(R.id.xiaocao);
		sheying = (RadioButton) findViewById(R.id.sheying);
		qutu = (RadioButton) findViewById(R.id.qutu);
		xiaohua.setOnClickListener(this);
		xiaocao.setOnClickListener(this);
		sheying.setOnClickListener(this);
		qutu.setOnClickListener(this);
		back.setOnClickListener(this);

		titleName = getIntent().getStringExtra("titleName");
		columeID = getIntent().getStringExtra("coiumnID");
		title.setText(titleName);

		getLanMu();

	}

	@Override
	public void widgetClick(View v) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		switch (v.getId()) {
		case R.id.xiaohua:
			XiaoCaoFragment fXiaohuaFragment = new XiaoCaoFragment();
			Bundle bundle = new Bundle();
			bundle.putString("type", "1");
			bundle.putString("title", xiaohua.getText().toString());
			fXiaohuaFragment.setArguments(bundle);
			ft.replace(R.id.tab_content, fXiaohuaFragment);
			xiaohua.setTextColor(getResources().getColor(R.color.white));
			xiaocao.setTextColor(getResources().getColor(R.color.shenSize));
			sheying.setTextColor(getResources().getColor(R.color.shenSize));
			qutu.setTextColor(getResources().getColor(R.color.shenSize));
			break;
		case R.id.xiaocao:
			XiaoCaoFragment fXiaoCaoFragment = new XiaoCaoFragment();
			Bundle bundle1 = new Bundle();
			bundle1.putString("type", "2");
			bundle1.putString("title", xiaocao.getText().toString());
			fXiaoCaoFragment.setArguments(bundle1);
			ft.replace(R.id.tab_content, fXiaoCaoFragment);
			xiaocao.setTextColor(getResources().getColor(R.color.white));
			xiaohua.setTextColor(getResources().getColor(R.color.shenSize));
			sheying.setTextColor(getResources().getColor(R.color.shenSize));
			qutu.setTextColor(getResources().getColor(R.color.shenSize));
			break;
		case R.id.sheying:
			QutuFragment fQutuFragment = new QutuFragment();
			Bundle bundls = new Bundle();
			bundls.putString("type", "1");
			bundls.putString("title", sheying.getText().toString());
			fQutuFragment.setArguments(bundls);
			ft.replace(R.id.tab_content, fQutuFragment);
			sheying.setTextColor(getResources().getColor(R.color.white));
			xiaohua.setTextColor(getResources().getColor(R.color.shenSize));
			xiaocao.setTextColor(getResources().getColor(R.color.shenSize));
			qutu.setTextColor(getResources().getColor(R.color.shenSize));
			break;
		case R.id.qutu:
			QutuGifFragment fQutuFragmenst = new QutuGifFragment();
			Bundle bundlsq = new Bundle();
			bundlsq.putString("type", "2");
			bundlsq.putString("title", qutu.getText().toString());
			fQutuFragmenst.setArguments(bundlsq);
			ft.replace(R.id.tab_content, fQutuFragmenst);
			qutu.setTextColor(getResources().getColor(R.color.white));
			xiaohua.setTextColor(getResources().getColor(R.color.shenSize));
			xiaocao.setTextColor(getResources().getColor(R.color.shenSize));
			sheying.setTextColor(getResources().getColor(R.color.shenSize));
			break;
		// The transaction opened above is still committed after finish(), but with nothing in it.
		case R.id.LinBack:
			finish();
			break;

		// Ids with no case, including back, fall through here and commit an empty transaction.
		default:
			break;
		}

		// 事务的提交有四种方式,commit,commitAllowingStateLoss,commitNow,commitNowAllowingStateLoss
		ft.commitAllowingStateLoss();

	}

	/**
	 * Requests the child columns of columeID asynchronously. The tabs get labels and content only
	 * from onSuccess.
	 */
	private void getLanMu() {

		RequestParams params = new RequestParams(
				"https://203.0.113.10/oblaLio/api/column/list.do");
		params.addBodyParameter("parentId", columeID);
		x.http().get(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e("=================", "" + result);

				// The parsed result is used without checks, so the code expects getResult() to
				// hold at least four entries.
				LanMu mLanMu = GetData.getData(LanMu.class, result);

				// Entries are mapped crosswise to buttons. Names [A, B, C, D] give xiaohua=B,
				// xiaocao=C, sheying=D and qutu=A.
				xiaohua.setText(mLanMu.getResult().get(1).getName());

				xiaocao.setText(mLanMu.getResult().get(2).getName());

				sheying.setText(mLanMu.getResult().get(3).getName());

				qutu.setText(mLanMu.getResult().get(0).getName());

				FragmentManager fragmentManager = getSupportFragmentManager();
				// The first tab load mirrors the xiaohua click case (XiaoCaoFragment, type "1",
				// entry 1's name) but leaves all tab text colors unchanged.
				fragmentTransaction = fragmentManager.beginTransaction();
				XiaoCaoFragment fXiaoCaoFragment = new XiaoCaoFragment();
				Bundle bundles = new Bundle();
				bundles.putString("type", "1");
				bundles.putString("title", mLanMu.getResult().get(1).getName());
				fXiaoCaoFragment.setArguments(bundles);
				fragmentTransaction.replace(R.id.tab_content, fXiaoCaoFragment);
				// This reply arrives asynchronously, possibly after the activity saved its state;
				// commitAllowingStateLoss goes ahead where a plain commit would throw.
				fragmentTransaction.commitAllowingStateLoss();

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG)
						.show();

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

}
