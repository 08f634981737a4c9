/*
 * Shows one literary-art post with its comment list and lets the signed-in user like it, bookmark
 * it, comment on it, report it, share a fixed text, or open a chat with the author. initWidget
 * reads the post id from the launching intent, builds a header view placed above the comment list,
 * then fires four independent asynchronous requests: post detail, comments, like check and
 * bookmark check. Their callbacks fill the header, set the list adapter, and flip the string flags
 * zan and changeShouCang to "1", which widgetClick reads to refuse repeat likes and bookmarks.
 * Liking and bookmarking also wait until the detail request has stored mLiteratInfo, and a
 * successful comment post re-requests the comment list.
 */
package com.oblalio.hischoolactivity.activity.wenyu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.ChatActivityMy;
import com.oblalio.hischoolactivity.activity.JUBaoActivity;
import com.oblalio.hischoolactivity.adapter.MeiTuDetailAdapter;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.BaoLiaoDetailMessage;
import com.oblalio.hischoolactivity.bean.ColumnInfo;
import com.oblalio.hischoolactivity.bean.CommentInfo;
import com.oblalio.hischoolactivity.bean.LiteratInfo;
import com.oblalio.hischoolactivity.bean.MemberUser;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WenYuDetailActivity extends BaseActivity {

    //头布局控件
    private ImageView click, back;
    private TextView titless, name, school, time, content, num, title;
    private LinearLayout LinBack;
    /**
     * Starts at "0" and becomes "1" when either the bookmark-exists check or a bookmark add
     * succeeds; the collection click refuses to add again once it is "1". Nothing shown here sets
     * it back to "0".
     */
    private String changeShouCang = "0";
    /**
     * Like flag with the same "0"/"1" rule as changeShouCang, set by the like check or a
     * successful like, and read by the like click.
     */
    private String zan = "0";

    //底部控件
    private ImageView collections;
    private EditText pinglunContent;
    private TextView push;
    private LinearLayout collection;
    private ImageView share, report;
    private ListView List;

    /**
     * Inflated once and added as the list's header, so the post's title, author, body and like
     * count scroll together with the comments beneath them.
     */
    private View headView;
    private String id;
    private String titles;
    /**
     * Stays null until the detail request succeeds, so the like, bookmark and author-name clicks
     * check it and do nothing before the post has loaded.
     */
    private LiteratInfo mLiteratInfo;

    //定义表id
    private String messageId;
    //定义类型
    private String columnId;


    @Override
    public void initWidget() {
        setContentView(R.layout.fragment_wenyu_call);
        // Inflated with no parent because the ListView adopts it as a header later; it must exist
        // before initView runs, since initView passes it to addHeaderView.
        headView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_xin_li_hua_detail, null);
        id = getIntent().getStringExtra("id");
        titles = getIntent().getStringExtra("title");
        Log.e("===============", id);
        initView();
        initHeadView(headView);
        LinBack = (LinearLayout) headView.findViewById(R.id.LinBack);
        LinBack.setOnClickListener(this);
        back = (ImageView) headView.findViewById(R.id.back);
        back.setOnClickListener(this);
        title = (TextView) headView.findViewById(R.id.title);
        title.setText(titles);
        // messageId is simply the post id from the intent, while columnId is the fixed value "19";
        // the pair goes with comment, like, report and bookmark requests.
        messageId = id;
        columnId = "19";
        //获取信息详情数据
        getList(id);
        //获取评论数据
        getLists(id, columnId);

        //判断该用户有没有点赞
        panduanDianZan(columnId, messageId);

        //判断该用户有没有收藏
        panduanExist(messageId);
    }


    //fragment_wenyu_call的控件
    private void initView() {
        // These views belong to the activity's own layout, so this lookup only works after
        // setContentView has run.
        collections = (ImageView) findViewById(R.id.collections);
        pinglunContent = (EditText) findViewById(R.id.contents);
        push = (TextView) findViewById(R.id.push);
        collection = (LinearLayout) findViewById(R.id.collection);
        share = (ImageView) findViewById(R.id.share);
        report = (ImageView) findViewById(R.id.report);
        push.setOnClickListener(this);
        collection.setOnClickListener(this);
        share.setOnClickListener(this);
        report.setOnClickListener(this);
        List = (ListView) findViewById(R.id.list);
        // The header is attached here, before any adapter exists; the adapter is only set later in
        // the getLists callback, an order that older platform versions require for header views.
        List.addHeaderView(headView, null, true);
    }


    //初始化headview的控件
    private void initHeadView(View v) {
        // Only the like icon and the author name get listeners here; the text views are filled by
        // the detail callback.
        click = (ImageView) v.findViewById(R.id.click);
        click.setOnClickListener(this);
        titless = (TextView) v.findViewById(R.id.titless);
        name = (TextView) v.findViewById(R.id.name);
        school = (TextView) v.findViewById(R.id.schoolss);
        time = (TextView) v.findViewById(R.id.time);
        content = (TextView) v.findViewById(R.id.content);
        num = (TextView) v.findViewById(R.id.num);
        name.setOnClickListener(this);
    }

    //点击的方法
    @Override
    public void widgetClick(View v) {
        // Every listener registered with this activity arrives here and is routed by view id.
        switch (v.getId()) {
            case R.id.share:
                //分享
                Intent intent = new Intent();
                // Shares a fixed plain-text string through the system chooser, not the post's
                // title or content.
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "www.baidu.com");
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "分享到"));
                break;
            case R.id.report:
                //举报
                Bundle b = new Bundle();
                // The report screen receives the same messageId and columnId pair used for
                // comments and likes.
                b.putString("messageId", messageId);
                b.putString("columnId", columnId);
                Tools.bundle(getApplicationContext(), JUBaoActivity.class, b);
                break;
            case R.id.collection:
                //收藏
                if (changeShouCang.equals("1")) {
                    mSVProgressHUD.showInfoWithStatus("请不要重复收藏");
                    return;
                } else if (mLiteratInfo != null) {
                    // The bookmark uses the loaded title, an empty icon, the post body as its
                    // introduction, columnId as its category and the module name "literatArt".
                    fabuInfo(messageId, mLiteratInfo.getResult().getTitle(), "", mLiteratInfo.getResult().getContent(), columnId, "literatArt");
                }
                break;
            case R.id.click:
                //点赞
                if (zan.equals("1")) {
                    mSVProgressHUD.showInfoWithStatus("请勿重复点赞！");
                    return;
                } else if (mLiteratInfo != null) {
                    // Sends type "1" with clickType "1", the same pair panduanDianZan asks about,
                    // plus empty content and grade.
                    communalClick(messageId, columnId, "1", "1", "", "");
                }
                break;
            case R.id.back:
            case R.id.LinBack:
                finish();
                break;
            case R.id.push:
                //留言
                //日期格式化
                Log.e("===============", "==========");
                // The pattern keeps only year, month and day, so the publish time stored with the
                // comment has no time of day.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                //构建实体类对象

                CommentInfo mCommentInfo = new CommentInfo();
                ColumnInfo column = new ColumnInfo();
                column.setId(columnId);
                mCommentInfo.setColumn(column);
                mCommentInfo.setContent(pinglunContent.getText().toString());
                mCommentInfo.setFraction(0);
                mCommentInfo.setMessageId(messageId);
                mCommentInfo.setPublishTime(df.format(new Date()).toString());
                MemberUser mtMemberUser = new MemberUser();
                // The author is a MemberUser holding only the logged-in user's id, so UserCenter
                // must already hold a login result here.
                mtMemberUser.setId(UserCenter.getmLogin().getResult().getId());
                mCommentInfo.setPublishUser(mtMemberUser);
                getFaBu(mCommentInfo);

                break;
            case R.id.name:
                // Author and school data only exist once the detail request has succeeded.
                if (mLiteratInfo == null) {
                    break;
                }
                Intent chat = new Intent(getApplicationContext(),ChatActivityMy.class);
                chat.putExtra("tagname",mLiteratInfo.getResult().getAuthor().getId());
                chat.putExtra("username",mLiteratInfo.getResult().getAuthor().getUsername());
                chat.putExtra("school",mLiteratInfo.getResult().getSchool().getName());
                // A missing icon on either side is replaced by the path "/upload" before
                // ChatActivityMy is started.
                if (mLiteratInfo.getResult().getAuthor().getIcon()!=null){
                    chat.putExtra("icon",mLiteratInfo.getResult().getAuthor().getIcon());
                }else {
                    chat.putExtra("icon","/upload");
                }
                // The "My" extras describe the signed-in user, while the extras without that
                // prefix describe the post's author.
                chat.putExtra("Mytagname", UserCenter.getmLogin().getResult().getId());
                chat.putExtra("Myusername", UserCenter.getmLogin().getResult().getUsername());
                chat.putExtra("Myschool", UserCenter.getmLogin().getResult().getSchool().getName());
                if (UserCenter.getmLogin().getResult().getIcon()!=null){
                    chat.putExtra("Myicon", UserCenter.getmLogin().getResult().getIcon());
                }else {
                    chat.putExtra("Myicon","/upload");
                }
                startActivity(chat);
                break;
        }

    }


    //获取评论
    private void getLists(String id, String columnId) {
        // Fetches the comments for a post and column; each success builds a new MeiTuDetailAdapter
        // and replaces the list's adapter, which is how getFaBu refreshes the list after posting.
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/comment/list.do");
        params.addBodyParameter("messageId", id);
        params.addBodyParameter("columnId", columnId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                BaoLiaoDetailMessage mBaoLiaoDetailMessage = GetData.getData(BaoLiaoDetailMessage.class, result);
                // getResult of the parsed reply is the comment data handed to the adapter,
                // together with imageOptions for loading pictures.
                MeiTuDetailAdapter adapter = new MeiTuDetailAdapter(getApplicationContext(), mBaoLiaoDetailMessage.getResult(), imageOptions);
                List.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures and cancellations only show a toast on the application context; the
                // list keeps whatever adapter it already had.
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


    //请求详情信息数据
    private void getList(String id) {
        // Loads the post itself; nothing is stored or shown unless the request succeeds.
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/literatArt/literatInfo.do");
        params.addBodyParameter("id", id);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                // Stored before the views are filled; from here on the like, bookmark and
                // author-name clicks can act.
                mLiteratInfo = GetData.getData(LiteratInfo.class, result);
                titless.setText(mLiteratInfo.getResult().getTitle());
                name.setText(mLiteratInfo.getResult().getAuthor().getUsername());
                school.setText(mLiteratInfo.getResult().getSchool().getName());
                time.setText(mLiteratInfo.getResult().getPublishTime());
                content.setText(mLiteratInfo.getResult().getContent());
                // num now holds the like count as text, and communalClick later parses it to add
                // one.
                num.setText(mLiteratInfo.getResult().getHighClicked());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    //点赞
    public void communalClick(String messageId, String columnId, String type, String clickType, String content, String grade) {
        // Posts a like (or another interaction chosen by type and clickType) for the signed-in
        // user, whose id comes from UserCenter.
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/infoItems/communalClick.do");
        params.addBodyParameter("messageId", messageId);
        params.addBodyParameter("columnId", columnId);
        params.addBodyParameter("memberUserId", UserCenter.getmLogin().getResult().getId());
        params.addBodyParameter("type", type);
        params.addBodyParameter("clickType", clickType);
        params.addBodyParameter("content", content);
        params.addBodyParameter("grade", grade);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Result mResult = GetData.getData(Result.class, result);
                // Only code "200" updates the screen: the icon changes, the shown count rises
                // locally (for example "5" becomes "6") with no refetch, and zan becomes "1". Any
                // other code changes nothing.
                if (mResult.getCode().equals("200")) {
                    click.setBackgroundResource(R.mipmap.supportafter);
                    num.setText("" + (Integer.parseInt(num.getText().toString()) + 1));
                    Toast.makeText(getApplicationContext(), "点赞成功", Toast.LENGTH_LONG).show();
                    zan = "1";
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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


    //判断该用户是否点过赞
    private void panduanDianZan(String columnId, String messageId) {
        // Asks whether the signed-in user already has a type "1", clickType "1" record for this
        // post; a result string of "true" marks the post as liked.
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/infoItems/checkExist.do");
        params.addBodyParameter("columnId", columnId);
        params.addBodyParameter("memberUserId", UserCenter.getmLogin().getResult().getId());
        params.addBodyParameter("messageId", messageId);
        params.addBodyParameter("type", "1");
        params.addBodyParameter("clickType", "1");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Result result1 = GetData.getData(Result.class, result);
                if (result1.getResult().equals("true")) {
                    click.setBackgroundResource(R.mipmap.supportafter);
                    // Disabling the icon stops its taps from reaching widgetClick, whereas after a
                    // like made here the icon stays enabled and the zan check blocks repeats
                    // instead.
                    click.setClickable(false);
                    zan = "1";
                }
            }

            // Errors are ignored, leaving zan at "0", so a later tap still tries to like.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //收藏网络请求
    private void fabuInfo(String infoId, String titles, String icon, String introduction, String cat, String module) {
        // Posts a bookmark; code "200" shows the server's message, swaps the icon and sets
        // changeShouCang, and any other code shows a generic retry notice.
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/collection/add.do");
        params.addBodyParameter("infoId", infoId);
        params.addBodyParameter("title", titles);
        params.addBodyParameter("icon", icon);
        params.addBodyParameter("introduction", introduction);
        params.addBodyParameter("cat", cat);
        params.addBodyParameter("module", module);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Result mResult = GetData.getData(Result.class, result);
                if (mResult.getCode().equals("200")) {
                    mSVProgressHUD.showInfoWithStatus(mResult.getMessage());
                    collections.setBackgroundResource(R.mipmap.collectioned);
                    changeShouCang = "1";
                } else {
                    mSVProgressHUD.showInfoWithStatus("请稍后再试");
                }
            }

            // Network failures and cancellations are silent, so the bookmark icon and flag stay
            // unchanged.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    //判断用户是不是已经收藏
    private void panduanExist(String messageId) {
        // Checks by post id alone whether a bookmark exists; "true" marks it as bookmarked, and
        // any other reply or a failure leaves changeShouCang at "0".
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/collection/exist.do");
        params.addBodyParameter("infoId", messageId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Result result1 = GetData.getData(Result.class, result);
                if (result1.getResult().equals("true")) {
                    collections.setBackgroundResource(R.mipmap.collectioned);
                    changeShouCang = "1";
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }



    //发布留言
    private void getFaBu(CommentInfo mCommentInfo) {
        // The whole CommentInfo is serialized by Gson and sent as a single form field named
        // "commentInfo".
        Gson gson = new Gson();
        String json = gson.toJson(mCommentInfo);
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/comment/save.do");
        params.addBodyParameter("commentInfo", json);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                Result result1 = GetData.getData(Result.class, result);
                // Success here is judged by the result string "true", not by the code "200" that
                // communalClick and fabuInfo test.
                if (result1.getResult().equals("true")) {
                    mSVProgressHUD.showInfoWithStatus("发布成功");
                    // Reloads the comments using the activity fields, so the new comment appears
                    // once the list request returns.
                    getLists(messageId, columnId);
                    pinglunContent.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's state; right after typing it is
                    // normally showing, so this call normally hides it.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    mSVProgressHUD.showInfoWithStatus("请稍后再试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged; the typed text stays in the box so it can be sent again.
                Log.e("=================", "" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

}
