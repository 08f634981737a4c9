/*
 * Shows one mutual-help post: a list whose header holds the post's title, author, time, text and
 * an image carousel, with the post's comments as list rows, plus a bottom bar to comment,
 * bookmark, share and report. onCreateView reads the message and column ids from the arguments,
 * starts three independent asynchronous GET requests (comments, post details, bookmark status) and
 * then binds the views. The callbacks later fill those views. Clicks and callbacks share two
 * pieces of state: mHotEntity, which stays null until the details load, and changeShouCang, which
 * becomes "1" once the post is known to be bookmarked. A successful comment post reloads the
 * comment list.
 */
package com.oblalio.hischoolactivity.fragment.huzhu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.ChatActivityMy;
import com.oblalio.hischoolactivity.activity.JUBaoActivity;
import com.oblalio.hischoolactivity.adapter.BaoLiaoListAdapter;
import com.oblalio.hischoolactivity.base.BaseFragment;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.BaoLiaoDetailMessage;
import com.oblalio.hischoolactivity.bean.ColumnInfo;
import com.oblalio.hischoolactivity.bean.CommentInfo;
import com.oblalio.hischoolactivity.bean.HotEntity;
import com.oblalio.hischoolactivity.bean.ImageViewURL;
import com.oblalio.hischoolactivity.bean.MemberUser;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.utils.Tools;
import com.oblalio.hischoolactivity.utils.ViewFactory;
import com.oblalio.hischoolactivity.view.cycleViewPager.CycleViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Handles every click in the header and the bottom bar in a single onClick that dispatches on the
 * view id.
 */
