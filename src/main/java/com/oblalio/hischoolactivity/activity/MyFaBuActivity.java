/*
 * Shows three tabs that share one fragment container. "My posts" and "My drafts" both use
 * CaoGaoFragment, with status "0" and "2" in its arguments, while "My favourites" uses
 * FaBuFragment. The screen opens on the status "0" fragment, and each tab click swaps the
 * container and recolours the three buttons.
 */
package com.oblalio.hischoolactivity.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.ShouCangFaBU.CaoGaoFragment;
import com.oblalio.hischoolactivity.activity.ShouCangFaBU.FaBuFragment;
import com.oblalio.hischoolactivity.base.BaseActivity;

public class MyFaBuActivity extends BaseActivity {

    private TextView title;
    private TextView titles;
    private ImageView back;
    private LinearLayout LinBack;
    /**
     * The radio buttons come from a shared layout with other ids, so initView overwrites their
     * labels.
     */
    private RadioButton news, hot, call;
    private View view;
    FragmentTransaction fragmentTransaction;


    @Override
    public void initWidget() {
        setContentView(R.layout.fragment_hi_school);
        titles = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        LinBack = (LinearLayout) findViewById(R.id.LinBack);
        titles.setText("我的收藏与发布");
        initView();

        // LinBack closes the screen through its own listener rather than through widgetClick.
        LinBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        news = (RadioButton) findViewById(R.id.news);
        news.setText("我的发布");
        hot = (RadioButton) findViewById(R.id.hot);
        hot.setText("我的收藏");
        call = (RadioButton) findViewById(R.id.call);
        call.setText("我的草稿");
        news.setOnClickListener(this);
        hot.setOnClickListener(this);
        call.setOnClickListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // This first transaction shows the same status "0" content that the news tab shows.
        fragmentTransaction = fragmentManager.beginTransaction();
        CaoGaoFragment fCaoGaoFragment = new CaoGaoFragment();
        Bundle bundles = new Bundle();
        bundles.putString("status", "0");
        fCaoGaoFragment.setArguments(bundles);
        fragmentTransaction.replace(R.id.tab_contents, fCaoGaoFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void widgetClick(View v) {
        // Each click opens a new transaction, and it is committed even when no case matched.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.news:
                //发布
                CaoGaoFragment fCaoGaoFragment = new CaoGaoFragment();
                Bundle bundles = new Bundle();
                bundles.putString("status", "0");
                fCaoGaoFragment.setArguments(bundles);
                ft.replace(R.id.tab_contents, fCaoGaoFragment);
                // The selected tab's text turns white and the other two use shenSize.
                news.setTextColor(getResources().getColor(R.color.white));
                hot.setTextColor(getResources().getColor(R.color.shenSize));
                call.setTextColor(getResources().getColor(R.color.shenSize));
                break;
            case R.id.hot:
                // 收藏
                FaBuFragment fFaBuFragment = new FaBuFragment();
                ft.replace(R.id.tab_contents, fFaBuFragment);
                hot.setTextColor(getResources().getColor(R.color.white));
                news.setTextColor(getResources().getColor(R.color.shenSize));
                call.setTextColor(getResources().getColor(R.color.shenSize));
                break;
            case R.id.call:
                // 草稿
                CaoGaoFragment fCaoGaoFragments = new CaoGaoFragment();
                Bundle bundless = new Bundle();
                bundless.putString("status", "2");
                fCaoGaoFragments.setArguments(bundless);
                ft.replace(R.id.tab_contents, fCaoGaoFragments);
                news.setTextColor(getResources().getColor(R.color.shenSize));
                hot.setTextColor(getResources().getColor(R.color.shenSize));
                call.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
        // commitAllowingStateLoss does not throw if the click arrives after the activity state was
        // saved, but that swap may be lost on restore.
        ft.commitAllowingStateLoss();
    }
}
