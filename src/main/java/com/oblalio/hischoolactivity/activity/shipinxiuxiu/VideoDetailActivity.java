/*
 * Shows one video post: a header view inflated from its own layout holds the title, publisher,
 * date, like count, introduction and a nested media list, and it sits above the comments in the
 * outer ListView. initWidget starts asynchronous xUtils requests for the post detail, its
 * comments, whether it is already collected and whether the current user already liked it. Each
 * callback fills views or sets the string flags zan and changeShouCang, which widgetClick reads to
 * refuse a repeated like or collect. Clicks route through widgetClick to chat with the poster,
 * like, post a comment, collect, share, report or close. A successful comment post reloads the
 * comment list, and onPause releases all video players.
 */
package com.oblalio.hischoolactivity.activity.shipinxiuxiu;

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
import com.oblalio.hischoolactivity.adapter.BaoLiaoListAdapter;
import com.oblalio.hischoolactivity.adapter.VideoListDetailAdapter;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.BaoLiaoDetailMessage;
import com.oblalio.hischoolactivity.bean.BaoLiaoDetailMessageResult;
import com.oblalio.hischoolactivity.bean.ColumnInfo;
import com.oblalio.hischoolactivity.bean.CommentInfo;
import com.oblalio.hischoolactivity.bean.ImageViewURL;
import com.oblalio.hischoolactivity.bean.MemberUser;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.bean.VideosResultRowsDetail;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.utils.Tools;
import com.oblalio.hischoolactivity.view.MyListView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * mSVProgressHUD and imageOptions, used below but not declared here, are inherited from the base
 * class chain.
 */
public class VideoDetailActivity extends BaseActivity {

    /**
     * Comment adapter, rebuilt from scratch by every comment load.
     */
    private BaoLiaoListAdapter adapter;
    /**
     * Inflated without a parent and attached only as the ListView header at the end of initWidget.
     */
    private View HeadView;

    private ListView list;

    /**
     * Read from the "videId" intent extra and reused as messageId for every request.
     */
    private String videId;
    private ImageView back;
    private TextView titless;
    private TextView name;
    private TextView time;
    private TextView num;
    private TextView content;
    private TextView title;
    private MyListView mList;
    /**
     * Filled only in the detail callback by appending parsed media entries, then handed to
     * VideoListDetailAdapter.
     */
    List<ImageViewURL> mImageList = new ArrayList<>();
    private TextView push;
    private EditText pinglunContent;
    private ImageView collections;
    private String titles;
    private LinearLayout LinBack;
    private LinearLayout collection;
    private ImageView share;
    private ImageView report;
    private String messageId;
    private String columnId;
    private ImageView click;
    VideosResultRowsDetail mVideosResultRowsDetail;
    /**
     * Every loaded comment page is appended here, while the adapter is built from the latest
     * response alone.
     */
    List<BaoLiaoDetailMessageResult> results = new ArrayList<>();
    private BaoLiaoDetailMessage mBaoLiaoDetailMessage;
    /**
     * Becomes "1" only after a collect request in this screen returns code "200"; the collection
     * click checks it.
     */
    private String changeShouCang = "0";
    /**
     * Becomes "1" when the like check reports "true" or a like request returns code "200".
     */
    private String zan = "0";


    @Override
    public void initWidget() {
        // This layout holds the outer list and the bottom bar (comment input, push, collection,
        // share, report); those views are looked up on the activity, while the header's views are
        // looked up on HeadView.
        setContentView(R.layout.fragment_listview_call);
        titles = getIntent().getStringExtra("title");

        // Views inside the header must be found through HeadView, because activity findViewById
        // cannot reach them until the header is attached.
        HeadView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_video_detail, null);
        list = (ListView) findViewById(R.id.list);
        videId = getIntent().getStringExtra("videId");
        // The message id is the video id, and the column id is the fixed "13" that the like,
        // comment, collect and report calls all send.
        messageId = videId;
        columnId = 13 + "";
        // These callbacks touch collections and click, which are assigned further down; this
        // relies on the responses arriving after initWidget has finished.
        panduanExist(messageId);
        panduanDianZan(columnId,messageId);

        push = (TextView) findViewById(R.id.push);
        pinglunContent = (EditText) findViewById(R.id.contents);
        collections = (ImageView) findViewById(R.id.collections);
        collection = (LinearLayout) findViewById(R.id.collection);
        share = (ImageView) findViewById(R.id.share);
        report = (ImageView) findViewById(R.id.report);


