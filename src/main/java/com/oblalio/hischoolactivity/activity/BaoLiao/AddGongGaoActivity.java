/*
 * Keeps the input screen of AddBaoLiaoNewInputActivity and only changes how the finished NewsInfo
 * is sent. The object becomes a Gson JSON tree, its images member is moved to another key, and the
 * JSON string goes to the notice endpoint in one multipart POST.
 */
package com.oblalio.hischoolactivity.activity.BaoLiao;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.oblalio.hischoolactivity.api.SchoolNews;
import com.oblalio.hischoolactivity.bean.NewsInfo;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.utils.GetData;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发布公告: 与发布新闻相同, 图片放在公告的附件(affix)里, 以 noticeInfo 提交
 */
public class AddGongGaoActivity extends AddBaoLiaoNewInputActivity {

    @Override
    protected void fabuSuShe(NewsInfo mNewsInfo) {
        JsonObject json = new Gson().toJsonTree(mNewsInfo).getAsJsonObject();
        // remove returns the element it took out and add stores it under the new key, so
        // {"images":"a.jpg,b.jpg"} is sent as {"affix":"a.jpg,b.jpg"}.
        json.add("affix", json.remove("images"));
        RequestParams params = new RequestParams(SchoolNews.noticeSave);
        params.setMultipart(true);
        params.addBodyParameter("noticeInfo", json.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // finish runs on any reply that arrives, so the server's message is the only sign
                // of whether the notice was accepted.
                Result result = GetData.getData(Result.class, s);
                Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A transport failure leaves the screen open with its input, so the user can
                // publish again.
                Toast.makeText(x.app(), throwable.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException e) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
