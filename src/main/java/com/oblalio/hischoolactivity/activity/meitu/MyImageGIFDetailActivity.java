/*
 * Hosts one GIF detail fragment under a titled header. It reads the messageId, columnId and title
 * extras from the intent once, shows the title, and passes both ids as arguments to a
 * MyImgeGIFDetailFragment placed in center_layout. Tapping LinBack closes the screen.
 */
package com.oblalio.hischoolactivity.activity.meitu;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.fragment.meitu.MyImgeGIFDetailFragment;

public class MyImageGIFDetailActivity extends BaseActivity {

	private ImageView back;

	private TextView title;
	private LinearLayout LinBack;
	private String messageId;
	private String titles;
	private String columnId;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_public_fragment);

		// Extras are read first so the ids are ready when the fragment arguments are built; a
		// missing extra stays null.
		messageId = getIntent().getStringExtra("messageId");
		columnId = getIntent().getStringExtra("columnId");
		titles = getIntent().getStringExtra("title");

		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		LinBack = (LinearLayout) findViewById(R.id.LinBack);
		LinBack.setOnClickListener(this);
		title.setText(titles);
		back.setOnClickListener(this);

		// 动态加入布局
		FragmentManager fm = getSupportFragmentManager();
		// 开启Fragment事务
		FragmentTransaction ft = fm.beginTransaction();

		MyImgeGIFDetailFragment fNewsFragment = new MyImgeGIFDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("columnId", columnId);
		bundle.putString("messageId", messageId);
		fNewsFragment.setArguments(bundle);
		ft.replace(R.id.center_layout, fNewsFragment);

		// 事务的提交有四种方式,commit,commitAllowingStateLoss,commitNow,commitNowAllowingStateLoss
		ft.commitAllowingStateLoss();

	}

	@Override
	public void widgetClick(View v) {
		// back is registered as well but has no case, so only LinBack closes the screen.
		switch (v.getId()) {
		case R.id.LinBack:
			finish();
			break;

		default:
			break;
		}

	}

}
