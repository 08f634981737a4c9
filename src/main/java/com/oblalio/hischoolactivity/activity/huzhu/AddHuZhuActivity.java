/*
 * Lets the user compose a post with a title, content, one of six categories and any number of
 * images, then sends it to the server. A tap on the grid cell just past the last image opens a
 * popup that starts the camera or the gallery. onActivityResult turns each returned picture into a
 * file path, and inputPhoto uploads that file and adds the returned URL to mList, which the grid
 * adapter displays. Publishing joins the URLs in mList, adds the user and school IDs from shared
 * preferences and the selected type, serializes the post with Gson and posts it. The progress HUD
 * is shown when an image result arrives and dismissed on upload success, error, cancel, or when no
 * path is found.
 */
package com.oblalio.hischoolactivity.activity.huzhu;

import com.oblalio.hischoolactivity.api.Api;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.adapter.GrideImageAdapter;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.bean.GrideImage;
import com.oblalio.hischoolactivity.bean.LoginSchool;
import com.oblalio.hischoolactivity.bean.MemberUser;
import com.oblalio.hischoolactivity.bean.MutualHelpInfo;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.view.SelectPicPopupWindow;
import com.klr.tools.SharedPreference;
import com.klr.tools.Toasts;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发布的页面
 *
 */
public class AddHuZhuActivity extends BaseActivity {
    private LinearLayout LinBack;
    private ImageView back;
    private TextView title;
    private String titles;
    private EditText biaoti;
    private EditText content;
    private Button niwenwoda;
    private Button zhaorenpaotui;
    private Button wupinjiaohuan;
    private Button tongloushoumai;
    private Button huodongyaoqing;
    private Button shuoshuoyingyu;
    private Button fabu;
    private GridView grideList;
    private GrideImageAdapter adapter;
    /**
     * Holds one entry per image the server accepted, in upload order; both the grid and the
     * published image string are built from it.
     */
    private List<GrideImage> mList = new ArrayList<>();
    private SelectPicPopupWindow mPopupWindow;
    /**
     * Request codes passed to startActivityForResult and compared in onActivityResult to tell the
     * camera result from the gallery result.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    /**
     * Category sent with the post, from 1 to 6, one value per category button; it stays 1 unless
     * another button is tapped.
     */
    private int type=1;//互助类型
    @Override
    public void initWidget() {
        setContentView(R.layout.activity_add_hu_zhu);
        // The header text comes from the "title" intent extra set by the caller.
        titles=getIntent().getStringExtra("title");
        Log.e("====titles=====",""+titles);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(titles);
        LinBack= (LinearLayout) findViewById(R.id.LinBack);
        LinBack.setOnClickListener(this);

        biaoti= (EditText) findViewById(R.id.biaoti);
        content= (EditText) findViewById(R.id.content);
        niwenwoda= (Button) findViewById(R.id.niwenwoda);
        zhaorenpaotui= (Button) findViewById(R.id.zhaorenpaotui);
        wupinjiaohuan= (Button) findViewById(R.id.wupinjiaohuan);
        tongloushoumai= (Button) findViewById(R.id.tongloushoumai);
        huodongyaoqing= (Button) findViewById(R.id.huodongyaoqing);
        shuoshuoyingyu= (Button) findViewById(R.id.shuoshuoyingyu);
        fabu= (Button) findViewById(R.id.fabu);

        niwenwoda.setOnClickListener(this);
        zhaorenpaotui.setOnClickListener(this);
        wupinjiaohuan.setOnClickListener(this);
        tongloushoumai.setOnClickListener(this);
        huodongyaoqing.setOnClickListener(this);
        shuoshuoyingyu.setOnClickListener(this);
        fabu.setOnClickListener(this);

        grideList= (GridView) findViewById(R.id.grideList);
        grideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the cell whose position equals mList.size(), one past the last image, opens
                // the picker, so taps on existing images do nothing; with no images this is
                // position 0.
                if (position==mList.size()){
                    init_pic_view();
                }
            }
        });
        // inputPhoto calls notifyDataSetChanged on this adapter after adding to mList, which is
        // how new images reach the grid.
        adapter =new GrideImageAdapter(getApplicationContext(),mList,imageOptions);
        grideList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示选择图片的弹窗
     */
    private void init_pic_view() {
        // A new popup is built on each call; its three buttons use this activity as listener, so
        // their clicks arrive in widgetClick.
        mPopupWindow = new SelectPicPopupWindow(
                this, R.layout.pic_popwindow, R.id.picpopwindow_layout);
        // 显示窗口
        mPopupWindow.showAtLocation(
                (View) this.findViewById(R.id.windows), // 父窗口
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置布局在底部显示
        View view = mPopupWindow.getView();
        view.findViewById(R.id.takepic).setOnClickListener(this);
        view.findViewById(R.id.choosepic).setOnClickListener(this);
        view.findViewById(R.id.pic_cancle).setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        // Handles every click registered in initWidget and init_pic_view.
        switch (v.getId()){
            case R.id.fabu:
                // Content is checked before the title, so with both empty only the content prompt
                // is shown and nothing is sent.
                if (content.getText().toString().equals("")){
                    mSVProgressHUD.showInfoWithStatus("请填写内容");
                }else if (biaoti.getText().toString().equals("")){
                    mSVProgressHUD.showInfoWithStatus("请填写标题");
                }else {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    MutualHelpInfo mMutualHelpInfo=new MutualHelpInfo();
                    // Every post is sent with the audited flag set to 1.
                    mMutualHelpInfo.setAudited(1);
                    mMutualHelpInfo.setContent(content.getText().toString());
                    // The publish time has day precision only, with no time of day.
                    mMutualHelpInfo.setPublishTime(df.format(new Date()).toString());
                    String image="";
                    // Joins the URLs with commas and no trailing comma: URLs a, b, c give "a,b,c",
                    // one URL gives just that URL, and an empty list gives "".
                    for (int i=0;i<mList.size();i++) {
                        if (i==mList.size()-1){
                            image+=mList.get(i).getURL();
                        }else {
                            image+=mList.get(i).getURL()+",";
                        }
                    }
                    mMutualHelpInfo.setImages(image);
                    MemberUser mtMemberUser=new MemberUser();
                    // If no user ID has been stored, the string "0" is sent as the author ID; the
                    // school ID below falls back the same way.
                    mtMemberUser.setId(SharedPreference.get(getApplicationContext(),"userID","0").toString());
                    mMutualHelpInfo.setAuthor(mtMemberUser);
                    LoginSchool school=new LoginSchool();
                    school.setId(SharedPreference.get(getApplicationContext(),"schoolID","0").toString());
                    mMutualHelpInfo.setSchool(school);
                    mMutualHelpInfo.setTitle(biaoti.getText().toString());
                    mMutualHelpInfo.setType(type);
                    fabuSuShe(mMutualHelpInfo);
                }


                break;
            case R.id.niwenwoda:
                // Every category case resets all six buttons before highlighting its own, so only
                // the chosen one looks selected and it matches type.
                clearBG();
                type=1;
                niwenwoda.setBackgroundResource(R.mipmap.search1);
                break;
            case R.id.zhaorenpaotui:
                clearBG();
                type=2;
                zhaorenpaotui.setBackgroundResource(R.mipmap.search1);
                break;
            case R.id.wupinjiaohuan:
                clearBG();
                type=3;
                wupinjiaohuan.setBackgroundResource(R.mipmap.search1);
                break;
            case R.id.tongloushoumai:
                clearBG();
                type=4;
                tongloushoumai.setBackgroundResource(R.mipmap.search1);
                break;
            case R.id.huodongyaoqing:
                clearBG();
                type=5;
                huodongyaoqing.setBackgroundResource(R.mipmap.search1);
                break;
            case R.id.shuoshuoyingyu:
                clearBG();
                type=6;
                shuoshuoyingyu.setBackgroundResource(R.mipmap.search1);
                break;
            case R.id.takepic:
                // The popup is dismissed before the camera or gallery starts so it is not left
                // over the screen on return.
                mPopupWindow.dismiss();
                camera();
                break;
            case R.id.choosepic:
                mPopupWindow.dismiss();
                gallery();
                break;
            case R.id.pic_cancle:
                mPopupWindow.dismiss();
                break;
            case R.id.back:
            case R.id.LinBack:
                finish();
                break;
        }
    }
    /**
     * Sets all six category buttons back to the unselected background.
     */
    private void clearBG(){
        niwenwoda.setBackgroundResource(R.mipmap.grayback);
        zhaorenpaotui.setBackgroundResource(R.mipmap.grayback);
        wupinjiaohuan.setBackgroundResource(R.mipmap.grayback);
        tongloushoumai.setBackgroundResource(R.mipmap.grayback);
        huodongyaoqing.setBackgroundResource(R.mipmap.grayback);
        shuoshuoyingyu.setBackgroundResource(R.mipmap.grayback);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * 发布
     *
     */
    private void fabuSuShe(MutualHelpInfo mMutualHelpInfo) {
        // The whole post is serialized to JSON and sent as a single multipart field named
        // "mutualHelpInfo" rather than as separate fields.
        Gson gson = new Gson();
        String json = gson.toJson(mMutualHelpInfo);
        RequestParams params = new RequestParams(Api.Server + "/api/mutualHelp/mutualHelpSave.do");
        params.setMultipart(true);
        params.addBodyParameter("mutualHelpInfo", json);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("========11=========",""+result);
                Result result1 = GetData.getData(Result.class,result);
                // The server's message is shown and the screen closes whatever that message says.
                Toasts.show(getApplicationContext(),result1.getMessage());
                finish();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error or cancel the screen stays open with the entered text, so the user can
                // publish again.
                Log.e("=========22========",""+ex.getMessage());
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 从相机获取
     */
    public void camera() {
        // The camera starts only when external storage is mounted. No output file is passed, so
        // the camera returns only a small bitmap in the "data" extra, which onActivityResult
        // reads.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE");
            startActivityForResult(getImageByCamera, PHOTO_REQUEST_CAMERA);
        }else{
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 从相册获取
     */
    public void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or gallery usually returns null data, in which case nothing happens
        // and the HUD is never shown; resultCode is not checked.
        if (data!= null) {
            if (requestCode == PHOTO_REQUEST_GALLERY) {//请求码等于相册请求码
                // 得到从相册中选择的图片的Url
                mSVProgressHUD.showWithStatus("上传中");
                android.net.Uri uri = data.getData();
                upload(uri);
            } else if (requestCode == PHOTO_REQUEST_CAMERA) {//请求码等于相机请求码
                Log.e("=====requestCode=====",""+requestCode);
                Log.e("==========",""+hasSdcard());
                if (hasSdcard()) {
                    mSVProgressHUD.showWithStatus("上传中");
                    // The bitmap under "data" is the thumbnail the camera returns when no output
                    // file was requested.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    android.net.Uri uris = data.getData();
                    Log.e("======",""+uris);
                    // When the camera gives no URI, the bitmap is inserted into the media store so
                    // a content URI, and through it a file path, can be obtained.
                    if (uris != null) {
                        uris = data.getData();
                    } else {
                        uris = android.net.Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                    }
                    // The DATA column gives the file path that inputPhoto needs to build a File
                    // for upload.
                    String[] proj = { MediaStore.Images.Media.DATA };
                    Cursor actualimagecursor = managedQuery(uris, proj, null, null, null);
                    int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();
                    String img_path = actualimagecursor.getString(actual_image_column_index);
                    Log.e("============",""+img_path);
                    inputPhoto(img_path);
                } else {
                    Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    /**
     * @return  检查是否存在SDCard
     */
    private boolean hasSdcard() {
        // True only when external storage is in the mounted state; the camera result is dropped
        // with a message otherwise.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 从相册获取图片
     * @param uri
     */
    public void upload(android.net.Uri uri) {
        // Resolves the gallery URI to a file path through the media store and hands it to
        // inputPhoto.
        Log.e("============",""+uri);
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        // A null cursor means the URI could not be queried, so the HUD shown in onActivityResult
        // is closed and no upload happens.
        if (actualimagecursor == null) {
            mSVProgressHUD.dismiss();
            return;
        }
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor.getString(actual_image_column_index);
        Log.e("============",""+img_path);
        inputPhoto(img_path);
    }

    /**
     * 上传图片
     * @param file
     */
    private void inputPhoto(String file){
        Log.e("====ssdfdf=============",""+file);
        // A null path means no DATA value was found; the HUD is closed so it does not stay on
        // screen.
        if (file == null) {
            mSVProgressHUD.dismiss();
            return;
        }
        RequestParams params = new RequestParams(Api.Server + "/api/fileupload/fileuploadOne.do");
        params.setMultipart(true);
        // The image is sent as a multipart file part named "dormIco".
        params.addBodyParameter("dormIco",new File(file));
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("=================",""+result);
                Result result1 = GetData.getData(Result.class,result);
                GrideImage mGrideImage=new GrideImage();
                // The server's result string is taken as the image URL that publishing later joins
                // into the images field.
                mGrideImage.setURL(result1.getResult());
                mList.add(mGrideImage);
                adapter.notifyDataSetChanged();
                mSVProgressHUD.dismiss();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("=================",""+ex.getMessage());
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                mSVProgressHUD.dismiss();
            }
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                mSVProgressHUD.dismiss();
            }

            @Override
            public void onFinished() {
            }
        });
    }

}
