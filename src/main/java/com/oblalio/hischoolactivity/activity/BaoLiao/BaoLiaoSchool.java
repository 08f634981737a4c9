/*
 * Shows one school column as three tabs whose content is swapped inside R.id.tab_contents.
 * initWidget reads the parent column id and title from the intent, wires the views, then calls
 * getLanMu. getLanMu asks the server for the child columns, takes the tab labels from the first
 * three results, and places a NewsFragment as the first content. After that, each tab tap in
 * widgetClick builds a fresh fragment, passes the tab's current label as "title", and recolors the
 * tabs so the chosen one is white.
 */
package com.oblalio.hischoolactivity.activity.BaoLiao;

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
import com.oblalio.hischoolactivity.bean.LanMuResult;
import com.oblalio.hischoolactivity.fragment.BaoLiaoFragment.CallFragment;
import com.oblalio.hischoolactivity.fragment.BaoLiaoFragment.HotFragment;
import com.oblalio.hischoolactivity.fragment.BaoLiaoFragment.NewsFragment;
import com.oblalio.hischoolactivity.utils.GetData;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BaoLiaoSchool extends BaseActivity {
    private RadioButton news, hot, call;
    private TextView title;
    private ImageView back;
    private View view;
    private String columeID;
    private LinearLayout LinBack;
    private String titleName;

    @Override
    public void initWidget() {
        setContentView(R.layout.fragment_hi_school);
        // The id is read under the key "coiumnID", so callers must put it under exactly that key;
        // it is later sent as the parentId of the column request.
        columeID = getIntent().getStringExtra("coiumnID");
        titleName = getIntent().getStringExtra("titleName");
        initView();
        // initView must run before getLanMu, because the request's success callback writes the
        // labels into news, hot and call.
        getLanMu();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        LinBack = (LinearLayout) findViewById(R.id.LinBack);
        title.setText(titleName);
        news = (RadioButton) findViewById(R.id.news);
        hot = (RadioButton) findViewById(R.id.hot);
        call = (RadioButton) findViewById(R.id.call);

        // The activity itself is the click listener for every view here; only the tab cases and
        // the LinBack case in widgetClick act on a tap.
        news.setOnClickListener(this);
        hot.setOnClickListener(this);
        call.setOnClickListener(this);
        back.setOnClickListener(this);
        LinBack.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        // A new transaction is opened on every click, even for LinBack or an unknown id; only the
        // tab cases add a replace and commit it.
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.news:
                NewsFragment fNewsFragment = new NewsFragment();
                Bundle bundle = new Bundle();
                // The fragment gets the tab's text as it is at tap time, which is the server's
                // column name once getLanMu has succeeded and the layout's text before that.
                bundle.putString("title", news.getText().toString());
                fNewsFragment.setArguments(bundle);
                ft.replace(R.id.tab_contents,
                        fNewsFragment);
                // Exactly one tab is white and the other two take shenSize; the same pattern is
                // repeated in each tab case with a different tab in white.
                news.setTextColor(getResources().getColor(R.color.white));
                hot.setTextColor(getResources().getColor(R.color.shenSize));
                call.setTextColor(getResources().getColor(R.color.shenSize));
                // commitAllowingStateLoss lets the replace go through even after the activity
                // state was saved, at the cost of the change not being restored with it.
                ft.commitAllowingStateLoss();
                break;
            case R.id.hot:
                HotFragment fHotFragment = new HotFragment();
                Bundle bunsdle = new Bundle();
                bunsdle.putString("title", hot.getText().toString());
                fHotFragment.setArguments(bunsdle);
                ft.replace(R.id.tab_contents, fHotFragment);
                news.setTextColor(getResources().getColor(R.color.shenSize));
                hot.setTextColor(getResources().getColor(R.color.white));
                call.setTextColor(getResources().getColor(R.color.shenSize));
                ft.commitAllowingStateLoss();
                break;
            case R.id.call:
                CallFragment fCallFragment = new CallFragment();
                Bundle bunsdls = new Bundle();
                bunsdls.putString("title", call.getText().toString());
                fCallFragment.setArguments(bunsdls);
                ft.replace(R.id.tab_contents,
                        fCallFragment);

                news.setTextColor(getResources().getColor(R.color.shenSize));
                hot.setTextColor(getResources().getColor(R.color.shenSize));
                call.setTextColor(getResources().getColor(R.color.white));
                ft.commitAllowingStateLoss();
                break;
            case R.id.LinBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Set only inside getLanMu's success callback; it holds the transaction that placed the first
     * NewsFragment.
     */
    FragmentTransaction fragmentTransaction;

    private void getLanMu() {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/column/list.do");
        params.addBodyParameter("parentId", columeID);
        // The request runs asynchronously, and its callbacks touch the views, so the labels appear
        // only after the response arrives.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", result + "");
                LanMu mLanMu = GetData.getData(LanMu.class, result);
                // The labels are mapped by position: result 1 goes to news, result 0 to hot, and
                // result 2 to call. For results [A, B, C], news reads "B", hot "A" and call "C".
                // Fewer than three results make get throw here.
                news.setText(mLanMu.getResult().get(1).getName());
                hot.setText(mLanMu.getResult().get(0).getName());
                call.setText(mLanMu.getResult().get(2).getName());
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();

                // The first content is a NewsFragment titled with result 1, the same name as the
                // news tab, and no tab colors are changed here.
                NewsFragment fNewsFragment = new NewsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", mLanMu.getResult().get(1).getName());
                fNewsFragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.tab_contents,
                        fNewsFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure only the message is toasted, so the tabs keep their layout text and
                // no fragment is placed until a tab is tapped.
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
