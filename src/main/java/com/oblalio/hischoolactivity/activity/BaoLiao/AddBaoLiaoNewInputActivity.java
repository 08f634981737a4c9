/*
 * Lets a user write a post with a title, a body and attached photos or videos, upload each
 * attachment to the server as soon as it is picked, and then publish the post with the collected
 * links. A tap on the grid slot just past the last attachment opens a popup whose buttons start
 * the camera, the gallery, a video recorder screen or a video picker. Each result comes back
 * through onActivityResult and is turned into a local file path. inputPhoto or inputVideo then
 * uploads that file and appends the returned URL to the two shared lists. The publish button
 * checks the text fields, joins the submitted list with commas and posts the whole post as JSON.
 */
package com.oblalio.hischoolactivity.activity.BaoLiao;

import com.oblalio.hischoolactivity.api.Api;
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
import com.oblalio.hischoolactivity.bean.LoginSchool;
import com.oblalio.hischoolactivity.bean.MemberUser;
import com.oblalio.hischoolactivity.bean.NewsInfo;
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
 * 添加爆料
 */
public class AddBaoLiaoNewInputActivity extends BaseActivity {

    private TextView title;
    private String titles;
    private ImageView back;
    private LinearLayout LinBack;
    private GrideImageAdapter adapter;
    private EditText content, biaoti;
    private Button fabu;
    private GridView grideList;
    /**
     * Entries shown in the grid. For a video this holds the derived thumbnail URL, not the video
     * itself. Every successful upload adds exactly one entry here and one to mListURL, so the two
     * lists stay the same length.
     */
    private List<GrideImage> mList = new ArrayList<>();
    /**
     * Entries actually submitted with the post: the image URL for photos and the video URL for
     * videos. These are joined into VideoURL when the user publishes.
     */
    private List<GrideImage> mListURL = new ArrayList<>();
    /**
     * Created anew in init_pic_view. The popup button cases in widgetClick dismiss it, so they can
     * only run after the popup has been shown.
     */
    private SelectPicPopupWindow mPopupWindow;


