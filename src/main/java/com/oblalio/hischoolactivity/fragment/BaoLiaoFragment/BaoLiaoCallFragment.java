/*
 * Shows the full text of one message and lets the reader open a chat with its author. When the
 * view is created, the fragment reads the message id from its arguments and fetches the message.
 * The response fills the title, author, time and content fields and is kept in mHotEntity. Its
 * comma-separated attachment list becomes a looping image carousel. Tapping the author name does
 * nothing until that response has arrived, because the chat screen is built from mHotEntity and
 * the logged-in user in UserCenter.
 */
package com.oblalio.hischoolactivity.fragment.BaoLiaoFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.ChatActivityMy;
import com.oblalio.hischoolactivity.base.BaseFragment;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.HotEntity;
import com.oblalio.hischoolactivity.bean.ImageViewURL;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.utils.ViewFactory;
import com.oblalio.hischoolactivity.view.cycleViewPager.CycleViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BaoLiaoCallFragment extends BaseFragment {

    private TextView title;
    private TextView name;
    private TextView time;
    private TextView content;
    //文章封面
    private CycleViewPager cycleViewPager;
    //文章封面
    private List<View> views = new ArrayList<View>();

    private View view;
    private String messageId; //消息列表里的id
    private String columnId; //消息列表里的id
    /**
     * Parsed server response; stays null until the first successful load, which is what the name
     * click handler checks.
     */
    private HotEntity mHotEntity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_baoliao_call_detail, container, false);
        initView(view);
        // The arguments must carry messageId, since it becomes the id parameter of the request
        // sent next.
        messageId = getArguments().getString("messageId");
        columnId = getArguments().getString("columnId");
        getTitleData();
        return view;
    }

    private void initView(View view) {
        title = (TextView) view.findViewById(R.id.titless);
        name = (TextView) view.findViewById(R.id.name);
        time = (TextView) view.findViewById(R.id.time);
        content = (TextView) view.findViewById(R.id.content);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHotEntity == null) {
                    return;
                }
                // Author fields go in plain extras and the logged-in user's fields in the
                // "My"-prefixed extras; a missing icon on either side is sent as "/upload" instead
                // of null.
                Intent intent = new Intent(getActivity(), ChatActivityMy.class);
                intent.putExtra("tagname", mHotEntity.getResult().getAuthor().getId());
                intent.putExtra("username", mHotEntity.getResult().getAuthor().getUsername());
                intent.putExtra("school", mHotEntity.getResult().getSchool().getName());
                if (mHotEntity.getResult().getAuthor().getIcon() != null) {
                    intent.putExtra("icon", mHotEntity.getResult().getAuthor().getIcon());
                } else {
                    intent.putExtra("icon", "/upload");
                }

                // Needs a logged-in user in UserCenter, since every "My" extra is read from its
                // result.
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
        });
    }

    private void getTitleData() {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/news/noticeInfo.do");
        params.addBodyParameter("id", messageId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response can arrive after the fragment has been detached; returning here
                // leaves the views and mHotEntity untouched.
                if (getActivity() == null) {
                    return;
                }
                Log.e("=================", result + "");
                mHotEntity = GetData.getData(HotEntity.class, result);
                title.setText(mHotEntity.getResult().getTitle().toString());
                name.setText(mHotEntity.getResult().getAuthor().getUsername().toString());
                time.setText(mHotEntity.getResult().getPublishTime().toString());
                content.setText(mHotEntity.getResult().getContent().toString());
                List<ImageViewURL> mImageList = new ArrayList<ImageViewURL>();
                if (mHotEntity.getResult().getAffix() != null) {
                    // For example, "a.jpg,b.jpg" becomes two carousel entries and "a.jpg" becomes
                    // one; an empty affix still yields one entry with an empty url.
                    String[] b = mHotEntity.getResult().getAffix().split(",");
                    if (b.length > 0) {
                        for (int i = 0; i < b.length; i++) {
                            ImageViewURL m = new ImageViewURL();
                            m.setUrl(b[i]);
                            mImageList.add(m);
                        }
                    } else {
                        ImageViewURL m = new ImageViewURL();
                        m.setUrl(mHotEntity.getResult().getAffix());
                        mImageList.add(m);
                    }
                }
                initialize(mImageList);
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

    private void initialize(List<ImageViewURL> mList) {
        // Looked up on every call because the carousel lives as a child fragment in this layout.
        cycleViewPager = (CycleViewPager) getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        // 没有附件图片时不设置轮播
        if (mList.isEmpty()) {
            return;
        }
        views.clear();
        String URL = mList.get(mList.size() - 1).getUrl();
        String type = mList.get(mList.size() - 1).getType();
        // The last image goes first and the first image goes last, so [A, B, C] becomes the five
        // pages [C, A, B, C, A], letting the carousel wrap from either end.
        views.add(ViewFactory.getImageView(getActivity(), URL, "", type));
        for (int i = 0; i < mList.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), mList.get(i).getUrl(), "", mList.get(i).getType()));
        }
        views.add(ViewFactory.getImageView(getActivity(), mList.get(0).getUrl(), "", mList.get(0).getType()));
        // The unpadded list is passed alongside the padded views, so page indices and image info
        // differ by one while cycling.
        cycleViewPager.setData(views, mList, mAdCycleViewListener);
        //设置轮播
        cycleViewPager.setWheel(true);
        //设置轮播时间
        cycleViewPager.setTime(2000);
    }

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ImageViewURL info, int postion, View imageView) {
            if (cycleViewPager.isCycle()) {
                // Undoes the leading padding page: padded index 1 maps to image 0.
                postion = postion - 1;
                //本界面无跳转
            }

        }

    };

}
