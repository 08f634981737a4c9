/*
 * Shows a column's videos split into two tabs. On start it reads the column id and title from the
 * Intent, sets the title, and fetches that column's children. The first two children name the tab
 * buttons, and a VideoShowFragment for the first tab, with type "0", is added to tab_content.
 * Tapping a tab puts a new fragment for type "0" or "1" in place of the current one and swaps the
 * text colours so the active tab is white.
 */
package com.oblalio.hischoolactivity.activity.shipinxiuxiu;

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
import com.oblalio.hischoolactivity.fragment.shipinxiuxiu.VideoShowFragment;
import com.oblalio.hischoolactivity.utils.GetData;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VideoActivity extends BaseActivity {

    private View view;
    private ImageView back;
    private TextView title;
    private RadioButton zongyi, weiju;
    private String columeID, titleName;
    private LinearLayout LinBack;

    @Override
    public void initWidget() {
        setContentView(R.layout.fragment_video);
        // The parent column whose children are listed, read under the key coiumnID.
        columeID = getIntent().getStringExtra("coiumnID");
        titleName = getIntent().getStringExtra("titleName");
        Log.e("===titleName==", titleName + "");
        initView();
        // Called after initView, because its callback writes the tab texts.
        getLanMu();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        zongyi = (RadioButton) findViewById(R.id.zongyi);
        weiju = (RadioButton) findViewById(R.id.weiju);
        zongyi.setOnClickListener(this);
        weiju.setOnClickListener(this);
        back.setOnClickListener(this);
        title.setText(titleName);
        LinBack = (LinearLayout) findViewById(R.id.LinBack);
        LinBack.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        FragmentManager fm = getSupportFragmentManager();
        // A transaction is begun on every click; for back clicks it is never committed and so
        // changes nothing.
        FragmentTransaction ft = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.zongyi:
                // Each click builds a new fragment with the tab's label as title, and it takes the
                // place of whatever tab_content holds.
                VideoShowFragment fVideoShowFragment = new VideoShowFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", "0");
                bundle.putString("title", zongyi.getText().toString());
                fVideoShowFragment.setArguments(bundle);
                ft.replace(R.id.tab_content, fVideoShowFragment);
                // The active tab is drawn white and the other in shenSize.
                zongyi.setTextColor(getResources().getColor(R.color.white));
                weiju.setTextColor(getResources().getColor(R.color.shenSize));
                ft.commit();
                break;
            case R.id.weiju:
                VideoShowFragment fVideoShowFragments = new VideoShowFragment();
                Bundle bundles = new Bundle();
                bundles.putString("type", "1");
                bundles.putString("title", weiju.getText().toString());
                fVideoShowFragments.setArguments(bundles);
                ft.replace(R.id.tab_content, fVideoShowFragments);
                zongyi.setTextColor(getResources().getColor(R.color.shenSize));
                weiju.setTextColor(getResources().getColor(R.color.white));
                ft.commit();
                break;
            case R.id.back:
            case R.id.LinBack:
                finish();
                break;
        }
    }


    /**
     * 获取视频栏目
     */
    private void getLanMu() {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/column/list.do");
        params.addBodyParameter("parentId", columeID);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                Log.e("=================", s + "");
                LanMu mLanMu = GetData.getData(LanMu.class, s);
                // The response must list at least two child columns to label both tabs.
                zongyi.setText(mLanMu.getResult().get(0).getName());
                weiju.setText(mLanMu.getResult().get(1).getName());
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                VideoShowFragment fVideoShowFragment = new VideoShowFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", "0");
                bundle.putString("title", mLanMu.getResult().get(0).getName());
                fVideoShowFragment.setArguments(bundle);
                // add rather than replace, because this is the first fragment placed in
                // tab_content.
                fragmentTransaction.add(R.id.tab_content, fVideoShowFragment);
                // The response can arrive after the activity's state is saved, when commit() would
                // throw; commitAllowingStateLoss avoids that, though this change may be lost on
                // restore.
                fragmentTransaction.commitAllowingStateLoss();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(x.app(), throwable.getMessage(), Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onCancelled(CancelledException e) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