        titless = (TextView) HeadView.findViewById(R.id.titless);
        name = (TextView) HeadView.findViewById(R.id.name);
        time = (TextView) HeadView.findViewById(R.id.time);
        num = (TextView) HeadView.findViewById(R.id.num);
        content = (TextView) HeadView.findViewById(R.id.content);
        title = (TextView) HeadView.findViewById(R.id.title);
        mList = (MyListView) HeadView.findViewById(R.id.list);
        title.setText(titles);
        back = (ImageView) HeadView.findViewById(R.id.back);
        click = (ImageView) HeadView.findViewById(R.id.click);
        LinBack = (LinearLayout) HeadView.findViewById(R.id.LinBack);

        // Every listener is this activity; widgetClick switches on the view id.
        LinBack.setOnClickListener(this);
        back.setOnClickListener(this);
        click.setOnClickListener(this);
        push.setOnClickListener(this);
        collection.setOnClickListener(this);
        share.setOnClickListener(this);
        report.setOnClickListener(this);
        name.setOnClickListener(this);
        // The one-argument overload loads the video detail into the header; the two-argument
        // overload loads the comments for video id and column "13".
        getList(videId);
        getList(videId, 13 + "");

        panduanExist(messageId);

        // The header is added here, before the comment callback sets any adapter on the list.
        list.addHeaderView(HeadView, null, true);


    }


    @Override
    public void widgetClick(View v) {
        // Each case is keyed by the id of the view that was tapped.
        switch (v.getId()) {
            case R.id.name:
                // The detail request may not have answered yet, and the poster data below comes
                // only from it.
                if (mVideosResultRowsDetail == null) {
                    break;
                }
                // The chat screen receives the poster's id, username, school name and icon plus
                // the same four fields of the logged-in user under "My"-prefixed keys; a null icon
                // is sent as "/upload".
                Intent intent = new Intent(getApplicationContext(), ChatActivityMy.class);
                intent.putExtra("tagname", mVideosResultRowsDetail.getResult().getPoster().getId());
                intent.putExtra("username", mVideosResultRowsDetail.getResult().getPoster().getUsername());
                intent.putExtra("school", mVideosResultRowsDetail.getResult().getPoster().getSchool()
                        .getName());
                if (mVideosResultRowsDetail.getResult().getPoster().getIcon() != null) {
                    intent.putExtra("icon", mVideosResultRowsDetail.getResult().getPoster().getIcon());
                } else {
                    intent.putExtra("icon", "/upload");
                }
                intent.putExtra("Mytagname", UserCenter.getmLogin().getResult().getId());
                intent.putExtra("Myusername", UserCenter.getmLogin().getResult().getUsername());
                intent.putExtra("Myschool", UserCenter.getmLogin().getResult().getSchool().getName());
                if (UserCenter.getmLogin().getResult().getIcon() != null) {
                    intent.putExtra("Myicon", UserCenter.getmLogin().getResult().getIcon());
                } else {
                    intent.putExtra("Myicon", "/upload");
                }
                startActivity(intent);
                break;
            case R.id.click:
                // zan can be "1" either from the initial like check or from a like made earlier in
                // this screen.
                if (zan.equals("1")) {
                    mSVProgressHUD.showInfoWithStatus("请勿重复点赞！");
                } else {
                    // Sends type "1" and clickType "1", the same pair panduanDianZan checks, with
                    // empty content and grade.
                    communalClick(videId, 13 + "", "1", "1", "", "");
                }
                break;
            case R.id.push:
                // The publish time is only the date, formatted in the device's default time zone.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                // The comment carries column, text, fraction 0, message id, date and the logged-in
                // user id; the text is sent as typed, even when empty.
                CommentInfo mCommentInfo = new CommentInfo();
                ColumnInfo column = new ColumnInfo();
                column.setId(columnId);
                mCommentInfo.setColumn(column);
                mCommentInfo.setContent(pinglunContent.getText().toString());
                mCommentInfo.setFraction(0);
                mCommentInfo.setMessageId(messageId);
                mCommentInfo.setPublishTime(df.format(new Date()).toString());
                MemberUser mtMemberUser = new MemberUser();
                mtMemberUser.setId(UserCenter.getmLogin().getResult().getId());
                mCommentInfo.setPublishUser(mtMemberUser);
                getFaBu(mCommentInfo);
                break;
            case R.id.collection:
                // changeShouCang is set only by a successful fabuInfo call in this screen.
                if (changeShouCang.equals("1")) {
                    mSVProgressHUD.showInfoWithStatus("请不要重复收藏");
                } else if (mVideosResultRowsDetail != null) {
                    // Collecting needs the loaded detail for its title and introduction; the icon
                    // is sent empty and the module as "video".
                    fabuInfo(messageId, mVideosResultRowsDetail.getResult().getTitle(), "",
                            mVideosResultRowsDetail.getResult().getIntroduction(), columnId, "video");
                }
                break;
            case R.id.share:
                // Shares a fixed plain-text string through the system chooser, which shows the app
                // list on every share.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "www.baidu.com");
                shareIntent.setType("text/plain");
                //设置分享列表的标题，并且每次都显示分享列表
                startActivity(Intent.createChooser(shareIntent, "分享到"));
                break;
            case R.id.report:
                // The report screen gets the message and column ids through Tools.bundle.
                Bundle bundle = new Bundle();
                bundle.putString("messageId", messageId);
                bundle.putString("columnId", columnId);
                Tools.bundle(getApplicationContext(), JUBaoActivity.class, bundle);
                break;
            // Both the header's back icon and its enclosing layout close the screen.
            case R.id.back:
            case R.id.LinBack:
                finish();
                break;
            default:
                break;
        }
    }

    // 收藏信息
    private void fabuInfo(String infoId, String titles, String icon, String introduction, String cat, String module) {
        // Each argument is logged at error level before the request is built.
        Log.e("==========000000000", infoId);
        Log.e("==========000000000", titles);
        Log.e("==========000000000", icon);
        Log.e("==========000000000", introduction);
        Log.e("==========000000000", cat);
        Log.e("==========000000000", module);
        // All six values go as form body fields in a POST.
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
                Log.e("========-----", result);
                // Only code "200" switches the icon and sets changeShouCang; the server message is
                // shown for any parsed response.
                Result mResult = GetData.getData(Result.class, result);
                if(mResult.getCode().equals("200")){
                    collections.setBackgroundResource(R.mipmap.collectioned);
                    changeShouCang="1";
                }
                mSVProgressHUD.showInfoWithStatus(mResult.getMessage());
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only defers to the superclass; this screen builds its views in initWidget.
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops any JCVideoPlayer playback when the screen is paused, so video does not keep
        // playing behind other screens.
        JCVideoPlayer.releaseAllVideos();

    }

    /**
     * GET request with messageId and columnId; each call replaces the list's adapter with one
     * built from the newest response.
     */
    private void getList(String messageId, String columnId) {
        RequestParams params = new RequestParams(
                "https://203.0.113.10/oblaLio/api/comment/list.do");
        params.addBodyParameter("messageId", messageId);
        params.addBodyParameter("columnId", columnId);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("==44================", result);
                mBaoLiaoDetailMessage = GetData.getData(BaoLiaoDetailMessage.class, result);
                // The adapter is given the response's own list, not the accumulated results list.
                results.addAll(mBaoLiaoDetailMessage.getResult());
                adapter = new BaoLiaoListAdapter(getApplicationContext(), mBaoLiaoDetailMessage.getResult(),
                        imageOptions);
                // Replacing the adapter keeps the header view, which was added to the ListView
                // itself.
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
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

    /**
     * GET request by video id; the callback fills the header and builds the media list from the
     * comma-separated videos field.
     */
    private void getList(String videId) {
        RequestParams params = new RequestParams(
                "https://203.0.113.10/oblaLio/api/video/get.do");
        params.addBodyParameter("id", videId);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("======6666===========", "" + result);
                mVideosResultRowsDetail = GetData.getData(VideosResultRowsDetail.class, result);
                titless.setText(mVideosResultRowsDetail.getResult().getTitle());
                name.setText(mVideosResultRowsDetail.getResult().getPublisher());
                // The like count is shown as the raw text from getUp; communalClick later parses
                // this text as an integer.
                num.setText(mVideosResultRowsDetail.getResult().getUp());
                // Only the text before the first space is shown, so "yyyy-MM-dd HH:mm:ss" displays
                // as just its date part.
                String[] timeParts = mVideosResultRowsDetail.getResult().getTime().split(" ");
                time.setText(timeParts[0]);
                content.setText(mVideosResultRowsDetail.getResult().getIntroduction());
                String results = mVideosResultRowsDetail.getResult().getVideos();
                String url;
                String urls;
                ImageViewURL m;
                // mp4 entries get a thumbnail url: the name without ".mp4" plus "1.jpg"
                if (results != null) {
                    String[] bss = results.split(",");
                    Log.e("================", bss.length + "");
                    if (bss.length == 0) {
                        url = results;
                        if (url.substring(url.length() - 3, url.length()).equals("mp4")) {
                            urls = url.substring(0, url.length() - 4) + "1.jpg";
                            m = new ImageViewURL();
                            m.setUrl(url);
                            m.setText(urls);
                            m.setType("1");
                            mImageList.add(m);
                        } else {
                            String urlss = bss[0];
                            m = new ImageViewURL();
                            m.setUrl(urlss);
                            mImageList.add(m);
                        }
                    } else {


                        // Entries shorter than 3 characters are skipped because the suffix test
                        // reads the last three characters.
                        for (int i = 0; i < bss.length; i++) {
                            if (bss[i].length() < 3) {
                                continue;
                            }
                            m = new ImageViewURL();
                            // The test is case-sensitive: "a/b.mp4" gives type "1", url "a/b.mp4"
                            // and text "a/b1.jpg", while "a/c.png" gives type "0" with just the
                            // url.
                            if (bss[i].toString()
                                    .substring(bss[i].toString().length() - 3, bss[i].length())
                                    .equals("mp4")) {
                                String urlsss = bss[i].toString().substring(0,
                                        bss[i].toString().length() - 4) + "1.jpg";
                                m.setType("1");
                                m.setUrl(bss[i].toString());
                                m.setText(urlsss);
                            } else {

                                String urlssss = bss[i];
                                m.setUrl(urlssss);
                                m.setType("0");
                            }
                            mImageList.add(m);
                        }
                    }
                }
                // The nested adapter gets the activity itself as context together with the
                // inherited imageOptions.
                VideoListDetailAdapter adapter = new VideoListDetailAdapter(VideoDetailActivity.this,
                        mImageList, imageOptions);
                mList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures on the detail request are shown to the user as a long toast
                // with the exception message.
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

    /**
     * POSTs a click record for the logged-in user; the caller chooses type and clickType, and this
     * screen only sends the like pair.
     */
    public void communalClick(String messageId, String columnId, String type, String clickType, String content,
            String grade) {
        RequestParams params = new RequestParams(
                "https://203.0.113.10/oblaLio/api/infoItems/communalClick.do");
        params.addBodyParameter("messageId", messageId);
        params.addBodyParameter("columnId", columnId);
        params.addBodyParameter("memberUserId", UserCenter.getmLogin().getResult().getId());
        params.addBodyParameter("type", type);
        params.addBodyParameter("clickType", clickType);// 点赞
        params.addBodyParameter("content", content);
        params.addBodyParameter("grade", grade);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Result mResult = GetData.getData(Result.class, result);
                // On code "200" the icon changes, zan is set and the shown count goes up by one,
                // for example "12" becomes "13"; other codes change nothing.
                if(mResult.getCode().equals("200")){
                    click.setBackgroundResource(R.mipmap.supportafter);
                    zan = "1";
                    num.setText((Integer.parseInt(num.getText().toString()) + 1) + "");
                    Toast.makeText(getApplicationContext(), "点赞成功", Toast.LENGTH_LONG).show();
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

    /**
     * Asks whether this message id is already collected; a result whose text is "true" only
     * switches the icon and leaves changeShouCang untouched.
     */
    private void panduanExist(String messageId) {
        RequestParams params = new RequestParams(
                "https://203.0.113.10/oblaLio/api/collection/exist.do");
        params.addBodyParameter("infoId", messageId);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("==== 判断是否收藏过=", result);
                Result result1 = GetData.getData(Result.class, result);
                if (result1.getResult().toString().equals("true")) {
                    collections.setBackgroundResource(R.mipmap.collectioned);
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

    /**
     * Checks for an existing like by the logged-in user with the same type and clickType that
     * communalClick sends.
     */
    private void panduanDianZan(String columnId, String messageId) {
        RequestParams params = new RequestParams(
                "https://203.0.113.10/oblaLio/api/infoItems/checkExist.do");
        params.addBodyParameter("columnId", columnId);
        params.addBodyParameter("memberUserId", UserCenter.getmLogin().getResult().getId());
        params.addBodyParameter("messageId", messageId);
        params.addBodyParameter("type", "1");
        params.addBodyParameter("clickType", "1");// 点赞

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Result result1 = GetData.getData(Result.class, result);
                // When already liked, the icon switches, the like view is made unclickable and zan
                // is set, so no like request can be sent.
                if (result1.getResult().equals("true")) {
                    click.setBackgroundResource(R.mipmap.supportafter);
                    click.setClickable(false);
                    zan = "1";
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

    /**
     * The whole CommentInfo is serialized with Gson and sent as a single JSON form field named
     * "commentInfo".
     */
    private void getFaBu(CommentInfo mCommentInfo) {
        Gson gson = new Gson();
        String json = gson.toJson(mCommentInfo);
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/comment/save.do");
        params.addBodyParameter("commentInfo", json);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", result + "");
                Result result1 = GetData.getData(Result.class, result);
                // On success the comment list is reloaded with the activity's messageId and
                // columnId, which replaces the adapter.
                if (result1.getResult().equals("true")) {
                    mSVProgressHUD.showInfoWithStatus("发布成功");
                    getList(messageId, columnId);
                } else {
                    mSVProgressHUD.showInfoWithStatus("请稍后再试");
                }
                // The input is cleared and the soft keyboard is toggled whether or not the post
                // succeeded.
                pinglunContent.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged, so the typed text stays in the input and the
                // user gets no message.
                Log.e("=================", ex.getMessage() + "");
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