public class HuZhuDetailFragment extends BaseFragment implements View.OnClickListener {
    private ListView list;
    private LinearLayout collection;
    private View headView, view;
    private ImageView collections, share, report;
    private EditText pinglunContent;
    private TextView push;
    /**
     * Parsed comment list, replaced on each successful getList call.
     */
    private BaoLiaoDetailMessage mBaoLiaoDetailMessage;
    private String columnId, messageId;
    private TextView title, name, time, content;
    /**
     * Post details from getTitleData; onClick checks for null before reading the author, title or
     * content.
     */
    HotEntity mHotEntity;
    // 轮播控件的集合
    private List<View> views = new ArrayList<View>();
    private CycleViewPager cycleViewPager;
    /**
     * Carousel items parsed from the post's images field, in their original order; the carousel
     * click listener reads them by position.
     */
    List<ImageViewURL> mImageList = new ArrayList<ImageViewURL>();
    /**
     * Bookmark flag: "0" until the exist check or the add request reports a bookmark, then "1",
     * which blocks further bookmark requests.
     */
    private String changeShouCang = "0";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root layout carries the list and the bottom bar; the header is inflated with no
        // parent because the ListView attaches it as a header row.
        view = inflater.inflate(R.layout.fragment_listview_call, container, false);
        headView = inflater.inflate(R.layout.fragment_public_hu_zhu_detail, null);
        id = getArguments().getString("id");
        messageId = getArguments().getString("messageId");
        columnId = getArguments().getString("columnId");
        // All three requests run asynchronously, and their callbacks write into the fields that
        // initView and initHeadView assign just below.
        getList(messageId, columnId);
        getTitleData(messageId);
        panduanExist(messageId);
        initView(view);
        initHeadView(headView);
        return view;
    }

    /**
     * Binds the bottom bar and the list; the header is attached here, before getList's callback
     * sets any adapter.
     */
    private void initView(View view) {
        collections = (ImageView) view.findViewById(R.id.collections);
        pinglunContent = (EditText) view.findViewById(R.id.contents);
        push = (TextView) view.findViewById(R.id.push);
        collection = (LinearLayout) view.findViewById(R.id.collection);
        share = (ImageView) view.findViewById(R.id.share);
        report = (ImageView) view.findViewById(R.id.report);
        push.setOnClickListener(this);
        collection.setOnClickListener(this);
        share.setOnClickListener(this);
        report.setOnClickListener(this);
        list = (ListView) view.findViewById(R.id.list);
        // The header takes list position 0, so comment rows start at position 1.
        list.addHeaderView(headView, null, true);
    }

    /**
     * Only the author name gets a listener; tapping it opens a chat with the post's author.
     */
    private void initHeadView(View view) {
        name = (TextView) view.findViewById(R.id.name);
        time = (TextView) view.findViewById(R.id.time);
        content = (TextView) view.findViewById(R.id.content);
        title = (TextView) view.findViewById(R.id.titless);
        name.setOnClickListener(this);
    }

    /**
     * Fetches the comments for this message in this column and builds a fresh adapter on each
     * success; the push handler calls it again after a comment is saved, to refresh the list.
     */
    private void getList(String messageId, String columnId) {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/comment/list.do");
        params.addBodyParameter("messageId", messageId);
        params.addBodyParameter("columnId", columnId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=============", "" + result);
                // On error or cancel nothing happens, so the list keeps whatever adapter it had,
                // or none.
                mBaoLiaoDetailMessage = GetData.getData(BaoLiaoDetailMessage.class, result);
                BaoLiaoListAdapter adapter = new BaoLiaoListAdapter(getActivity(), mBaoLiaoDetailMessage.getResult(), imageOptions);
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
     * Loads the post itself by its id, fills the header texts, and turns the comma-separated
     * images field into carousel items before building the carousel.
     */
    private void getTitleData(String messageId) {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/mutualHelp/mutualHelpInfo.do");
        params.addBodyParameter("id", messageId);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("=====444========", "" + result);
                mHotEntity = GetData.getData(HotEntity.class, result);
                title.setText(mHotEntity.getResult().getTitle().toString());
                name.setText(mHotEntity.getResult().getAuthor().getUsername().toString());
                time.setText(mHotEntity.getResult().getPublishTime().toString());
                content.setText(mHotEntity.getResult().getContent().toString());
                String results = mHotEntity.getResult().getImages();
                if (results != null) {
                    // For example, "a.jpg,b.mp4" splits into two entries that go through the loop
                    // below.
                    String[] bss = results.split(",");
                    if (bss.length == 0) {
                        String url = results;
                        if (url.substring(url.length() - 3, url.length()).equals("mp4")) {
                            String urls = url.substring(0, url.length() - 4) + "1.jpg";
                            ImageViewURL m = new ImageViewURL();
                            m.setUrl(urls);
                            m.setType("1");
                            mImageList.add(m);
                        } else {
                            String urlss = bss[0];
                            ImageViewURL m = new ImageViewURL();
                            m.setUrl(urlss);
                            mImageList.add(m);
                        }
                    } else {
                        for (int i = 0; i < bss.length; i++) {
                            // Entries shorter than four characters are skipped, because the suffix
                            // check and the ".mp4" strip below both cut characters off the end,
                            // and a shorter string would make substring throw.
                            if (bss[i].length() < 4) {
                                continue;
                            }
                            ImageViewURL m = new ImageViewURL();
                            // A video entry becomes a thumbnail URL of type "1": "dir/clip.mp4"
                            // loses its last four characters to give "dir/clip", then gets "1.jpg"
                            // appended to give "dir/clip1.jpg"; any other entry keeps its URL with
                            // type "0".
                            if (bss[i].toString().substring(bss[i].toString().length() - 3, bss[i].length()).equals("mp4")) {
                                String urlsss = bss[i].toString().substring(0, bss[i].toString().length() - 4) + "1.jpg";
                                m.setType("1");
                                m.setUrl(urlsss);
                            } else {
                                String urlssss = bss[i];
                                m.setUrl(urlssss);
                                m.setType("0");
                            }
                            mImageList.add(m);
                        }
                    }
                }
                // Runs even when no images were found; initialize returns early for an empty list.
                initialize(mImageList);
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

    // 初始化轮播图
    private void initialize(List<ImageViewURL> mList) {
        // The pager is a child fragment found by its layout id, and it is looked up before the
        // empty check.
        cycleViewPager = (CycleViewPager) getChildFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        // 没有图片时不设置轮播
        if (mList.isEmpty()) {
            return;
        }
        // 将最后一个ImageView添加进来
        String URL = mList.get(mList.size() - 1).getUrl();
        String type = mList.get(mList.size() - 1).getType();
        views.add(ViewFactory.getImageView(getActivity(), URL, "", type));
        for (int i = 0; i < mList.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), mList.get(i).getUrl(), "", mList.get(i).getType()));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getImageView(getActivity(), mList.get(0).getUrl(), "", mList.get(0).getType()));

        // The pager receives both the padded views and the unpadded item list, along with the
        // click listener below.
        cycleViewPager.setData(views, mList, mAdCycleViewListener);
        // Turns on automatic advancing, using the interval set by setTime.
        cycleViewPager.setWheel(true);

        // 设置轮播时间
        cycleViewPager.setTime(2000);
    }

    /**
     * 轮播图监听器
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ImageViewURL info, int postion, View imageView) {
            if (cycleViewPager.isCycle()) {
                // The page index includes the leading padding page, so one is subtracted to reach
                // the data item: page 1 maps to mImageList index 0.
                if (mImageList.get(postion - 1).getType().equals("1")) {
                    mSVProgressHUD.showInfoWithStatus("\u8df3\u8f6c\u8be6\u60c5");
                }
            }
        }
    };

    /**
     * Asks the server whether this message is already bookmarked; a "true" result switches the
     * icon and sets the flag so the bookmark button refuses a second request. A failed or false
     * check leaves the flag at "0".
     */
    private void panduanExist(String messageId) {
        RequestParams requestParams = new RequestParams("https://203.0.113.10/oblaLio/api/collection/exist.do");
        requestParams.addBodyParameter("infoId", messageId);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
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

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id: author name, push, collection, share or report.
        switch (v.getId()) {
            case R.id.name:
                // Returns until the post details have loaded, since the chat screen needs the
                // author's id, name and school.
                if (mHotEntity == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ChatActivityMy.class);
                // Sends the author's id, name, school and icon, then the same four fields for the
                // logged-in user from UserCenter; a null icon becomes the path "/upload" on either
                // side.
                intent.putExtra("tagname", mHotEntity.getResult().getAuthor().getId());
                intent.putExtra("username", mHotEntity.getResult().getAuthor().getUsername());
                intent.putExtra("school", mHotEntity.getResult().getSchool().getName());
                if (mHotEntity.getResult().getAuthor().getIcon() != null) {
                    intent.putExtra("icon", mHotEntity.getResult().getAuthor().getIcon());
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
            // Builds a comment from the typed text, the column id, this message id, a score of 0,
            // the current user's id and today's date formatted with date only, no time of day,
            // then sends it.
            case R.id.push://发布
                Log.e("===============", "==========");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
                CommentInfo mCommentInfo = new CommentInfo();
                ColumnInfo column = new ColumnInfo();
                column.setId(columnId);
                mCommentInfo.setColumn(column);
                mCommentInfo.setContent(pinglunContent.getText().toString());
                mCommentInfo.setFraction(0);
                mCommentInfo.setMessageId(messageId);
                mCommentInfo.setPublishTime(df.format(new Date()).toString()); // new Date()为获取当前系统时间
                MemberUser mtMemberUser = new MemberUser();
                mtMemberUser.setId(UserCenter.getmLogin().getResult().getId());
                mCommentInfo.setPublishUser(mtMemberUser);
                getFaBu(mCommentInfo);
                break;
            case R.id.collection:
                // Refuses when the flag shows a bookmark already exists, and also returns if the
                // details have not loaded, because the title and content are sent with the
                // request.
                if (changeShouCang.equals("1")) {
                    mSVProgressHUD.showInfoWithStatus("\u8bf7\u4e0d\u8981\u91cd\u590d\u6536\u85cf");
                    return;
                }
                if (mHotEntity == null) {
                    return;
                }
                // Sends an empty icon, with the column id as the category and the module fixed to
                // "mutualHelp".
                fabuInfo(messageId, mHotEntity.getResult().getTitle(), "", mHotEntity.getResult().getContent(), columnId, "mutualHelp");
                break;
            case R.id.share:
                // Shares a fixed plain-text link through the system chooser, which is shown on
                // every tap.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "www.baidu.com");
                shareIntent.setType("text/plain");
                //设置分享列表的标题，并且每次都显示分享列表
                startActivity(Intent.createChooser(shareIntent, "\u5206\u4eab\u5230"));
                break;
            case R.id.report:
                // Opens the report screen with the message and column ids in a bundle.
                Bundle bundle = new Bundle();
                bundle.putString("messageId", messageId);
                bundle.putString("columnId", columnId);
                Tools.bundle(getActivity(), JUBaoActivity.class, bundle);
                break;
        }
    }

    /**
     * Serializes the comment with Gson into one form field named commentInfo and posts it. On a
     * "true" result it reloads the comments, clears the input and hides the keyboard; any other
     * result shows a retry message.
     */
    private void getFaBu(CommentInfo mCommentInfo) {
        Gson gson = new Gson();
        String json = gson.toJson(mCommentInfo);
        RequestParams requestParams = new RequestParams("https://203.0.113.10/oblaLio/api/comment/save.do");
        requestParams.addBodyParameter("commentInfo", json);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response can arrive after the fragment has left its activity; getActivity is
                // then null and the keyboard step below would fail, so the callback stops here.
                if (getActivity() == null) {
                    return;
                }
                Log.e("=================", "" + result);
                Result result1 = GetData.getData(Result.class, result);
                if (result1.getResult().equals("true")) {
                    mSVProgressHUD.showInfoWithStatus("\u53d1\u5e03\u6210\u529f");
                    getList(messageId, columnId);
                    pinglunContent.setText("");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's state, which closes it when it is still
                    // open after typing.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    mSVProgressHUD.showInfoWithStatus("\u8bf7\u7a0d\u540e\u518d\u8bd5");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    /**
     * Adds a bookmark for this post. Success is judged by a code of "200" rather than by the
     * result field; on success it shows the server's message, switches the icon and sets the flag
     * to "1".
     */
    private void fabuInfo(String infoId, String titles, String icon, String introduction, String cat, String module) {
        Log.e("==========000000000", infoId);
        Log.e("==========000000000", titles);
        Log.e("==========000000000", introduction);
        Log.e("==========000000000", cat);
        Log.e("==========000000000", module);
        RequestParams requestParams = new RequestParams("https://203.0.113.10/oblaLio/api/collection/add.do");
        requestParams.addBodyParameter("infoId", infoId);
        requestParams.addBodyParameter("title", titles);
        requestParams.addBodyParameter("icon", icon);
        requestParams.addBodyParameter("introduction", introduction);
        requestParams.addBodyParameter("cat", cat);

        requestParams.addBodyParameter("module", module);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("==========", "" + result);
                Result mResult = GetData.getData(Result.class, result);
                // Any other code shows a retry message and leaves the flag unchanged, so the user
                // can tap again.
                if (mResult.getCode().equals("200")) {
                    mSVProgressHUD.showInfoWithStatus(mResult.getMessage());
                    collections.setBackgroundResource(R.mipmap.collectioned);
                    changeShouCang = "1";
                } else {
                    mSVProgressHUD.showInfoWithStatus("\u8bf7\u7a0d\u540e\u518d\u8bd5");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged; the icon and the flag stay as they were.
                Log.e("==========", "" + ex.getMessage());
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