    @Override
    public void initWidget() {
        setContentView(R.layout.activity_new_detail_input);

        // The caller's "title" extra becomes the header text. It is set on the title view further
        // down.
        titles = getIntent().getStringExtra("title");
        grideList = (GridView) findViewById(R.id.grideList);
        grideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Only the position equal to mList.size(), one past the last uploaded item, opens
                // the picker. With two uploads, position 2 opens it, while taps on positions 0 and
                // 1 do nothing.
                if (i == mList.size()){
                    init_pic_view();
                }

            }
        });
        // The upload callbacks add to mList and then call notifyDataSetChanged on this adapter to
        // redraw the grid.
        adapter = new GrideImageAdapter(getApplicationContext(),mList,imageOptions);
        grideList.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        content = (EditText) findViewById(R.id.content);
        biaoti=(EditText)findViewById(R.id.biaoti);
        fabu = (Button) findViewById(R.id.fabu);
        title = (TextView) findViewById(R.id.title);
        title.setText(titles);
        back = (ImageView) findViewById(R.id.back);
        LinBack = (LinearLayout) findViewById(R.id.LinBack);



        // The activity is the click listener for these views and for the popup buttons.
        // widgetClick switches on the clicked view's id.
        fabu.setOnClickListener(this);
        back.setOnClickListener(this);
        LinBack.setOnClickListener(this);

    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {

            case R.id.fabu:
                // The checks run in order and only the first failure is reported. A 101-character
                // title with an empty body shows the 100-character message, not the body message.
                if(biaoti.getText().toString().equals("")){
                    mSVProgressHUD.showInfoWithStatus("请填写标题");
                }
                else if(biaoti.getText().length()>100){
                    mSVProgressHUD.showInfoWithStatus("请填写100字以内标题");
                }
                else if(content.getText().toString().equals("")){
                    mSVProgressHUD.showInfoWithStatus("请填写正文");
                }
                else {

                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"); //设置日期格式
                    NewsInfo mNewsInfo = new NewsInfo();
                    mNewsInfo.setTitle(biaoti.getText().toString());
                    mNewsInfo.setContent(content.getText().toString());
                    mNewsInfo.setAudited(0);
                    MemberUser mtMemberUser = new MemberUser();
                    // User and school ids are read from shared preferences with "0" passed as the
                    // default. They are attached as objects that carry only an id.
                    mtMemberUser.setId(SharedPreference.get(getApplicationContext(),"userID","0").toString());
                    mNewsInfo.setAuthor(mtMemberUser);
                    mNewsInfo.setPublishTime(df.format(new Date()).toString());
                    LoginSchool mLoginSchool = new LoginSchool();
                    mLoginSchool.setId(SharedPreference.get(getApplicationContext(),"schoolID","0").toString());
                    mNewsInfo.setSchool(mLoginSchool);

                    // VideoURL is a field, so it is reset here. Otherwise a second press after a
                    // failed publish would append to the previous string.
                    VideoURL = "";
                    // Joins the submitted URLs with commas and no trailing comma. For example,
                    // ["a.jpg", "b.mp4"] gives "a.jpg,b.mp4", and an empty list gives "".
                    for(int i=0;i<mListURL.size();i++){
                        if(i==mListURL.size()-1) {
                            VideoURL = VideoURL + mListURL.get(i).getURL();
                        }
                        else {
                            VideoURL = VideoURL + mListURL.get(i).getURL() + ",";
                        }
                    }

                    mNewsInfo.setImages(VideoURL);
                    fabuSuShe(mNewsInfo);

                }
                break;
            // Opens the in-app recorder screen. Its result arrives under request code 3333 with
            // the file path in the "fileName" extra.
            case R.id.takepic:
                mPopupWindow.dismiss();
                Intent intent = new Intent(this, GetVideoActivity.class);
                startActivityForResult(intent, 3333);

                break;
            // Picks an existing video. Its result arrives under request code 4444.
            case R.id.choosepic:
                mPopupWindow.dismiss();
                getVideo();
                break;
            case R.id.pic_cancle:
                mPopupWindow.dismiss();
                break;
            // Takes a photo with the system camera. Its result arrives under PHOTO_REQUEST_CAMERA.
            case R.id.tokeImage:
                mPopupWindow.dismiss();
                camera();
                break;
            // Picks a photo from the gallery. Its result arrives under PHOTO_REQUEST_GALLERY.
            case R.id.chooseImaeg:
                mPopupWindow.dismiss();
                gallery();
                break;
            case R.id.LinBack:
                finish();
                break;
        }
    }

    /**
     * Serialises the post with Gson and sends it as the single multipart field "newsInfo". On
     * success it shows the server's message and closes the screen. On error or cancel it only
     * shows a toast, so the screen stays open with its text and uploads and the user can press
     * publish again.
     */
    protected void fabuSuShe(NewsInfo mNewsInfo){
        Gson gson = new Gson();
        String json = gson.toJson(mNewsInfo);
        RequestParams params = new RequestParams(Api.Server + "/api/news/newsSave.do");
        params.setMultipart(true);
        params.addBodyParameter("newsInfo",json);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {

                Log.e("========11=========", "" + s);

                // The response body is parsed into a Result. Its message is shown whatever the
                // outcome reported by the server.
                Result result = GetData.getData(Result.class,s);

                Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();

                finish();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e("=========22========", "" + throwable.getMessage());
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

        /**
         * Builds a new popup on each call and anchors it bottom-centre over the R.id.windows view.
         * It then wires the popup's five buttons to this activity so their clicks land in
         * widgetClick.
         */
        private void init_pic_view() {
        mPopupWindow = new SelectPicPopupWindow(this, R.layout.pic_video_image_popwindow, R.id.picpopwindow_layout);
        mPopupWindow.showAtLocation((View) findViewById(R.id.windows), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        View view = mPopupWindow.getView();
        view.findViewById(R.id.takepic).setOnClickListener(this);
        view.findViewById(R.id.choosepic).setOnClickListener(this);
        view.findViewById(R.id.pic_cancle).setOnClickListener(this);
        view.findViewById(R.id.tokeImage).setOnClickListener(this);
        view.findViewById(R.id.chooseImaeg).setOnClickListener(this);
    }


    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * These request codes, together with the literal 3333 and 4444, select the branch taken in
     * onActivityResult.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;              // 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;             // 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;
    private File tempFile;
    private String VideoURL = "";

    public void camera() {
        // Launches the capture intent only when external storage is mounted. No output Uri is
        // passed, so the camera returns a bitmap in the "data" extra, which is read in
        // onActivityResult.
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
        // The picked image comes back as a content Uri in the result data. upload later resolves
        // it to a file path.
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    public void getVideo(){

        // The picked video's Uri is turned into a file path with UriUtils in the 4444 branch.
        Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");

        startActivityForResult(intent, 4444);


    }

    /**
     * 拍摄视频
     */
    private void getVideoForPaiShe() {

        Intent intent=new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // EXTRA_VIDEO_QUALITY 0 requests low quality. EXTRA_SIZE_LIMIT is measured in bytes and
        // EXTRA_DURATION_LIMIT in seconds.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);

        startActivityForResult(intent, 3333);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data Intent is ignored entirely, so nothing is uploaded and no progress
        // indicator is shown.
        if (null != data) {
            switch (requestCode) {
                case PHOTO_REQUEST_CAMERA:
                    if (hasSdcard()) {
                        // The progress indicator shown here is dismissed only by the upload
                        // callbacks in inputPhoto and inputVideo.
                        mSVProgressHUD.showWithStatus("上传中");

                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        Uri uris = data.getData();
                        Log.e("======", "" + uris);
                        // If the camera returned a Uri, it is used as it is. Otherwise the
                        // returned bitmap is inserted into the media store to get a content Uri
                        // for it.
                        if (uris != null) {
                            uris = data.getData();
                        } else {
                            uris = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                        }
                        // The Uri is resolved to a file path by reading the DATA column of the
                        // first row. inputPhoto needs a real File to upload.
                        String[] proj = { MediaStore.Images.Media.DATA };
                        Cursor actualimagecursor = managedQuery(uris, proj, null, null, null);
                        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        actualimagecursor.moveToFirst();
                        String img_path = actualimagecursor.getString(actual_image_column_index);
                        Log.e("============", "" + img_path);

                        inputPhoto(img_path);

                    } else {
                        Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case PHOTO_REQUEST_GALLERY:
                    mSVProgressHUD.showWithStatus("上传中");

                    // Gallery picks go through upload, which does the same Uri-to-path lookup as
                    // the camera branch.
                    Uri uri = data.getData();
                    upload(uri);
                    break;
                case 3333:
                    mSVProgressHUD.showWithStatus("上传中");

                    Log.e("============", "" + data.getStringExtra("fileName"));
                    // The recorder screen hands back a ready file path, so no Uri lookup is needed
                    // here.
                    inputVideo(data.getStringExtra("fileName"));
                    break;
                case 4444://相册获取
                    mSVProgressHUD.showWithStatus("上传中");
                    Uri datauris = data.getData();
                    // Document or content Uris from the video picker are converted to a file path
                    // by UriUtils before the upload.
                    String img_paths = UriUtils.getPath(getApplicationContext(),datauris);
                    inputVideo(img_paths);
                    break;
            }
        }
    }

    /**
     * 检查设备是否存在SDCard的工具方法
     */
    private boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 有存储的SDCard
            return true;
        } else {
            return false;
        }
    }

    /*
	 * 从相册得到的url转换为SD卡中图片路径
	 */
    public void upload(Uri uri) {

        Log.e("============", "" + uri);
        // Queries the content Uri for the DATA column and takes the first row as the image's file
        // path. That path is then uploaded through inputPhoto.
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor.getString(actual_image_column_index);
        Log.e("============", "" + img_path);

        inputPhoto(img_path);
    }


    /**
     * Uploads one video file as the multipart field "videoFile". The response's result field is
     * the stored video's URL.
     */
    private void inputVideo(String file){

        Log.e("====ssdfdf=============", "" + file);

        RequestParams params = new RequestParams(Api.Server + "/api/fileupload/videoUploadOne.do");
        params.setMultipart(true);
        params.addBodyParameter("videoFile", new File(file));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("=================", "" + s);

                Result result = GetData.getData(Result.class,s);

                GrideImage mGrideVideo = new GrideImage();
                mGrideVideo.setURL(result.getResult());
                // The thumbnail URL is derived by dropping the last four characters and appending
                // "1.jpg". For example, ".../clip.mp4" becomes ".../clip1.jpg".
                String URl = result.getResult().substring(0,result.getResult().length()-4)+"1.jpg";
                GrideImage mGrideImage = new GrideImage();
                mGrideImage.setURL(URl);

                // The thumbnail goes to the display list and the video URL to the submitted list.
                // Both adds happen together, so the lists stay the same length.
                mList.add(mGrideImage);
                mListURL.add(mGrideVideo);

                adapter.notifyDataSetChanged();
                mSVProgressHUD.dismiss();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e("=================", "" + throwable.getMessage());
                // A failed or cancelled upload adds nothing to either list, so the grid and the
                // published links stay as they were. The indicator is still dismissed.
                mSVProgressHUD.dismiss();
                Toast.makeText(x.app(), throwable.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException e) {
                mSVProgressHUD.dismiss();
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Uploads one image file as the multipart field "dormIco". The response's result field is the
     * stored image's URL.
     */
    private void inputPhoto(String file) {

        Log.e("====ssdfdf=============", "" + file);

        RequestParams params = new RequestParams(Api.Server + "/api/fileupload/fileuploadOne.do");
        params.setMultipart(true);
        params.addBodyParameter("dormIco", new File(file));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("=================", "" + s);

                Result result = GetData.getData(Result.class,s);

                GrideImage mGrideImage = new GrideImage();
                mGrideImage.setURL(result.getResult());

                // For photos the displayed and submitted URL are the same, so the same GrideImage
                // object is added to both lists.
                mList.add(mGrideImage);
                mListURL.add(mGrideImage);
                adapter.notifyDataSetChanged();
                mSVProgressHUD.dismiss();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e("=================", "" + throwable.getMessage());
                mSVProgressHUD.dismiss();
                Toast.makeText(x.app(), throwable.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(CancelledException e) {
                mSVProgressHUD.dismiss();
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }


}
