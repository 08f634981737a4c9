/*
 * Shows one thought post and its comments in a single scrolling list, with the post's details in a
 * header view above the comment rows. On start it fires four independent asynchronous requests:
 * the post details, the comment list, whether the logged-in user already liked the post, and
 * whether it is already collected. The callbacks fill the header views and set two string flags,
 * zan and changeShouCang, which the click handler reads to refuse repeat likes and collects. The
 * ThoughtDetail field stays null until the detail request succeeds, so the like, collect and chat
 * actions do nothing before then. A successful comment post reloads the comment list.
 */
package com.oblalio.hischoolactivity.activity.xinlihua;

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
import com.oblalio.hischoolactivity.bean.MemberUser;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.bean.ThoughtDetail;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Every clickable view here registers the activity itself as its listener, and widgetClick picks
 * the action by view id.
 */
public class XinLiHuaDetailActivity extends BaseActivity {

    private LinearLayout LinBack;
    private ImageView back;
    /**
     * The comment ListView, whose header is headView; its adapter is replaced each time the
     * comment list loads.
     */
    private ListView List;
    private ImageView click;
    /**
     * Inflated from activity_xin_li_hua_detail and attached as the list header, so the detail
     * TextViews and the back and like buttons must be looked up in this view rather than in the
     * activity's content.
     */
    private View headView;
    /**
     * The post id from the intent extra "id"; it is copied into messageId and used by every
     * request.
     */
    private String id;
    private TextView titless;
    private TextView name;
    private TextView school;
    private TextView time;
    private TextView content;
    private TextView num;
    /**
     * The field has the same name as its type; it holds the parsed detail response and is null
     * until getList succeeds.
     */
    ThoughtDetail ThoughtDetail;
    private TextView title;
    private String titles;
    private ImageView collections;
    private LinearLayout collection;
    //点赞和评论
    private EditText pinglunContent;
    private TextView push;
    /**
     * Fixed to "21" in initWidget and sent with the comment list, like, like check, comment save,
     * collection (as "cat") and report requests.
     */
    private String columnId;
    private String messageId;
    //改变收藏的样式
    private String changeShouCang = "0";
    /**
     * Like flag with the same "0"/"1" convention, set to "1" by panduanDianZan or a successful
     * communalClick.
     */
    private String zan = "0";
    //分享
    private ImageView share;
    //举报
    private ImageView report;

    @Override
    public void initWidget() {
        // The content layout must be set before initView, because its findViewById calls look in
        // this layout.
        setContentView(R.layout.fragment_listview_call);
        // The header is inflated before initView runs, since initView passes headView to
        // addHeaderView.
        headView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_xin_li_hua_detail, null);
        id = getIntent().getStringExtra("id");
        titles = getIntent().getStringExtra("title");

