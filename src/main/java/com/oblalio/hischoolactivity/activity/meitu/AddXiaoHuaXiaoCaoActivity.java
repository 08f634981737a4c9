/*
 * Runs a publish form in two stages. Each photo is uploaded on its own as soon as it is taken or
 * picked, and only the URL that comes back is kept in mList. Pressing publish then builds an info
 * object that refers to those URLs and posts it as JSON. The grid adapter shares mList, so each
 * successful upload appears once notifyDataSetChanged runs. fabu, images and save are protected,
 * so a subclass can keep the upload stage and supply its own fields and endpoint, as
 * AddSheYingQuTuActivity does.
 */
package com.oblalio.hischoolactivity.activity.meitu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.klr.tools.SharedPreference;
import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.adapter.GrideImageAdapter;
import com.oblalio.hischoolactivity.api.BeautyList;
import com.oblalio.hischoolactivity.api.FileUpLoad;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.bean.BeautyInfo;
import com.oblalio.hischoolactivity.bean.GrideImage;
import com.oblalio.hischoolactivity.bean.LoginSchool;
import com.oblalio.hischoolactivity.bean.MemberUser;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.utils.UriUtils;
import com.oblalio.hischoolactivity.view.SelectPicPopupWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发布校花校草: 年级, 座右铭和照片(第一张为封面), 以 beautyInfo 提交; type 为 "1" 校花 / "2" 校草
 */
public class AddXiaoHuaXiaoCaoActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    /**
     * Input fields shared with subclasses. This class hides biaoti and uses nianji and zuoyouming.
     */
    protected EditText biaoti, nianji, zuoyouming;
    /**
     * The raw "type" extra. fabu here parses it with Integer.valueOf, so on this screen it must be
     * numeric text.
     */
    protected String type;
    /**
     * Upload results in the order the uploads finished. The entry at index 0 becomes the cover in
     * fabu.
     */
    protected List<GrideImage> mList = new ArrayList<>();
    private GrideImageAdapter adapter;
    /**
     * A new popup is created on each tap of the add cell and kept so that widgetClick can dismiss
     * it. The popup's buttons exist only after that tap.
     */
    private SelectPicPopupWindow mPopupWindow;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_add_meitu);
        type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.LinBack).setOnClickListener(this);
        findViewById(R.id.fabu).setOnClickListener(this);
        biaoti = (EditText) findViewById(R.id.biaoti);
        nianji = (EditText) findViewById(R.id.nianji);
        zuoyouming = (EditText) findViewById(R.id.zuoyouming);
        biaoti.setVisibility(View.GONE);
        GridView grideList = (GridView) findViewById(R.id.grideList);
        adapter = new GrideImageAdapter(getApplicationContext(), mList, imageOptions);
        grideList.setAdapter(adapter);
        grideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap at position mList.size(), the cell after the last image, opens the
                // picker popup. With 2 images, position 2 opens it and taps at 0 or 1 do nothing.
                if (position == mList.size()) {
                    mPopupWindow = new SelectPicPopupWindow(AddXiaoHuaXiaoCaoActivity.this, R.layout.pic_popwindow, R.id.picpopwindow_layout);
                    mPopupWindow.showAtLocation((View) findViewById(R.id.windows), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    View popupView = mPopupWindow.getView();
                    // The popup buttons use the activity as their listener, so their ids arrive in
                    // widgetClick along with the form's own buttons.
                    popupView.findViewById(R.id.takepic).setOnClickListener(AddXiaoHuaXiaoCaoActivity.this);
                    popupView.findViewById(R.id.choosepic).setOnClickListener(AddXiaoHuaXiaoCaoActivity.this);
                    popupView.findViewById(R.id.pic_cancle).setOnClickListener(AddXiaoHuaXiaoCaoActivity.this);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.fabu:
                fabu();
                break;
            case R.id.takepic:
                mPopupWindow.dismiss();
                // The camera is started only when external storage is mounted. Otherwise a toast
                // asks for an SD card and nothing starts.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PHOTO_REQUEST_CAMERA);
                } else {
                    Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.choosepic:
                mPopupWindow.dismiss();
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PHOTO_REQUEST_GALLERY);
                break;
            case R.id.pic_cancle:
                mPopupWindow.dismiss();
                break;
            case R.id.LinBack:
                finish();
                break;
        }
    }

    protected void fabu() {
        // The checks run in order and stop at the first thing missing: year, then motto, then at
        // least one uploaded photo.
        if (nianji.getText().toString().equals("")) {
            mSVProgressHUD.showInfoWithStatus("请填写年级");
        } else if (zuoyouming.getText().toString().equals("")) {
            mSVProgressHUD.showInfoWithStatus("请填写座右铭");
        } else if (mList.isEmpty()) {
            mSVProgressHUD.showInfoWithStatus("请上传照片");
        } else {
            BeautyInfo mBeautyInfo = new BeautyInfo();
            mBeautyInfo.setGrade(nianji.getText().toString());
            mBeautyInfo.setAphorism(zuoyouming.getText().toString());
            mBeautyInfo.setImages(images());
            // The first uploaded photo is also the cover, and it still appears in the comma list
            // from images().
            mBeautyInfo.setGrilIco(mList.get(0).getURL());
            // Integer.valueOf turns the type text into the number the bean takes, so "2" becomes
            // 2. Missing or non-numeric text throws a NumberFormatException here.
            mBeautyInfo.setType(Integer.valueOf(type));
            mBeautyInfo.setPublishTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            MemberUser mtMemberUser = new MemberUser();
            // Author and school carry only ids, read from the values stored at login, with "0" as
            // the fallback.
            mtMemberUser.setId(SharedPreference.get(getApplicationContext(), "userID", "0").toString());
            mBeautyInfo.setAuthor(mtMemberUser);
            LoginSchool school = new LoginSchool();
            school.setId(SharedPreference.get(getApplicationContext(), "schoolID", "0").toString());
            mBeautyInfo.setSchool(school);
            save(BeautyList.beautySave, "beautyInfo", new Gson().toJson(mBeautyInfo));
        }
    }

    /** 已上传的图片地址, 以逗号分隔 */
    protected String images() {
        // A comma is added only between items: ["a","b","c"] gives "a,b,c", one item gives "a",
        // and an empty list gives "".
        String image = "";
        for (int i = 0; i < mList.size(); i++) {
            image += (i == 0 ? "" : ",") + mList.get(i).getURL();
        }
        return image;
    }

    protected void save(String url, String name, String json) {
        RequestParams params = new RequestParams(url);
        // The whole object goes as one text part of a multipart form, under the name the caller
        // chooses, such as beautyInfo or filmInfo.
        params.setMultipart(true);
        params.addBodyParameter(name, json);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The screen closes after any parsed reply and shows the server's message as a
                // toast.
                Toast.makeText(getApplicationContext(), GetData.getData(Result.class, result).getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the form and the uploaded list stay, so publish can be pressed again
                // without uploading the photos again.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no result Intent there is nothing to upload, so the method returns.
        if (data == null) {
            return;
        }
        Uri uri = data.getData();
        // Only the camera path falls back to the bitmap in the "data" extra. insertImage returns
        // the new content URI as a string, which is parsed back so both paths go on with a Uri.
        if (requestCode == PHOTO_REQUEST_CAMERA && uri == null) {
            // 相机只交回缩略图时, 先存进媒体库
            uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), (Bitmap) data.getExtras().get("data"), null, null));
        }
        // Other request codes are ignored, so results from activities started with a different
        // code do not trigger an upload.
        if (requestCode == PHOTO_REQUEST_CAMERA || requestCode == PHOTO_REQUEST_GALLERY) {
            mSVProgressHUD.showWithStatus("上传中");
            // The Uri is turned into a file path because the upload sends a File. The HUD stays up
            // until an upload callback dismisses it.
            inputPhoto(UriUtils.getPath(getApplicationContext(), uri));
        }
    }

    private void inputPhoto(String file) {
        RequestParams params = new RequestParams(FileUpLoad.fileuploadOne);
        params.setMultipart(true);
        params.addBodyParameter("dormIco", new File(file));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                GrideImage mGrideImage = new GrideImage();
                // The value from Result.getResult() is what is kept as the image URL and later
                // joined by images().
                mGrideImage.setURL(GetData.getData(Result.class, result).getResult());
                // Items are appended in the callback, so images are ordered by when their upload
                // finished, not by when they were chosen.
                mList.add(mGrideImage);
                adapter.notifyDataSetChanged();
                mSVProgressHUD.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Both the error and cancel paths dismiss the HUD so the screen is not left
                // blocked, and mList stays unchanged.
                mSVProgressHUD.dismiss();
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                mSVProgressHUD.dismiss();
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
