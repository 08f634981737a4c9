/*
 * Keeps the photo picking and upload flow of AddXiaoHuaXiaoCaoActivity and only changes which
 * fields are shown and what is sent. The overridden fabu builds a BeautyListRows from the title,
 * the parent's list of uploaded images and the stored user and school ids. It then passes the JSON
 * to the parent's save method.
 */
package com.oblalio.hischoolactivity.activity.meitu;

import android.view.View;

import com.google.gson.Gson;
import com.klr.tools.SharedPreference;
import com.oblalio.hischoolactivity.api.BeautyList;
import com.oblalio.hischoolactivity.bean.Author;
import com.oblalio.hischoolactivity.bean.BeautyListRows;
import com.oblalio.hischoolactivity.bean.LoginSchool;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发布摄影(type "1")或趣图(type "2", 动图): 标题和图片, 以 filmInfo 提交
 */
public class AddSheYingQuTuActivity extends AddXiaoHuaXiaoCaoActivity {

    @Override
    public void initWidget() {
        // super.initWidget must run first, because it sets the layout and assigns biaoti, nianji
        // and zuoyouming. The lines below then reverse which fields the parent shows and hides.
        super.initWidget();
        biaoti.setVisibility(View.VISIBLE);
        nianji.setVisibility(View.GONE);
        zuoyouming.setVisibility(View.GONE);
    }

    @Override
    protected void fabu() {
        // Year and motto are hidden here, so only a title and at least one uploaded image are
        // required.
        if (biaoti.getText().toString().equals("")) {
            mSVProgressHUD.showInfoWithStatus("请填写标题");
        } else if (mList.isEmpty()) {
            mSVProgressHUD.showInfoWithStatus("请上传图片");
        } else {
            BeautyListRows film = new BeautyListRows();
            film.setTitle(biaoti.getText().toString());
            // type is the raw intent extra kept by the parent, passed on as text without parsing.
            film.setType(type);
            film.setImages(images());
            // Only the day is sent, formatted in the device's default time zone.
            film.setPublishTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            Author author = new Author();
            // The ids come from the values LoginActivity stored, and fall back to "0" if none were
            // stored.
            author.setId(SharedPreference.get(getApplicationContext(), "userID", "0").toString());
            film.setAuthor(author);
            LoginSchool school = new LoginSchool();
            school.setId(SharedPreference.get(getApplicationContext(), "schoolID", "0").toString());
            film.setSchool(school);
            save(BeautyList.filmSave, "filmInfo", new Gson().toJson(film));
        }
    }
}