        // Binds the bottom bar and adds the header to the list; initHeadView then binds the views
        // inside that header.
        initView();
        //设置ListView头部
        initHeadView(headView);
        //返回按键
        back = (ImageView) headView.findViewById(R.id.back);
        back.setOnClickListener(this);
        LinBack = (LinearLayout) headView.findViewById(R.id.LinBack);
        LinBack.setOnClickListener(this);
        //设置标题
        title = (TextView) headView.findViewById(R.id.title);
        title.setText(titles);
        // The message id equals the post id passed in the intent.
        messageId = id;
        columnId = "21";
        //获取详情
        getList(id);
        //获取评论列表
        getLists(id, columnId);
        //判断是否已经点过赞
        panduanDianZan(columnId, messageId);
        //判断是否已经收藏过
        panduanExist(messageId);

    }

    /**
     * Binds the comment input, send, collect, share and report views from the activity layout and
     * registers their clicks.
     */
    private void initView() {
        collections = (ImageView) findViewById(R.id.collections);
        pinglunContent = (EditText) findViewById(R.id.contents);
        push = (TextView) findViewById(R.id.push);
        collection = (LinearLayout) findViewById(R.id.collection);
        share = (ImageView) findViewById(R.id.share);
        report = (ImageView) findViewById(R.id.report);
        //设置点击事件
        push.setOnClickListener(this);
        collection.setOnClickListener(this);
        share.setOnClickListener(this);
        report.setOnClickListener(this);
        List = (ListView) findViewById(R.id.list);
        // The header is added before any adapter is set; older Android versions only allow
        // addHeaderView before setAdapter, and the adapter here arrives later from getLists.
        List.addHeaderView(headView, null, true);

    }

    /**
     * Looks up the like button and the detail TextViews inside the inflated header, not the
     * activity layout.
     */
    private void initHeadView(View view) {
        click = (ImageView) view.findViewById(R.id.click);
        click.setOnClickListener(this);

        titless = (TextView) view.findViewById(R.id.titless);
        name = (TextView) view.findViewById(R.id.name);
        school = (TextView) view.findViewById(R.id.schoolss);
        time = (TextView) view.findViewById(R.id.time);
        content = (TextView) view.findViewById(R.id.content);
        num = (TextView) view.findViewById(R.id.num);

        // Tapping the poster name opens a chat with that poster, handled under R.id.name in
        // widgetClick.
        name.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        // Back and LinBack fall through to the same finish call.
        switch (v.getId()) {
            //返回键
            case R.id.back:
            case R.id.LinBack:
                finish();
                break;
            //点击用户名进入聊天页面
            case R.id.name:
                // The anonymous check uses the displayed name: getList writes this placeholder
                // when the post's anonymous flag is "1", so chat is refused for anonymous posts.
                if (name.getText().toString().equals("匿名")) {
                    mSVProgressHUD.showInfoWithStatus("不能聊天哦");
                } else if (ThoughtDetail != null) {
                    // Passes the poster's id, username, school name and icon, then the same four
                    // values for the logged-in user under keys prefixed "My"; a null icon on
                    // either side is sent as "/upload".
                    Intent intent = new Intent(getApplicationContext(), ChatActivityMy.class);
                    intent.putExtra("tagname", ThoughtDetail.getResult().getPoster().getId());
                    intent.putExtra("username", ThoughtDetail.getResult().getPoster().getUsername());
                    intent.putExtra("school", ThoughtDetail.getResult().getPoster().getSchool().getName());
                    if (ThoughtDetail.getResult().getPoster().getIcon() != null) {
                        intent.putExtra("icon", ThoughtDetail.getResult().getPoster().getIcon());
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
                }
                break;
            //点赞
            case R.id.click:
                // If the like flag is already set, only a message is shown and no request is sent.
                if (zan.equals("1")) {
                    mSVProgressHUD.showInfoWithStatus("请勿重复点赞！");
                } else if (ThoughtDetail != null) {
                    // Type "1" and clickType "1" mark a like, the same pair panduanDianZan checks;
                    // content and grade are sent empty.
                    communalClick(messageId, columnId, "1", "1", "", "");
                }
                break;
            //评论
            case R.id.push:
                Log.e("===============", "==========");
                // The publish time carries only the date, with no time of day.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                // Builds the comment from the input text, the fixed column, the post id, a
                // fraction of 0 and a user object holding only the logged-in user's id.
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
                // getFaBu serializes this object to JSON and posts it.
                getFaBu(mCommentInfo);
                break;
            //收藏
            case R.id.collection:
                // A post already collected is not collected again; only a message is shown.
                if (changeShouCang.equals("1")) {
                    mSVProgressHUD.showInfoWithStatus("请不要重复收藏");
                } else if (ThoughtDetail != null) {
                    // Collects with the post title, an empty icon, the post content as
                    // introduction, the column id as category and "thought" as module.
                    fabuInfo(messageId, ThoughtDetail.getResult().getTitle(), "", ThoughtDetail.getResult().getContent(), columnId, "thought");
                }
                break;
            //分享
            case R.id.share:
                // Shares a fixed plain-text string through the system chooser, not any data of
                // this post.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "www.baidu.com");
                shareIntent.setType("text/plain");
                //弹出分享列表
                startActivity(Intent.createChooser(shareIntent, "分享到"));
                break;
            // Opens the report screen with the message id and column id in a Bundle.
            case R.id.report:
                //把值传过去
                Bundle bundle = new Bundle();
                //信息的id
                bundle.putString("messageId", messageId);
                //栏目的id
                bundle.putString("columnId", columnId);
                Tools.bundle(getApplicationContext(), JUBaoActivity.class, bundle);
                break;
        }
    }


    //评论网络获取
    private void getLists(String messageId, String columnId) {
        // Loads the comments for this message and column and shows them below the header.
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/comment/list.do");
        //把值放进去
        params.addBodyParameter("messageId", messageId);
        params.addBodyParameter("columnId", columnId);
        //请求网络
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                // Each call builds a new adapter from the parsed result, so a reload after posting
                // replaces the whole comment list.
                BaoLiaoDetailMessage mBaoLiaoDetailMessage = GetData.getData(BaoLiaoDetailMessage.class, result);
                MeiTuDetailAdapter adapter = new MeiTuDetailAdapter(getApplicationContext(),
                        mBaoLiaoDetailMessage.getResult(), imageOptions);
                List.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors surface as a long toast with the exception message.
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

    //详情获取
    private void getList(String id) {
        // Loads the post itself and fills the header views from the response.
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/thought/get.do");
        //把值放进去
        params.addBodyParameter("id", id);
        //请求网络
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=======获取详情==========", "" + result);
                // Assigning the field here is what enables the chat, like and collect actions in
                // widgetClick.
                ThoughtDetail = GetData.getData(ThoughtDetail.class, result);
                //设置值
                titless.setText(ThoughtDetail.getResult().getTitle());
                // An anonymous flag of "1" shows the placeholder name, which widgetClick later
                // uses to block chat; the school is shown either way.
                if (ThoughtDetail.getResult().getAnonymous().equals("1")) {
                    name.setText("匿名");
                } else {
                    name.setText(ThoughtDetail.getResult().getPoster().getUsername());
                }
                school.setText(ThoughtDetail.getResult().getPoster().getSchool().getName());
                time.setText(ThoughtDetail.getResult().getTime());
                content.setText(ThoughtDetail.getResult().getContent());
                // The like count shown here is the text communalClick later parses and increments.
                num.setText(ThoughtDetail.getResult().getUp());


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

    //评论网络发布
    private void getFaBu(CommentInfo mCommentInfo) {
        //创建Gson
        Gson gson = new Gson();
        //利用Gson的toJson()把对象转换成json字符串
        String json = gson.toJson(mCommentInfo);
        // The whole comment goes as one form field, "commentInfo", holding the Gson JSON of the
        // CommentInfo.
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/comment/save.do");
        //把值放进去
        params.addBodyParameter("commentInfo", json);
        //请求网络
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                Result result1 = GetData.getData(Result.class, result);
                // Success here is a result string of "true", unlike fabuInfo and communalClick,
                // which check for code "200".
                if (result1.getResult().equals("true")) {
                    mSVProgressHUD.showInfoWithStatus("发布成功");
                    // After a successful post the list is reloaded, the input cleared and the soft
                    // keyboard toggled.
                    getLists(messageId, columnId);
                    pinglunContent.setText("");
                    InputMethodManager imm = ((InputMethodManager) XinLiHuaDetailActivity.this.getSystemService(INPUT_METHOD_SERVICE));
                    // toggleSoftInput flips the keyboard's state rather than forcing it closed;
                    // with HIDE_NOT_ALWAYS it is hidden when it was shown.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    mSVProgressHUD.showInfoWithStatus("请稍后再试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed post only logs the error; the user sees no message.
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

    //收藏
    private void fabuInfo(String infoId, String titles, String icon, String introduction, String cat, String module) {
        // Adds the post to the collection with the given title, icon, introduction, category and
        // module.
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/collection/add.do");
        //把传过来的值放进去
        params.addBodyParameter("infoId", infoId);
        params.addBodyParameter("title", titles);
        params.addBodyParameter("icon", icon);
        params.addBodyParameter("introduction", introduction);
        params.addBodyParameter("cat", cat);
        params.addBodyParameter("module", module);
        //请求网络
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Result mResult = GetData.getData(Result.class, result);
                // On code "200" the server message is shown, the collected icon is set and the
                // flag is raised so later taps are refused.
                if (mResult.getCode().equals("200")) {
                    mSVProgressHUD.showInfoWithStatus(mResult.getMessage());
                    collections.setBackgroundResource(R.mipmap.collectioned);
                    changeShouCang = "1";
                } else {
                    mSVProgressHUD.showInfoWithStatus("请稍后再试");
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

    //点赞
    public void communalClick(String messageId, String columnId, String type, String clickType, String content, String grade) {
        // Sends a like or other click action for the logged-in user on this message and column.
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/infoItems/communalClick.do");
        //把传过来的值放进去
        params.addBodyParameter("messageId", messageId);
        params.addBodyParameter("columnId", columnId);
        params.addBodyParameter("memberUserId", UserCenter.getmLogin().getResult().getId());
        params.addBodyParameter("type", type);
        params.addBodyParameter("clickType", clickType);
        params.addBodyParameter("content", content);
        params.addBodyParameter("grade", grade);
        //请求网络
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //解析
                Result mResult = GetData.getData(Result.class, result);
                // On code "200" the count text is parsed as an integer and increased by one, so
                // "12" becomes "13"; Integer.parseInt throws if the text is not a whole number.
                if (mResult.getCode().equals("200")) {
                    click.setBackgroundResource(R.mipmap.supportafter);
                    num.setText((Integer.parseInt(num.getText().toString()) + 1) + "");
                    Toast.makeText(getApplicationContext(), "点赞成功", Toast.LENGTH_LONG).show();
                    // The button stays clickable here, so later taps reach widgetClick and are
                    // refused by this flag.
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


    //判断是否点赞
    private void panduanDianZan(String columnId, String messageId) {
        // Asks whether the logged-in user already has a like (type "1", clickType "1") on this
        // message.
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/infoItems/checkExist.do");
        //把传过来的值放进去
        params.addBodyParameter("columnId", columnId);
        params.addBodyParameter("memberUserId", UserCenter.getmLogin().getResult().getId());
        params.addBodyParameter("messageId", messageId);
        params.addBodyParameter("type", "1");
        params.addBodyParameter("clickType", "1");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Result result1 = GetData.getData(Result.class, result);
                // A result string of "true" means already liked.
                if (result1.getResult().equals("true")) {
                    click.setBackgroundResource(R.mipmap.supportafter);
                    // Clearing clickable stops taps on the like button from reaching widgetClick
                    // at all, in addition to raising the flag.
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

    //判断是否收藏
    private void panduanExist(String messageId) {
        // Asks whether this post is already collected; only the post id is sent with this request.
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/collection/exist.do");
        //把传过来的值放进去
        params.addBodyParameter("infoId", messageId);
        //请求网络
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Result result1 = GetData.getData(Result.class, result);
                // A result string of "true" shows the collected icon and raises the flag, so the
                // collect button then only shows a message.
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
}
