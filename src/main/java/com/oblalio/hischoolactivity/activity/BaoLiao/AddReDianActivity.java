/*
 * Lets the user write a hot-topic post with title, body and attached photos or videos, uploading
 * each file as soon as it is picked. Tapping the grid at position mList.size() opens a popup whose
 * buttons come back through widgetClick to start the camera, gallery, GetVideoActivity or a video
 * picker. onActivityResult turns each result into a local file path for inputPhoto or inputVideo,
 * whose success callbacks append to mList, shown in the grid, and mListURL, which is submitted.
 * Pressing fabu checks both text fields, joins mListURL with commas and posts the HotArgument
 * through fabuSuShe, which closes the screen on success.
 */
package com.oblalio.hischoolactivity.activity.BaoLiao;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.oblalio.hischoolactivity.activity.GetVideoActivity;
import com.oblalio.hischoolactivity.adapter.GrideImageAdapter;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.bean.GrideImage;
import com.oblalio.hischoolactivity.bean.HotArgument;
import com.oblalio.hischoolactivity.bean.LoginSchool;
import com.oblalio.hischoolactivity.bean.MemberUser;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.utils.UriUtils;
import com.oblalio.hischoolactivity.view.SelectPicPopupWindow;
import com.klr.tools.SharedPreference;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 添加热点评论
 */
public class AddReDianActivity extends BaseActivity {
    private EditText biaoti, content;
    private Button fabu;
    private TextView title;
    private ImageView back;
    private String titles;
    private LinearLayout LinBack;
    /**
     * Items the grid displays: each uploaded photo's URL and, for each video, a thumbnail URL
     * derived from the video URL; upload callbacks append here and then notify the adapter.
     */
    private List<GrideImage> mList = new ArrayList<>();
    /**
     * URLs sent with the post, in the order the uploads completed: each uploaded photo or video
     * URL; for a photo the same GrideImage object is also in mList.
     */
    private List<GrideImage> mListURL = new ArrayList<>();
    private GridView grideList;
    private GrideImageAdapter adapter;
    /**
     * Replaced with a new window by every init_pic_view call; widgetClick dismisses it for the
     * popup buttons, which only exist once init_pic_view has run.
     */
    private SelectPicPopupWindow mPopupWindow;
    // 头像名称
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private File tempFile;
    // 使用照相机拍照获取图片
    private static final int PHOTO_REQUEST_CAMERA = 1;
    // 使用相册中的图片
    private static final int PHOTO_REQUEST_GALLERY = 2;
    // 裁剪后的图片
    private static final int PHOTO_REQUEST_CUT = 3;

