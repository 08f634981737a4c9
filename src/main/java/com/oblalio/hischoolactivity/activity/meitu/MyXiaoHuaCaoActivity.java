/*
 * Shows one entry of a two-column beauty ranking and lets the user vote on it with one of four
 * graded options. initWidget reads the entry id, type and title from the launching intent, binds
 * the views, picks the column id from type, and calls getList. getList fills the text views and
 * the image grid from the server's detail response; tapping a grid cell opens a pager over the
 * shared mList of image URLs. A vote tap stores its score in the grade field and calls
 * changeTouPiao, which asks the server whether this user already voted and calls TouPiao only when
 * the answer is "false". TouPiao posts the vote and, on a "true" reply, adds the score to the
 * shown total and marks the chosen option.
 */
package com.oblalio.hischoolactivity.activity.meitu;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.ChatActivityMy;
import com.oblalio.hischoolactivity.activity.ImagePagerActivity;
import com.oblalio.hischoolactivity.adapter.MeiTuXiaoHuaDetaiAdapter;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.BeautyDetail;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.view.MyGridView;
import com.klr.tools.SharedPreference;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyXiaoHuaCaoActivity extends BaseActivity {
    private LinearLayout LinBack;
    private ImageView back;
    private TextView title;
    private LinearLayout nvshen4;
    private ImageView nvshen4Image;
    private TextView nvshen4T;
    private LinearLayout nvshen2;
    private ImageView nvshen2Image;
    private TextView nvshen2T;
    private LinearLayout dazhong;
    private ImageView dazhongImage;
    private TextView dazhongT;
    private LinearLayout menshen;
    private ImageView menshenImage;
    private TextView menshenT;
    private TextView num;
    private TextView xiaoname;
    private TextView xiaoSchool;
    private TextView xiaoNum;
    private TextView xiaoZY;
    private TextView xiaoGY;
    private MyGridView grideList;
    /**
     * Full image URLs built in getList, in server order; the grid adapter and the image pager both
     * receive this same list, so a grid position indexes it directly.
     */
    ArrayList<String> mList = new ArrayList<String>();
    /**
     * Parsed entry detail; stays null until getList's success callback runs, and the author-name
     * click reads it.
     */
    private BeautyDetail bBeautyDetail;
    private String id;
    private String type;
    /**
     * Column sent with every vote request: "7" when the intent type is "1", "8" otherwise.
     */
    private String columnId;
    private String titles;
    /**
     * Score of the last tapped vote option (4, 2, 0 or -1); changeTouPiao reads this field, not a
     * parameter, when its check response arrives.
     */
    private int grade = 4;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_xiaohua_xiaocao);
        // The id extra is the entry id used by getList and as messageId in both vote requests.
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        titles = getIntent().getStringExtra("title");
        Log.e("=================", "" + id);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        LinBack = (LinearLayout) findViewById(R.id.LinBack);
        LinBack.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        nvshen4T = (TextView) findViewById(R.id.nvshen4T);
        nvshen2T = (TextView) findViewById(R.id.nvshen2T);
        dazhongT = (TextView) findViewById(R.id.dazhongT);
        menshenT = (TextView) findViewById(R.id.menshenT);
        // type must be present in the intent, since equals is called on it; any value other than
        // "1" selects column 8 and relabels the four options with that column's texts and scores.
        if (type.equals("1")) {
            title.setText(titles);
            columnId = "7";
        } else {
            title.setText(titles);
            columnId = "8";
            nvshen4T.setText("男神级4分");
            nvshen2T.setText("亲王级2分");
            dazhongT.setText("大众级0分");
            menshenT.setText("门神级-1分");
        }
        nvshen4 = (LinearLayout) findViewById(R.id.nvshen4);
        nvshen2 = (LinearLayout) findViewById(R.id.nvshen2);
        dazhong = (LinearLayout) findViewById(R.id.dazhong);
        menshen = (LinearLayout) findViewById(R.id.menshen);
        nvshen4Image = (ImageView) findViewById(R.id.nvshen4Image);
        nvshen2Image = (ImageView) findViewById(R.id.nvshen2Image);
        dazhongImage = (ImageView) findViewById(R.id.dazhongImage);
        menshenImage = (ImageView) findViewById(R.id.menshenImage);
        num = (TextView) findViewById(R.id.num);
        xiaoname = (TextView) findViewById(R.id.xiaoname);
        xiaoSchool = (TextView) findViewById(R.id.xiaoSchool);
        xiaoNum = (TextView) findViewById(R.id.xiaoNum);
        xiaoZY = (TextView) findViewById(R.id.xiaoZY);
        xiaoGY = (TextView) findViewById(R.id.xiaoGY);

        grideList = (MyGridView) findViewById(R.id.grideList);
        xiaoname.setOnClickListener(this);
        nvshen4.setOnClickListener(this);
        nvshen2.setOnClickListener(this);
        dazhong.setOnClickListener(this);
        menshen.setOnClickListener(this);
        nvshen4Image.setOnClickListener(this);
        nvshen2Image.setOnClickListener(this);
        dazhongImage.setOnClickListener(this);
        menshenImage.setOnClickListener(this);
        // The request is asynchronous, so the views and mList fill in later from its callback.
        getList(id);
        grideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches an index in mList because the adapter was built from that list.
                imageBrower(position, mList);

            }
        });
    }

    /**
     * 打开图片查看器
     */
    private void imageBrower(int position, ArrayList<String> urls2) {
        // The pager gets the whole URL list plus the start index, so it can page through every
        // image from the tapped one.
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        // Adds the new-task flag to the intent before it is started.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.xiaoname:
                Intent intent = new Intent(getApplicationContext(), ChatActivityMy.class);
                // The author's id, name and school are taken from the loaded detail, so this
                // branch works only after getList has succeeded.
                intent.putExtra("tagname", bBeautyDetail.getResult().getAuthor().getId());
                intent.putExtra("username", bBeautyDetail.getResult().getAuthor().getUsername());
                intent.putExtra("school", bBeautyDetail.getResult().getSchool().getName());
                // A missing icon on either side is replaced with the fixed path "/upload" so the
                // chat screen always gets a value.
                if (bBeautyDetail.getResult().getAuthor().getIcon() != null) {
                    intent.putExtra("icon", bBeautyDetail.getResult().getAuthor().getIcon());
                } else {
                    intent.putExtra("icon", "/upload");
                }
                // The second set of extras, prefixed "My", describes the logged-in user from
                // UserCenter.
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
            case R.id.nvshen4Image:
            // Each option is reachable from both its row and its image; the score goes into grade
            // while a separate code 4, 3, 2 or 1 tells TouPiao which image to mark.
            case R.id.nvshen4:
                grade = 4;
                changeTouPiao(columnId, id, 4);
                break;
            case R.id.nvshen2Image:
            case R.id.nvshen2:
                grade = 2;
                // Example: tapping the second option sets grade to 2 and passes code 3, so a
                // successful vote adds 2 to the total and marks nvshen2Image.
                changeTouPiao(columnId, id, 3);
                break;
            case R.id.dazhongImage:
            case R.id.dazhong:
                grade = 0;
                changeTouPiao(columnId, id, 2);
                break;
            case R.id.menshenImage:
            case R.id.menshen:
                grade = -1;
                changeTouPiao(columnId, id, 1);
                break;
            case R.id.LinBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the entry detail with a GET that has the entry id as a body parameter, then populates
     * the header fields and builds the image grid adapter.
     */
    private void getList(String id) {
        String url = "https://203.0.113.10/oblaLio/api/beauty/beautyInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("id", id);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=======55555=====", "" + result);
                // The response is parsed into BeautyDetail and kept in the field so later clicks
                // can reuse it.
                bBeautyDetail = GetData.getData(BeautyDetail.class, result);
                xiaoname.setText(bBeautyDetail.getResult().getAuthor().getUsername());
                xiaoSchool.setText(bBeautyDetail.getResult().getSchool().getName());
                xiaoNum.setText(bBeautyDetail.getResult().getGrade());
                if (bBeautyDetail.getResult().getAuthor().getMajor() != null) {
                    xiaoZY.setText(bBeautyDetail.getResult().getAuthor().getMajor());
                } else {
                    xiaoZY.setText("**");
                }
                // Profile fields, motto and the vote total come straight from the result; num's
                // text later serves as the base for adding vote scores.
                xiaoGY.setText(bBeautyDetail.getResult().getAphorism());
                num.setText(bBeautyDetail.getResult().getVoteGrade());
                String url = "";
                // images holds comma-separated relative paths; each piece gets the server prefix,
                // e.g. "a.jpg,b.jpg" becomes two URLs.
                String[] imageArray = bBeautyDetail.getResult().getImages().split(",");
                Log.e("===========", imageArray.length + "===");
                // When splitting yields no pieces, the raw images string is used as a single path
                // instead.
                if (imageArray.length == 0) {
                    url = bBeautyDetail.getResult().getImages();
                    mList.add("https://203.0.113.10/oblaLio" + url);
                } else {
                    for (int i = 0; i < imageArray.length; i++) {
                        mList.add("https://203.0.113.10/oblaLio" + imageArray[i]);
                    }
                }
                // The adapter is built over mList itself, so the grid shows the URLs just
                // appended.
                MeiTuXiaoHuaDetaiAdapter adapter = new MeiTuXiaoHuaDetaiAdapter(getApplicationContext(), mList, imageOptions);
                grideList.setAdapter(adapter);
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
     * Checks with the server whether this user already voted on messageId in columnId before
     * voting; type is only the option code forwarded to TouPiao.
     */
    private void changeTouPiao(final String columnId, final String messageId, final int type) {
        String url = "https://203.0.113.10/oblaLio/api/infoItems/checkExist.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("columnId", columnId);
        // The user id comes from saved preferences, falling back to "0" when none is stored;
        // TouPiao sends the same value.
        params.addBodyParameter("memberUserId", SharedPreference.get(getApplicationContext(), "userID", "0").toString());
        params.addBodyParameter("messageId", messageId);
        params.addBodyParameter("type", "1");
        params.addBodyParameter("clickType", "3");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                Result checkResult = GetData.getData(Result.class, result);
                // Only a literal "false" result lets the vote go ahead; anything else is treated
                // as an earlier vote and shows the no-repeat notice.
                if (checkResult.getResult().toString().equals("false")) {
                    // grade here is the field value at the time this response arrives.
                    TouPiao(messageId, columnId, grade, type);
                } else {
                    mSVProgressHUD.showInfoWithStatus("请勿重复投票");
                }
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
     * Posts the vote with its score as the grade parameter and an empty content parameter, then
     * updates the screen from the server's reply.
     */
    private void TouPiao(String messageId, String columnId, final int grade, final int type) {
        String url = "https://203.0.113.10/oblaLio/api/infoItems/communalClick.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("messageId", messageId);
        params.addBodyParameter("columnId", columnId);
        params.addBodyParameter("memberUserId", SharedPreference.get(getApplicationContext(), "userID", "0").toString());
        params.addBodyParameter("type", "1");
        params.addBodyParameter("clickType", "3");
        params.addBodyParameter("content", "");
        params.addBodyParameter("grade", grade + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                Result voteResult = GetData.getData(Result.class, result);
                if (voteResult.getResult().toString().equals("true")) {
                    // Assumes num holds an integer; e.g. a total of 10 and a vote of -1 shows 9.
                    int nums = Integer.parseInt(num.getText().toString()) + grade;
                    num.setText(nums + "");
                    // Codes map to options 4 to nvshen4Image, 3 to nvshen2Image, 2 to dazhongImage
                    // and 1 to menshenImage; only the chosen image's background changes.
                    if (type == 4) {
                        nvshen4Image.setBackgroundResource(R.mipmap.register_selected);
                    } else if (type == 3) {
                        nvshen2Image.setBackgroundResource(R.mipmap.register_selected);
                    } else if (type == 2) {
                        dazhongImage.setBackgroundResource(R.mipmap.register_selected);
                    } else if (type == 1) {
                        menshenImage.setBackgroundResource(R.mipmap.register_selected);
                    }
                    mSVProgressHUD.showInfoWithStatus("投票成功");
                } else {
                    // Any result other than "true" leaves the total and the images unchanged and
                    // shows the retry message.
                    mSVProgressHUD.showInfoWithStatus("投票失败请稍后再试");
                }

            }

            // Unlike the other two requests, a failure here shows no toast.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
