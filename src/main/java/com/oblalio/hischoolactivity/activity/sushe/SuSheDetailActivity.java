/*
 * Loads one dorm by id with a GET request and fills the page from the reply. When the join button
 * is shown, it posts the current user into that dorm and then calls getInfo again, so the member
 * list comes fresh from the server. Both requests use the id stored in initWidget. joinDorm also
 * needs UserCenter to hold the login set by LoginActivity.
 */
package com.oblalio.hischoolactivity.activity.sushe;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.api.Api;
import com.oblalio.hischoolactivity.api.Dorm;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.DormPersonnel;
import com.oblalio.hischoolactivity.bean.Member;
import com.oblalio.hischoolactivity.bean.MemberResult;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.utils.GetData;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 宿舍详情: "id" 为宿舍id; "type" 为 "1" (宿舍列表, 可加入) 或 "0" (我的宿舍)
 */
public class SuSheDetailActivity extends BaseActivity {

    /**
     * Dorm id from the intent. Both the info request and the join request send it.
     */
    private String id;

    private LinearLayout LinBack, images;

    private ImageView dormIco;

    private TextView dormName, dormAddress, dormSex, dormSize, content, creator, members;

    private Button join;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_sushe_detail);
        id = getIntent().getStringExtra("id");
        ((TextView) findViewById(R.id.title)).setText("宿舍详情");
        LinBack = (LinearLayout) findViewById(R.id.LinBack);
        images = (LinearLayout) findViewById(R.id.images);
        dormIco = (ImageView) findViewById(R.id.dormIco);
        dormName = (TextView) findViewById(R.id.dormName);
        dormAddress = (TextView) findViewById(R.id.dormAddress);
        dormSex = (TextView) findViewById(R.id.dormSex);
        dormSize = (TextView) findViewById(R.id.dormSize);
        content = (TextView) findViewById(R.id.content);
        creator = (TextView) findViewById(R.id.creator);
        members = (TextView) findViewById(R.id.members);
        join = (Button) findViewById(R.id.join);
        LinBack.setOnClickListener(this);
        join.setOnClickListener(this);
        // The button is shown only for the exact extra "1". Any other value, including a missing
        // one, hides it.
        join.setVisibility("1".equals(getIntent().getStringExtra("type")) ? View.VISIBLE : View.GONE);
        // The fetch starts after all views are bound, because onSuccess writes into them.
        getInfo();
    }

    private void getInfo() {
        RequestParams params = new RequestParams(Dorm.info);
        params.addBodyParameter("id", id);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Member mMember = GetData.getData(Member.class, result);
                // A reply with no result object counts as a failure. Its message is shown and the
                // views keep what they showed before.
                if (mMember.getResult() == null) {
                    mSVProgressHUD.showInfoWithStatus(mMember.getMessage());
                    return;
                }
                MemberResult dorm = mMember.getResult();
                dormName.setText(dorm.getDormName());
                dormAddress.setText(dorm.getDormAddress());
                dormSex.setText(dorm.getDormSex());
                // The size gets a suffix, so 4 is shown as "4人间".
                dormSize.setText(dorm.getDormSize() + "人间");
                content.setText(dorm.getContent());
                // A missing creator shows as empty text.
                creator.setText(dorm.getMemberUser() == null ? "" : dorm.getMemberUser().getUsername());
                String names = "";
                if (dorm.getDormPersonnel() != null) {
                    for (DormPersonnel p : dorm.getDormPersonnel()) {
                        // Usernames are joined with "、" only between names, so a and b give "a、b".
                        // With no personnel the line stays empty.
                        names += (names.equals("") ? "" : "、") + p.getMemberUser().getUsername();
                    }
                }
                members.setText(names);
                // Icon and image paths from the reply are prefixed with Api.Server to form the
                // URL.
                x.image().bind(dormIco, Api.Server + dorm.getDormIco(), imageOptions);
                // Clearing first keeps a reload, such as the one after joining, from adding the
                // thumbnails twice.
                images.removeAllViews();
                if (dorm.getImages() != null && !dorm.getImages().equals("")) {
                    // The images string is split on commas, so "a.jpg,b.jpg" makes two thumbnails.
                    for (String image : dorm.getImages().split(",")) {
                        ImageView v = new ImageView(SuSheDetailActivity.this);
                        // dip2px converts 80 dp to pixels for the screen's density, so each
                        // thumbnail is a fixed square.
                        images.addView(v, new LinearLayout.LayoutParams(DensityUtil.dip2px(80), DensityUtil.dip2px(80)));
                        x.image().bind(v, Api.Server + image, imageOptions);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void joinDorm() {
        RequestParams params = new RequestParams(Dorm.addMemberUserToDorm);
        params.addBodyParameter("dormId", id);
        // The member id is taken from UserCenter's login, so it must be set before join is
        // pressed.
        params.addBodyParameter("memberUserId", UserCenter.getmLogin().getResult().getId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Result resultData = GetData.getData(Result.class, result);
                mSVProgressHUD.showInfoWithStatus(resultData.getMessage());
                // The page reloads after any reply, so the member list shown is the server's, not
                // a local addition.
                getInfo();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.LinBack:
                finish();
                break;
            case R.id.join:
                joinDorm();
                break;
        }
    }
}
