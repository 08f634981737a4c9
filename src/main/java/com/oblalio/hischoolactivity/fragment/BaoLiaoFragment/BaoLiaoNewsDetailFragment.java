/*
 * Shows one news item and its comments, using the "messageId" and "columnId" fragment arguments.
 * onCreateView binds the header and footer views, then starts three asynchronous requests that run
 * independently: the comment list, the article details and whether the item is already collected.
 * Their callbacks fill the views later. The changeShouCang flag is shared by the exists check, the
 * add-collection reply and the click handler, so a collected item is not collected again. Posting
 * a comment sends it to the server and, on success, calls getList again to reload the comments.
 */
package com.oblalio.hischoolactivity.fragment.BaoLiaoFragment;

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
import com.oblalio.hischoolactivity.adapter.BaoLiaoListViewAdapter;
import com.oblalio.hischoolactivity.base.BaseFragment;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.BaoLiaoDetailMessage;
import com.oblalio.hischoolactivity.bean.BaoLiaoDetailMessageResult;
import com.oblalio.hischoolactivity.bean.ColumnInfo;
import com.oblalio.hischoolactivity.bean.CommentInfo;
import com.oblalio.hischoolactivity.bean.HotEntity;
import com.oblalio.hischoolactivity.bean.ImageViewURL;
import com.oblalio.hischoolactivity.bean.MemberUser;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.utils.Tools;
import com.oblalio.hischoolactivity.view.MyListView;
import com.oblalio.hischoolactivity.view.cycleViewPager.CycleViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Handles all clicks itself: the author name in the header, and the send, collect, share and
 * report controls in the outer layout.
 */
public class BaoLiaoNewsDetailFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private String messageId;
    private View headView;
    private ImageView collections;
    private EditText pinglunContent;
    private ListView list;
    private String columnId;
    private CycleViewPager cycleViewPager;
    private List<View> views = new ArrayList<>();
    private TextView push;
    private BaoLiaoListAdapter adapter;
    private int page = 1;
    private BaoLiaoDetailMessage mBaoLiaoDetailMessage;
    /**
     * Every successful getList response is appended here, including reloads after posting, so this
     * list only grows.
     */
    List<BaoLiaoDetailMessageResult> results = new ArrayList<>();
    private TextView name, time, content,title;
    private LinearLayout collection;
    private ImageView share, report;
    private int souCang = 0;
    /**
     * Media entries for the header's inner list; getTitleData clears and rebuilds it from the
     * article's comma-separated image string.
     */
    List<ImageViewURL> mImageList = new ArrayList<>();
    private MyListView myListView;
    /**
     * Stays null until the article details arrive; the name and collection clicks check for this
     * before reading author or title data.
     */
    private HotEntity mHotEntity;
    /**
     * "0" until the server reports the item as collected, then "1"; nothing here resets it.
     */
    private String changeShouCang="0";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_listview_call, container, false);
        // The header is inflated without a parent so that it can be attached to the ListView with
        // addHeaderView below.
        headView = inflater.inflate(R.layout.fragment_public_baoliao_list_head_detail, null);
        // Both arguments must be present: messageId is the news id for the details request and the
        // infoId for the collection calls, and columnId goes with comments and reports.
        messageId = getArguments().getString("messageId");
        Log.e("============", messageId + "---");
        columnId = getArguments().getString("columnId");
        // Views must be bound before the requests start, because every callback writes straight
        // into these fields.
        initHeadView(headView);
        initView(view);
        getList(messageId, columnId);
        getTitleData();
        panduanExist(messageId);
        // The header is added before any adapter exists, since setAdapter only runs in getList's
        // callback after this method returns.
        list.addHeaderView(headView, null, true);
        return view;
    }

    private void initView(View view) {
        collections=(ImageView) view.findViewById(R.id.collections);
        pinglunContent = (EditText) view.findViewById(R.id.contents);
        list = (ListView) view.findViewById(R.id.list);
        push = (TextView) view.findViewById(R.id.push);
        collection = (LinearLayout) view.findViewById(R.id.collection);
        share = (ImageView) view.findViewById(R.id.share);
        report = (ImageView) view.findViewById(R.id.report);
        push.setOnClickListener(this);
        collection.setOnClickListener(this);
        share.setOnClickListener(this);
        report.setOnClickListener(this);
    }

    private void initHeadView(View view) {
        // This R.id.list is looked up inside the header, so it is the header's own media list and
        // not the outer comment ListView with the same id.
        myListView = (MyListView) view.findViewById(R.id.list);
        name = (TextView) view.findViewById(R.id.name);
        time = (TextView) view.findViewById(R.id.time);
        content = (TextView) view.findViewById(R.id.content);
        title=(TextView) view.findViewById(R.id.titless);
        name.setOnClickListener(this);
    }

    /**
     * Loads the comments for one message with a GET. On success it parses the body, appends the
     * rows to results, and installs a new BaoLiaoListAdapter built from this response alone. Each
     * call therefore replaces the whole visible list. Errors and cancellations are ignored, which
     * leaves the current list unchanged.
     */
    private void getList(String messageId, String columnId) {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/comment/list.do");
        params.addBodyParameter("messageId", messageId);
        params.addBodyParameter("columnId", columnId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mBaoLiaoDetailMessage = GetData.getData(BaoLiaoDetailMessage.class, result);
                results.addAll(mBaoLiaoDetailMessage.getResult());
                // imageOptions is not declared here, so it comes from BaseFragment; it is passed
                // to both adapters for loading pictures.
                adapter = new BaoLiaoListAdapter(getActivity(), mBaoLiaoDetailMessage.getResult(), imageOptions);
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
     * Fetches the article by messageId and fills the header: title, author name, publish time and
     * content. It then turns the images string into the media list. Each success builds a fresh
     * adapter for the header list, so an empty or missing images value shows no media.
     */
    private void getTitleData() {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/news/newsInfo.do");
        params.addBodyParameter("id", messageId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.e("======result====", result + "");
                mHotEntity = GetData.getData(HotEntity.class, result);
                title.setText(mHotEntity.getResult().getTitle().toString());
                name.setText(mHotEntity.getResult().getAuthor().getUsername().toString());
                time.setText(mHotEntity.getResult().getPublishTime().toString());
                content.setText(mHotEntity.getResult().getContent().toString());
                String results = mHotEntity.getResult().getImages();
                mImageList.clear();
                // A null or empty images value skips parsing, and mImageList stays empty after the
                // clear above.
                if (results != null && !results.equals("")) {
                    String[] bss = results.split(",");

                    if (bss.length == 0) {
                        String url = results;
                        String changeM4 = url.substring(url.length() - 3, url.length());
                        // videos are shown through a thumbnail named "<video name>1.jpg"
                        if (changeM4.equals("mp4") || changeM4.equals("3gp")) {
                            String urls = url.substring(0, url.length() - 4) + "1.jpg";
                            ImageViewURL m = new ImageViewURL();
                            m.setUrl(urls);
                            m.setType("1");
                            m.setVideoURL(url);
                            mImageList.add(m);
                        } else {
                            String urlss = bss[0];
                            ImageViewURL m = new ImageViewURL();
                            m.setUrl(urlss);
                            mImageList.add(m);
                        }
                    } else {
                        // Entries shorter than three characters are skipped, because the type
                        // check below takes the last three characters of each entry.
                        for (int i = 0; i < bss.length; i++) {
                            if (bss[i].length() < 3) {
                                continue;
                            }
                            ImageViewURL m = new ImageViewURL();
                            // Worked example: for "a/clip.mp4" the suffix is "mp4". Dropping the
                            // last four characters and adding "1.jpg" gives the thumbnail
                            // "a/clip1.jpg", with type "1" and the original as the video URL. For
                            // "a/pic.png" the URL is kept as is with type "0".
                            String changeM4 = bss[i].toString().substring(bss[i].toString().length() - 3, bss[i].length());
                            if (changeM4.equals("mp4") || changeM4.equals("3gp")) {
                                String urlsss = bss[i].toString().substring(0, bss[i].toString().length() - 4) + "1.jpg";
                                m.setType("1");
                                m.setVideoURL(bss[i].toString());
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
                // This local adapter hides the comment-list field of the same name and only feeds
                // the header's media list.
                BaoLiaoListViewAdapter adapter = new BaoLiaoListViewAdapter(getActivity(), mImageList, imageOptions);
                myListView.setAdapter(adapter);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name:
                // Taps on the author name before the article details arrive do nothing.
                if (mHotEntity == null) {
                    break;
                }
                Intent intent = new Intent(getActivity(), ChatActivityMy.class);
                // Sends the author's id, name, school and icon, then the logged-in user's same
                // four values from UserCenter. A missing icon on either side becomes "/upload".
                // This branch expects UserCenter to hold a login result.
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
            case R.id.push:
                Log.e("===============", "==========");

                // The publish time has day precision only, for example "2020-03-05" from the
                // yyyy-MM-dd pattern.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                // The comment holds only ids for its column and publisher, a fraction of 0, and
                // the text exactly as typed. No empty check is made before sending.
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
                // Once the flag is "1", a duplicate-collection notice is shown through the
                // inherited mSVProgressHUD. Otherwise the item is collected only if the article
                // details have loaded.
                if(changeShouCang.equals("1")){
                        mSVProgressHUD.showInfoWithStatus("请不要重复收藏");
                }else if(mHotEntity != null){
                    // The author's icon is used as the collection icon, the article content as the
                    // introduction, columnId as cat, and "news" as the module.
                    fabuInfo(messageId, mHotEntity.getResult().getTitle(), mHotEntity.getResult().getAuthor().getIcon(), mHotEntity.getResult().getContent(), columnId, "news");
                }
                break;
            case R.id.share:
                // Shares a fixed plain-text string through the system chooser; nothing from the
                // article is included.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "www.baidu.com");
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, "分享到"));
                break;
            case R.id.report:
                // The report screen gets the same two ids this fragment was opened with.
                Bundle bundle = new Bundle();
                bundle.putString("messageId", messageId);
                bundle.putString("columnId", columnId);
                Tools.bundle(getActivity(), JUBaoActivity.class, bundle);
                break;
        }
    }

    /**
     * POSTs a collection entry built from the given fields. Only a reply code of "200" counts as
     * success. Success shows the server's message, switches the icon to the collected image and
     * sets changeShouCang to "1". Any other code shows a generic retry notice, and network errors
     * are ignored.
     */
    private void fabuInfo(String infoId, String titles, String icon, String introduction, String cat, String module) {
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
                // The code is compared as a string, so a reply whose code is not exactly "200" is
                // treated as a failure.
                if (mResult.getCode().equals("200")) {
                    mSVProgressHUD.showInfoWithStatus(mResult.getMessage());
                    collections.setBackgroundResource(R.mipmap.collectioned);
                    changeShouCang="1";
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

    /**
     * Asks the server whether messageId is already collected. The reply's result must be the
     * string "true" to mark the icon and flag; any other value, or an error, leaves the default
     * "0".
     */
    private void panduanExist(String messageId) {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/collection/exist.do");
        params.addBodyParameter("infoId", messageId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Result result1 = GetData.getData(Result.class, result);
                if (result1.getResult().equals("true")) {
                    collections.setBackgroundResource(R.mipmap.collectioned);
                    changeShouCang="1";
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
     * Serialises the whole CommentInfo with Gson and sends it as one form field, "commentInfo", in
     * a POST. A result of "true" clears the input, hides the keyboard and reloads the comments
     * through getList.
     */
    private void getFaBu(CommentInfo mCommentInfo) {
        Gson gson = new Gson();
        String json = gson.toJson(mCommentInfo);
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/comment/save.do");
        params.addBodyParameter("commentInfo", json);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply can arrive after the fragment has left its activity. Returning early
                // avoids calling getSystemService through a null activity.
                if (getActivity() == null) {
                    return;
                }
                Log.e("=================", result + "");
                Result result1 = GetData.getData(Result.class, result);
                if (result1.getResult().equals("true")) {
                    mSVProgressHUD.showInfoWithStatus("发布成功");
                    pinglunContent.setText("");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Toggles the soft keyboard with HIDE_NOT_ALWAYS. Right after typing the
                    // keyboard is normally open, so this closes it.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    getList(messageId, columnId);
                } else {
                    mSVProgressHUD.showInfoWithStatus("请稍后再试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Request errors for posting are only logged; the typed text stays in the field,
                // so the user can send it again.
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
