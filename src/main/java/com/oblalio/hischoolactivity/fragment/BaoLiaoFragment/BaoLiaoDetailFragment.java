/*
 * Shows one posted item: a header with title, author, time, text and a media list, a comment list
 * beneath it, and a bottom bar for voting, commenting, collecting, sharing and reporting.
 * onCreateView reads messageId and columnId from the arguments and fires three independent xUtils
 * requests, for the comments, the item detail and whether the item is already collected; each
 * callback fills its own views when it arrives. Tapping the send button chains three steps: the
 * vote is posted, its success builds a CommentInfo from the chosen vote and the typed text, that
 * comment is saved, and a successful save reloads the comment list. The vote choice lives in
 * zantype and fantype and the collection state in changeShouCang, both shared between click
 * handling and the callbacks.
 */
package com.oblalio.hischoolactivity.fragment.BaoLiaoFragment;

import com.oblalio.hischoolactivity.api.Api;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.ChatActivityMy;
import com.oblalio.hischoolactivity.activity.JUBaoActivity;
import com.oblalio.hischoolactivity.adapter.BaoLiaoDetailAdapter;
import com.oblalio.hischoolactivity.adapter.BaoLiaoListViewAdapter;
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
import com.oblalio.hischoolactivity.view.MyListView;
import com.oblalio.hischoolactivity.view.cycleViewPager.CycleViewPager;
import com.klr.tools.SharedPreference;

import fm.jiecao.jcvideoplayer_lib.JCFullScreenActivity;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 爆料详情
 */

public class BaoLiaoDetailFragment extends BaseFragment implements View.OnClickListener {


    private ImageView zan, fandui;
    private LinearLayout collection;
    private LinearLayout zanLin, fanduiLin;
    private TextView textFanDui, textZan;
    private TextView title, name, time, content;
    private ListView list;
    private TextView push;
    private ImageView collections, share, report;
    private View view;
    private View headView;
    private EditText pinglunContent;
    private LinearLayout all;
    private MyListView myListView;
    /**
     * Parsed comment response; replaced on every getList success.
     */
    private BaoLiaoDetailMessage mBaoLiaoDetailMessage;
    private BaoLiaoDetailAdapter adapter;
    private String messageId;
    private String columnId;
    /**
     * Null until getTitleData succeeds; onClick checks it before the author-name and collection
     * actions.
     */
    private HotEntity mHotEntity;
    /**
     * 滑动页面
     */
    private CycleViewPager cycleViewPager;
    // 滑动图控件
    private List<View> views = new ArrayList<View>();