    @Override
    public void initWidget() {

        setContentView(R.layout.activity_new_detail_input);
        titles = getIntent().getStringExtra("title");

         grideList = ((GridView) findViewById(R.id.grideList));
        // Only a tap at position mList.size(), one past the last uploaded item, opens the picker;
        // with two items, taps at positions 0 and 1 do nothing and position 2 opens the popup.
        grideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position == mList.size()){
                    init_pic_view();
                }
            }
        });
       // The upload callbacks add to mList after this point and call notifyDataSetChanged on this
       // adapter to refresh the grid.
       adapter = new GrideImageAdapter(getApplicationContext(), mList, imageOptions);
        grideList.setAdapter(adapter);
        adapter.notifyDataSetChanged();



        content = (EditText) findViewById(R.id.content);
        biaoti = (EditText) findViewById(R.id.biaoti);
        fabu = ((Button) findViewById(R.id.fabu));
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        LinBack = ((LinearLayout) findViewById(R.id.LinBack));
        // The header shows the "title" extra from the starting Intent.
        title.setText(titles);
        // The listener is this activity; widgetClick has cases for the fabu and LinBack ids.
        fabu.setOnClickListener(this);
        back.setOnClickListener(this);
        LinBack.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {

        // Handles the publish button, the popup's five buttons and the back container.
        switch (v.getId()) {
            case R.id.fabu:
                // The title is checked before the body, so with both empty only the title prompt
                // appears; a value of only spaces is not equal to "" and passes.
                if (biaoti.getText().toString().equals("")) {
                    mSVProgressHUD.showInfoWithStatus("请输入标题");
                } else if (content.getText().toString().equals("")) {
                    mSVProgressHUD.showInfoWithStatus("请输入正文");
                } else {
                    // The publish time carries only the day, with no time of day.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
                    HotArgument mHotArgument = new HotArgument();
                    mHotArgument.setTitle(biaoti.getText().toString());
                    mHotArgument.setContent(content.getText().toString());
                    mHotArgument.setAudited(0);
                    MemberUser mtMemberUser = new MemberUser();
                    // User and school ids come from shared preferences under "userID" and
                    // "schoolID", falling back to "0" when absent, and are sent as objects holding
                    // only an id.
                    mtMemberUser.setId(SharedPreference.get(getApplicationContext(), "userID", "0").toString());
                    mHotArgument.setAuthor(mtMemberUser);
                    mHotArgument.setPublishTime(df.format(new Date()).toString());
                    LoginSchool school = new LoginSchool();
                    school.setId(SharedPreference.get(getApplicationContext(), "schoolID", "0").toString());
                    mHotArgument.setSchool(school);
                    String VideoURL = "";
                    // Joins mListURL with commas and no trailing comma: URLs a, b, c give "a,b,c",
                    // and a single URL a gives "a"; with nothing uploaded the loop is skipped.
                    if (mListURL.size() > 0) {
                        for (int i = 0; i < mListURL.size(); i++) {
                            if (i == mListURL.size() - 1) {
                                VideoURL = VideoURL + mListURL.get(i).getURL();
                            } else {
                                VideoURL = VideoURL + mListURL.get(i).getURL() + ",";
                            }
                        }

                    }
                    mHotArgument.setImages(VideoURL);
                    fabuSuShe(mHotArgument);
                }
                break;
            // Opens GetVideoActivity under request code 3333; onActivityResult reads its
            // "fileName" extra as the local video path.
            case R.id.takepic:
                mPopupWindow.dismiss();
                 Intent intent = new Intent(this, GetVideoActivity.class);
                startActivityForResult(intent, 3333);
                break;
            // Picks an existing video under request code 4444.
            case R.id.choosepic:
                mPopupWindow.dismiss();
                getVideo();
                break;
            case R.id.pic_cancle:
                mPopupWindow.dismiss();
                break;


            // tokeImage takes a photo and chooseImaeg picks one from the gallery; both results end
            // in inputPhoto.
            case R.id.tokeImage:
                mPopupWindow.dismiss();
                camera();
                break;
            case R.id.chooseImaeg:

                gallery();
                mPopupWindow.dismiss();
                break;

            case R.id.LinBack:
                finish();
                break;
        }
    }

    /**
     * 发布热点
     */
    private void fabuSuShe(HotArgument mHotArgument) {
        // The whole HotArgument, author and school included, is serialized with Gson and sent as
        // the single multipart field "hotArgumentInfo".
        Gson gson = new Gson();
        String json = gson.toJson(mHotArgument);
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/news/hotArgumentSave.do");

        params.setMultipart(true);
        params.addBodyParameter("hotArgumentInfo", json);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("========11=========", "" + result);
                // The response is parsed as Result and its message is shown before the screen
                // closes; on error or cancel the screen stays open with the text kept, so the user
                // can send again.
                Result result1 = GetData.getData(Result.class, result);
                Toast.makeText(getApplicationContext(), result1.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("=========22========", "" + ex.getMessage());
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


    /**
     * 加载拍照的布局
     */
    private void init_pic_view() {
        // Each call builds a fresh popup from pic_video_image_popwindow and anchors it at the
        // bottom centre of the R.id.windows view.
        mPopupWindow = new SelectPicPopupWindow(this, R.layout.pic_video_image_popwindow, R.id.picpopwindow_layout);
        mPopupWindow.showAtLocation((View) this.findViewById(R.id.windows), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        View view = mPopupWindow.getView();
        // All five popup buttons use this activity as listener, so their clicks reach the matching
        // cases in widgetClick.
        view.findViewById(R.id.takepic).setOnClickListener(this);
        view.findViewById(R.id.choosepic).setOnClickListener(this);
        view.findViewById(R.id.pic_cancle).setOnClickListener(this);
        view.findViewById(R.id.tokeImage).setOnClickListener(this);
        view.findViewById(R.id.chooseImaeg).setOnClickListener(this);
    }

        /**
         * Starts the image-capture action under PHOTO_REQUEST_CAMERA only when external storage is
         * mounted; no output location is passed, so onActivityResult reads the photo from the
         * result's "data" extra.
         */
        public void camera() {
            Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 判断存储卡是否可以用，可用进行存储
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                startActivityForResult(getImageByCamera, PHOTO_REQUEST_CAMERA);
            } else {
                Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
            }
        }

    public void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }
    public void getVideo() {
        // 激活系统图库，选择一个视频
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        // 4444 is the request code onActivityResult matches for a picked video.
        startActivityForResult(intent, 4444);
    }

    /**
     * Records a video with quality 0, an EXTRA_SIZE_LIMIT of 1024 (a byte count) and a 60-second
     * cap, under the same request code 3333 as GetVideoActivity, so its result is handled by the
     * 3333 branch.
     */
    private void getVideoForPaiShe() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
//限制显示质量
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        int sizeLimit = 1024;
//限制大小
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, sizeLimit);
//限制时间，单位秒
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
        startActivityForResult(intent, 3333);
    }

    /**
     * Results are dispatched by requestCode alone, and a null data Intent skips all handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data != null) {
            Uri uri;
            switch (requestCode) {
                case PHOTO_REQUEST_CAMERA:
                if (hasSdcard()) {
                    mSVProgressHUD.showWithStatus("上传中");
                        // The bitmap is read before the uri check because the fallback branch
                        // inserts it into the media store to obtain a uri.
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");

        uri = data.getData();
        Log.e("======",""+uri);
        if (uri != null) {
            uri = data.getData();
        } else {
            // 没有返回Uri时，把拍到的图片存入媒体库
            String stringUri = MediaStore.Images.Media
                    .insertImage(getContentResolver(),
                            bitmap,
                            null, null);
            uri = Uri.parse(stringUri);
        }
                        // Resolves the content uri to a file path through the media store's DATA
                        // column, the same lookup upload performs for gallery picks, then uploads
                        // the file.
                        String[] proj = {MediaStore.Images.Media.DATA};

                        // 查询媒体库得到图片的本地路径
                        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        //将光标移至开头 ，这个很重要，不小心很容易引起越界

                        actualimagecursor.moveToFirst();
                        //最后根据索引值获取图片路径
                        String img_path = actualimagecursor.getString(actual_image_column_index);
                        Log.e("============",""+img_path);
                        inputPhoto(img_path);
                } else {
                    Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
                break;
                case PHOTO_REQUEST_GALLERY:
                    mSVProgressHUD.showWithStatus("上传中");
                    // The gallery returns a content uri, which upload turns into a file path
                    // before uploading.
                    uri = data.getData();
                    upload(uri);
                break;
                case 3333:
                    // The HUD shown here is dismissed by the upload callbacks, not by this method.
                    mSVProgressHUD.showWithStatus("上传中");
                    Log.e("============",""+data.getStringExtra("fileName"));
                    inputVideo(data.getStringExtra("fileName"));

                    break;
                case 4444:
                    mSVProgressHUD.showWithStatus("上传中");
                        uri = data.getData();



                    // UriUtils converts the picked video's uri into a file path for inputVideo.
                    String img_paths = UriUtils.getPath(getApplicationContext(), uri);


                        Log.e("====555666=====",""+uri);
                    Log.e("====5456456=====",""+img_paths);
                        inputVideo(img_paths);

                    break;

            }

        }
    }
    /*
     * 判断sdcard是否被挂载
     */
    private boolean hasSdcard() {
        // True only for MEDIA_MOUNTED; a read-only mount or a missing card returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 上传图片
     *
     * @param uri
     *            图片路径
     */
    public void upload(Uri uri) {
        Log.e("============",""+uri);
        String[] proj = {MediaStore.Images.Media.DATA};

        // 查询媒体库得到图片的本地路径
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        // getColumnIndexOrThrow throws if the query result lacks the DATA column.
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        //将光标移至开头 ，这个很重要，不小心很容易引起越界

        actualimagecursor.moveToFirst();
        //最后根据索引值获取图片路径
        String img_path = actualimagecursor.getString(actual_image_column_index);
        Log.e("============",""+img_path);
        inputPhoto(img_path);
    }

    /**
     * 视频上传
     */
    private void inputVideo(String file) {
        Log.e("====ssdfdf=============",""+file);
        // Sends the file as multipart field "videoFile"; onSuccess, onError and onCancelled each
        // dismiss the HUD that onActivityResult showed.
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/fileupload/videoUploadOne.do");
        params.setMultipart(true);
        params.addBodyParameter("videoFile", new File(file));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", result + "");
                Result result1 = GetData.getData(Result.class, result);
                GrideImage mGrideVideo = new GrideImage();
                // Only mListURL gets the video URL itself; for a result "/v/abc.mp4" the last four
                // characters are dropped, giving thumbnail "/v/abc1.jpg" for mList, so the grid
                // and the submitted list hold different URLs for videos.
                mGrideVideo.setURL(result1.getResult());
                mListURL.add(mGrideVideo);
                // 缩略图地址：去掉视频扩展名后加上"1.jpg"
                String URl = result1.getResult().substring(0,result1.getResult().length() -4)+ "1.jpg";
                GrideImage mGrideImage = new GrideImage();
                mGrideImage.setURL(URl);

                  mList.add(mGrideImage);
                adapter.notifyDataSetChanged();


                mSVProgressHUD.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("=================", ex.getMessage() + "");
                mSVProgressHUD.dismiss();
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                mSVProgressHUD.dismiss();
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * 图片上传
     */
    private void inputPhoto(String file) {
        Log.e("====ssdfdf=============",""+file);
        // Sends the photo as multipart field "dormIco" and, like inputVideo, dismisses the HUD in
        // each outcome callback.
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/fileupload/fileuploadOne.do");
        params.setMultipart(true);
        params.addBodyParameter("dormIco", new File(file));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", result + "");
                Result result1 = GetData.getData(Result.class, result);
               GrideImage mGrideImage = new GrideImage();
                // One GrideImage goes into both lists, so a photo appears in the grid and in the
                // submitted URLs with the same URL.
                mGrideImage.setURL(result1.getResult());
                mList.add(mGrideImage);
                mListURL.add(mGrideImage);

                adapter.notifyDataSetChanged();


                mSVProgressHUD.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("=================", ex.getMessage() + "");
                mSVProgressHUD.dismiss();
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                mSVProgressHUD.dismiss();
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

}