    /**
     * Vote choice as strings, always an opposite pair, 1 and 0; the default is support. They are
     * sent only when push is tapped.
     */
    private String zantype = "1";
    private String fantype = "0";


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // view holds the comment list and bottom bar; headView is inflated without a parent so it
        // can be attached as a ListView header.
        view = inflater.inflate(R.layout.fragment_listview_call, container, false);
        headView = inflater.inflate(R.layout.fragment_public_head_detail, null);
        // Both ids are kept in fields because the click handlers and the later callbacks reuse
        // them.
        messageId = getArguments().getString("messageId");
        columnId = getArguments().getString("columnId");
        // The header is wired before initView attaches it. Attaching happens before any adapter is
        // set, which only occurs later in the getList callback.
        initHeadView(headView);
        initView(view);
        // The three requests run concurrently and may complete in any order, since each callback
        // touches only its own views and fields.
        getList(messageId, columnId);
        getTitleData();
        panduanExist(messageId);
        return view;
    }

    private void initView(View view) {
        all = (LinearLayout) view.findViewById(R.id.all);
        all.setVisibility(View.VISIBLE);
        zan = (ImageView) view.findViewById(R.id.zan);
        fandui = (ImageView) view.findViewById(R.id.fandui);
        zanLin = (LinearLayout) view.findViewById(R.id.zanLin);
        fanduiLin = (LinearLayout) view.findViewById(R.id.fanduiLin);
        textZan = (TextView) view.findViewById(R.id.textZan);
        textFanDui = (TextView) view.findViewById(R.id.textFanDui);
        // The vote toggles change only local state and icons; nothing is sent from these handlers.
        zanLin.setOnClickListener(this);
        fanduiLin.setOnClickListener(this);
        list = (ListView) view.findViewById(R.id.list);
        push = (TextView) view.findViewById(R.id.push);
        // The typed comment text is read later in the getZanFan callback, not at tap time.
        pinglunContent = (EditText) view.findViewById(R.id.contents);
        collections = (ImageView) view.findViewById(R.id.collections);
        collection = (LinearLayout) view.findViewById(R.id.collection);
        share = (ImageView) view.findViewById(R.id.share);
        report = (ImageView) view.findViewById(R.id.report);
        collection.setOnClickListener(this);
        share.setOnClickListener(this);
        report.setOnClickListener(this);
        push.setOnClickListener(this);
        list.addHeaderView(headView);
    }

    private void initHeadView(View view) {
        // R.id.list is looked up inside the header, so it finds the header's MyListView of media,
        // not the comment ListView with the same id found in initView.
        myListView = (MyListView) view.findViewById(R.id.list);
        title = (TextView) view.findViewById(R.id.titless);
        name = (TextView) view.findViewById(R.id.name);
        time = (TextView) view.findViewById(R.id.time);
        content = (TextView) view.findViewById(R.id.content);
        name.setOnClickListener(this);
    }

    /**
     * Fetches the comments for this item and replaces the list's adapter with a new one each time,
     * so calling it again after a post rebuilds the whole list.
     */
    private void getList(String messageId, String columnId) {
        RequestParams params = new RequestParams(Api.Server + "/api/comment/list.do");
        Log.e("--messageId----", messageId + "====");
        Log.e("----columnId--", columnId + "== = ");
        params.addBodyParameter("messageId", messageId);
        params.addBodyParameter("columnId", columnId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                // GetData.getData maps the JSON text into the bean; its result list feeds the
                // adapter.
                mBaoLiaoDetailMessage = GetData.getData(BaoLiaoDetailMessage.class, result);
                adapter = new BaoLiaoDetailAdapter(getActivity(), mBaoLiaoDetailMessage.getResult(), imageOptions, "1");
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // x.app() is the application context, so the toast can still show if the fragment
                // is no longer attached.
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

    /**
     * Loads the item detail into the header, then splits its comma-separated images field into
     * mImageList entries for the header's media list. Type 1 marks a video with a derived
     * thumbnail URL, and type 0 marks a plain image.
     */
    private void getTitleData() {
        RequestParams params = new RequestParams(Api.Server + "/api/news/hotArgumentInfo.do");
        params.addBodyParameter("id", messageId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                mHotEntity = GetData.getData(HotEntity.class, result);
                title.setText(mHotEntity.getResult().getTitle().toString());
                name.setText(mHotEntity.getResult().getAuthor().getUsername().toString());
                time.setText(mHotEntity.getResult().getPublishTime().toString());
                content.setText(mHotEntity.getResult().getContent().toString());
                String results = mHotEntity.getResult().getImages();
                // Cleared first so that a reload does not append to the previous entries.
                mImageList.clear();
                // A null or empty field leaves the list empty, and an empty adapter is still set
                // below.
                if (results != null && !results.equals("")) {
                    String[] bss = results.split(",");
                    Log.e("================", "" + bss.length);
                    // A zero-length first piece means the string began with a comma; the whole
                    // string is then handled as one URL instead of being looped over.
                    if (bss[0].length() == 0) {
                        String url = results;
                        // The thumbnail is derived by dropping the last four characters and
                        // appending 1.jpg: /v/clip.mp4 gives /v/clip1.jpg, and the full string is
                        // kept as the video URL.
                        if (url.substring(url.length() - 3, url.length()).equals("mp4")) {
                            String urls = url.substring(0, url.length() - 4) + "1.jpg";
                            ImageViewURL m = new ImageViewURL();
                            m.setUrl(urls);
                            m.setVideoURL(url);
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
                            // Pieces shorter than three characters are skipped, since the
                            // three-character suffix check below would throw
                            // StringIndexOutOfBoundsException on them.
                            if (bss[i].length() < 3) {
                                continue;
                            }
                            ImageViewURL m = new ImageViewURL();
                            // For a.jpg,b.mp4 this loop yields an image entry a.jpg with type 0
                            // and a video entry with url b1.jpg, video b.mp4 and type 1. split
                            // drops trailing empty pieces, so a.jpg, yields one entry.
                            if (bss[i].toString().substring(bss[i].toString().length() - 3, bss[i].length()).equals("mp4")) {
                                String urlsss = bss[i].toString().substring(0, bss[i].toString().length() - 4) + "1.jpg";
                                m.setType("1");
                                m.setUrl(urlsss);
                                m.setVideoURL(bss[i].toString());
                            } else {
                                String urlssss = bss[i];
                                m.setUrl(urlssss);
                                m.setType("0");
                            }
                            mImageList.add(m);
                        }
                    }
                }
                /**
                 * 适配
                 */
                BaoLiaoListViewAdapter adapter = new BaoLiaoListViewAdapter(getActivity(), mImageList, imageOptions);
                // A fresh local adapter is built on each load; it shadows the adapter field, which
                // belongs to the comment list.
                myListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    /**
     * Media entries rebuilt by getTitleData and handed to the header's BaoLiaoListViewAdapter.
     */
    List<ImageViewURL> mImageList = new ArrayList<ImageViewURL>();

    /**
     * 初始化select的Url
     */
    private void initialize(List<ImageViewURL> mList) {
        // 将最后一个ImageView添加进来
        cycleViewPager = (CycleViewPager) getChildFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        String URL = mList.get(mList.size() - 1).getUrl();
        String type = mList.get(mList.size() - 1).getType();
        views.add(ViewFactory.getImageView(getActivity(), URL, "", type));
        for (int i = 0; i < mList.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), mList.get(i).getUrl(), "", mList.get(i).getType()));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getImageView(getActivity(), mList.get(0)
                .getUrl(), "", mList.get(0).getType()));
        cycleViewPager.setData(views, mList, mAdCycleViewListener);
        // 设置循环
        cycleViewPager.setWheel(true);
        // 设置轮播时间
        cycleViewPager.setTime(2000);
    }

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ImageViewURL info, int postion, View imageView) {
            if (cycleViewPager.isCycle()) {
                int i = postion - 1;
                if (mImageList.get(i).getType().equals("1")) {
                    JCFullScreenActivity.startActivity(getActivity(), (Api.Server + mImageList.get(i).getVideoURL()), JCVideoPlayerStandard.class, " ");
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // One listener serves every clickable view, and the case is picked by view id.
        switch (v.getId()) {
            case R.id.name:
                // mHotEntity is null until the detail request succeeds, so a tap on the author
                // name before then does nothing.
                if (mHotEntity == null) {
                    break;
                }
                // Opens a chat with the item's author, passing the id, name, school and icon of
                // both the author and the logged-in user. A null icon falls back to the path
                // /upload on either side.
                Intent intent = new Intent(getActivity(), ChatActivityMy.class);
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
                // Sends the current vote pair. This starts the chain that also saves the typed
                // comment and reloads the list.
                getZanFan(messageId, columnId, zantype, fantype);
                break;
            case R.id.collection:
                // changeShouCang is 1 once the item is known to be collected, either from
                // panduanExist or from a successful fabuInfo, so a second collect is refused
                // locally.
                if (changeShouCang.equals("1")) {
                    mSVProgressHUD.showInfoWithStatus("请不要重复收藏");
                } else if (mHotEntity != null) {
                    // Collects under module news with an empty icon; skipped while the detail has
                    // not loaded.
                    fabuInfo(messageId, mHotEntity.getResult().getTitle(), "", mHotEntity.getResult().getContent(), columnId, "news");
                }
                break;
            case R.id.share:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "www.baidu.com");
                shareIntent.setType("text/plain");
                //设置分享列表的标题，并且每次都显示分享列表
                startActivity(Intent.createChooser(shareIntent, "分享到"));
                break;
            case R.id.report:
                // Both ids go to JUBaoActivity through Tools.bundle, so the report refers to this
                // item.
                Bundle bundle = new Bundle();
                bundle.putString("messageId", messageId);
                bundle.putString("columnId", columnId);
                Tools.bundle(getActivity(), JUBaoActivity.class, bundle);
                break;
            case R.id.zanLin:
                // Support selected: the pair becomes 1 and 0, and only the icons and labels change
                // here.
                zantype = "1";
                fantype = "0";
                zan.setBackgroundResource(R.mipmap.supportafter);
                fandui.setBackgroundResource(R.mipmap.opposebefore);
                textZan.setText("已赞成");
                textFanDui.setText("反对");
                break;
            case R.id.fanduiLin:
                // Oppose selected: the pair becomes 0 and 1, the mirror of the branch above.
                zantype = "0";
                fantype = "1";
                fandui.setBackgroundResource(R.mipmap.opposeafter);
                zan.setBackgroundResource(R.mipmap.supportbefore);
                textFanDui.setText("已反对");
                textZan.setText("赞成");
                break;
            default:
                break;
        }
    }

    /**
     * Collection flag as a string: 0 until collected, 1 after. The code here sets it only to 1 and
     * never back.
     */
    private String changeShouCang = "0";
    /**
     * Posts a collection entry. On code 200 the server message is shown, the icon switches to
     * collected and the flag is set; any other code shows a generic retry notice. Failures and
     * cancellation are only logged, leaving the flag and icon unchanged.
     */
    private void fabuInfo(String infoId, String titles, String icon, String introduction, String cat, String module) {
        RequestParams params = new RequestParams(Api.Server + "/api/collection/add.do");
        params.addBodyParameter("infoId", infoId);
        params.addBodyParameter("title", titles);
        params.addBodyParameter("icon", icon);
        params.addBodyParameter("introduction", introduction);
        params.addBodyParameter("cat", cat);
        params.addBodyParameter("module", module);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("========点击收藏", result + "==");
                Result mResult = GetData.getData(Result.class, result);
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
                Log.e("==========000000000", ex.getMessage() + "==");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.e("==========000000000", cex.getMessage() + "==");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Asks whether the item is already collected. Only a result equal to the string true marks it
     * collected; errors and cancellation are ignored, so the default icon stays.
     */
    private void panduanExist(String messageId) {
        RequestParams params = new RequestParams(Api.Server + "/api/collection/exist.do");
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Saves a comment by sending the whole CommentInfo, serialized by Gson, as one form field
     * named commentInfo.
     */
    private void getFaBu(CommentInfo mCommentInfo) {
        Gson gson = new Gson();
        String commentJson = gson.toJson(mCommentInfo);
        RequestParams params = new RequestParams(Api.Server + "/api/comment/save.do");
        params.addBodyParameter("commentInfo", commentJson);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The fragment may have been detached while the request ran. getActivity is needed
                // below for the input method service, so the callback stops early.
                if (getActivity() == null) {
                    return;
                }
                Log.e("========发布消息=========", "" + result);
                Result result1 = GetData.getData(Result.class, result);
                if (result1.getResult().equals("true")) {
                    mSVProgressHUD.showInfoWithStatus("发布成功");
                    // A successful save reloads the comments so the new one appears.
                    getList(messageId, columnId);
                } else {
                    mSVProgressHUD.showInfoWithStatus("请稍后再试");
                }
                // The input is cleared whether or not the save succeeded.
                pinglunContent.setText("");
                InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state; after typing it is normally open, so
                // this usually hides it.
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("=================", "" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Posts the vote for this item, then on success builds and saves the comment. The parameters
     * are final so the callback can capture them; they shadow the same-named fields, so the
     * callback uses the values from the tap, not later toggles.
     */
    private void getZanFan(final String messageId, final String columnId, final String zantype, final String fantype) {
        RequestParams params = new RequestParams(Api.Server + "/api/infoItems/communalClick.do");
        params.addBodyParameter("messageId", messageId);
        params.addBodyParameter("columnId", columnId);
        // The user id comes from saved preferences with an empty default, while the comment below
        // takes its user id from UserCenter.
        params.addBodyParameter("memberUserId", SharedPreference.get(getActivity(), "userID", "").toString());
        params.addBodyParameter("type", "1");
        // clickType 2 is sent when zantype is 0, meaning oppose was chosen; any other zantype
        // sends 1. With the default pair 1 and 0, clickType is 1.
        if (zantype.equals("0")) {
            params.addBodyParameter("clickType", "2");
        } else {
            params.addBodyParameter("clickType", "1");
        }
        params.addBodyParameter("content", "");
        params.addBodyParameter("grade", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("======赞成反对======", "" + result);
                // The publish time is the device's current date at day precision, in
                // year-month-day form.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                CommentInfo mCommentInfo = new CommentInfo();
                ColumnInfo column = new ColumnInfo();
                column.setId(columnId);
                // parseInt turns the string pair into numbers: support gives highClicked 1 and
                // lowClicked 0, and oppose gives the reverse.
                mCommentInfo.setHighClicked(Integer.parseInt(zantype));
                mCommentInfo.setLowClicked(Integer.parseInt(fantype));
                mCommentInfo.setColumn(column);
                // The text is read when the vote response arrives, so edits made during the
                // request are included.
                mCommentInfo.setContent(pinglunContent.getText().toString());
                mCommentInfo.setFraction(0);
                mCommentInfo.setMessageId(messageId);
                mCommentInfo.setPublishTime(df.format(new Date()).toString());
                // Only the id is set on the publishing user.
                MemberUser mtMemberUser = new MemberUser();
                mtMemberUser.setId(UserCenter.getmLogin().getResult().getId());
                mCommentInfo.setPublishUser(mtMemberUser);

                // The comment is saved whatever the vote response body says; only a request error
                // or cancellation stops the chain.
                getFaBu(mCommentInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed vote shows the exception message, and neither the comment save nor the
                // reload runs.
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
