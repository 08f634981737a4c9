/*
 * Lets the user upload one or more videos and then publish them with a title, publisher,
 * introduction and one of two categories. Each picked or recorded video is uploaded on its own as
 * soon as it comes back in onActivityResult. The server's URL for it is kept in mGrideVideo, while
 * a derived thumbnail URL goes into mList, which backs the grid. Publishing takes two requests in
 * order: the add call returns a record id, and only then is the update call sent with the same
 * fields, that id and status "0", after which the screen closes. The category button labels come
 * from a column list fetched at start-up.
 */
package com.oblalio.hischoolactivity.activity.shipinxiuxiu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.GetVideoActivity;
import com.oblalio.hischoolactivity.adapter.GrideImageAdapter;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.bean.GrideImage;
import com.oblalio.hischoolactivity.bean.LanMu;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.utils.UriUtils;
import com.oblalio.hischoolactivity.view.SelectPicPopupWindow;
import com.klr.tools.Toasts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddShiPinXiuXiuActivity extends BaseActivity {
    private TextView title;
    private ImageView back;
    private LinearLayout LinBack;
    private GridView grideList;
    /**
     * Thumbnail entries shown in the grid, one per uploaded video, kept in step with mGrideVideo
     * because both are appended in the same upload callback.
     */
    private List<GrideImage> mList = new ArrayList<>();
    /**
     * Server URLs of the uploaded videos in upload order; they are joined with commas when
     * publishing, and an empty list blocks publishing.
     */
    private List<GrideImage> mGrideVideo = new ArrayList<>();
    private String titles;
    private GrideImageAdapter adapter;
    private EditText pianming, faburen, content;
    private Button xiaonei, xueshengweiju, fabu;
    /**
     * Category sent as the type parameter: 0 for the xiaonei button and 1 for xueshengweiju; it
     * starts at 0, the first button.
     */
    private int type = 0;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_add_shi_pin_xiu_xiu);
        titles = getIntent().getStringExtra("title");
        title = (TextView) findViewById(R.id.title);
        title.setText(titles);
        back = (ImageView) findViewById(R.id.back);
        LinBack = (LinearLayout) findViewById(R.id.LinBack);
        LinBack.setOnClickListener(this);
        back.setOnClickListener(this);
        grideList = (GridView) findViewById(R.id.grideList);
        pianming = (EditText) findViewById(R.id.pianming);
        faburen = (EditText) findViewById(R.id.faburen);
        content = (EditText) findViewById(R.id.content);
        xiaonei = (Button) findViewById(R.id.xiaonei);
        xiaonei.setOnClickListener(this);
        fabu = (Button) findViewById(R.id.fabu);
        fabu.setOnClickListener(this);
        xueshengweiju = (Button) findViewById(R.id.xueshengweiju);
        xueshengweiju.setOnClickListener(this);
        grideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // the cell after the last item is the "add" button
                if (position == mList.size())
                    init_pic_view();
            }
        });
        // The adapter is given the mList reference, so appending to mList and calling
        // notifyDataSetChanged is how new thumbnails appear.
        adapter = new GrideImageAdapter(getApplicationContext(), mList, imageOptions);
        grideList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Runs after the buttons are found, since its callback writes their labels.
        getLanMu();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.fabu:
                // Checks run in order and stop at the first empty field, so only one prompt shows;
                // text made only of spaces counts as filled.
                if (pianming.getText().toString().equals("")) {
                    mSVProgressHUD.showInfoWithStatus("请输入片名");
                } else if (faburen.getText().toString().equals("")) {
                    mSVProgressHUD.showInfoWithStatus("请输入发布人");
                } else if (content.getText().toString().equals("")) {
                    mSVProgressHUD.showInfoWithStatus("请输入视频简介");
                } else if (mGrideVideo.size() == 0) {
                    mSVProgressHUD.showInfoWithStatus("请上传视频");
                } else {
                    // Joins the URLs with commas and no trailing comma, e.g. ["a.mp4", "b.mp4"]
                    // gives "a.mp4,b.mp4", and a single URL is sent as it is.
                    String VideoURL = "";
                    for (int i = 0; i < mGrideVideo.size(); i++) {
                        if (i == mGrideVideo.size() - 1)
                            VideoURL += mGrideVideo.get(i).getURL();
                        else
                            VideoURL += mGrideVideo.get(i).getURL() + ",";
                    }
                    inputVideo(pianming.getText().toString(), type + "", faburen.getText().toString(), content.getText().toString(), VideoURL);
                }
                break;
            case R.id.xiaonei:
                // The selected button gets the search1 background and the other gets grayback, so
                // the highlight always matches type.
                type = 0;
                xiaonei.setBackgroundResource(R.mipmap.search1);
                xueshengweiju.setBackgroundResource(R.mipmap.grayback);
                break;
            case R.id.xueshengweiju:
                type = 1;
                xiaonei.setBackgroundResource(R.mipmap.grayback);
                xueshengweiju.setBackgroundResource(R.mipmap.search1);
                break;
            // The popup cases below can only fire after init_pic_view has created mPopupWindow and
            // set this as their listener.
            case R.id.takepic:
                // 摄像
                mPopupWindow.dismiss();
                Intent it = new Intent(AddShiPinXiuXiuActivity.this, GetVideoActivity.class);
                // The recorded file's path comes back in the fileName extra, which
                // onActivityResult reads for this request code.
                startActivityForResult(it, CAMERA_WITH_DATA_V);
                break;
            case R.id.choosepic:
                mPopupWindow.dismiss();
                getVideo();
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*
     * 拍摄或相册视频弹出框
     */
    private SelectPicPopupWindow mPopupWindow;

    /**
     * A new popup is built on each tap of the add cell, and its three buttons route back into
     * widgetClick.
     */
    private void init_pic_view() {
        mPopupWindow = new SelectPicPopupWindow(this, R.layout.pic_video_popwindow,
                R.id.picpopwindow_layout);
        mPopupWindow.showAtLocation((View) findViewById(R.id.windowss), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        View view = mPopupWindow.getView();
        view.findViewById(R.id.takepic).setOnClickListener(this);
        view.findViewById(R.id.choosepic).setOnClickListener(this);
        view.findViewById(R.id.pic_cancle).setOnClickListener(this);
    }

    /**
     * 从相册选择视频
     */
    private final static int PHOTO_REQUEST_GALLERY = 2;

    public void getVideo() {
        // ACTION_PICK with a video MIME type lets a gallery app return a content Uri for the
        // chosen video.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 用来标识请求拍摄视频的activity
     */
    private static final int CAMERA_WITH_DATA_V = 3333;

    /**
     * 拍摄视频
     */
    private void getVideoForPaiShe() {

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 0 asks the camera app for low quality; the duration limit below is in seconds.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        int sizeLimit = 1 * 1024;
        // EXTRA_SIZE_LIMIT is read in bytes, so this asks for at most 1024 bytes.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, sizeLimit);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
        startActivityForResult(intent, CAMERA_WITH_DATA_V);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent, as when the picker or recorder returns no data, ends here with nothing
        // uploaded.
        if (data == null) {
            return;
        }
        data.getData();
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                mSVProgressHUD.showWithStatus("上传中");
                Uri dataUris = data.getData();
                // Turns the content Uri into a file path, because the upload builds a File from a
                // path.
                String img_paths = UriUtils.getPath(getApplicationContext(), dataUris);
                inputPhoto(img_paths);
                break;
            case CAMERA_WITH_DATA_V:
                // The progress HUD stays up until the upload callback dismisses it on success,
                // error or cancel.
                mSVProgressHUD.showWithStatus("上传中");
                Log.e("============", data.getStringExtra("fileName") + "");
                inputPhoto(data.getStringExtra("fileName"));
                break;
        }
    }

    /**
     * 上传视频文件
     *
     * @param img_path
     */
    private void inputPhoto(String img_path) {
        Log.e("====ssdfdf=============", img_path + "");
        // Multipart is needed to send the file as the videoFile part; the server answers with the
        // stored video's URL in result.
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/fileupload/videoUploadOne.do");
        params.setMultipart(true);
        params.addBodyParameter("videoFile", new File(img_path));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                Log.e("=======上传视频==========", s + "");
                // result holds the uploaded video's URL; for example "v/clip.mp4" gives the
                // thumbnail "v/clip1.jpg".
                Result result = GetData.getData(Result.class, s);
                // thumbnail URL: video URL with its 4-char extension replaced by "1.jpg"
                String URl = result.getResult().substring(0, result.getResult().length() - 4) + "1.jpg";
                GrideImage mGrideImage = new GrideImage();
                mGrideImage.setURL(URl);
                GrideImage mGrideImages = new GrideImage();
                mGrideImages.setURL(result.getResult());
                // Both lists grow together here, so index i in mList is the thumbnail of the video
                // at index i in mGrideVideo.
                mGrideVideo.add(mGrideImages);
                mList.add(mGrideImage);
                adapter.notifyDataSetChanged();
                mSVProgressHUD.dismiss();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On failure nothing is added to either list, so the user can pick the video
                // again.
                Log.e("=======上传视频err======", throwable.getMessage() + "");
                Toast.makeText(x.app(), throwable.getMessage(), Toast.LENGTH_LONG).show();
                mSVProgressHUD.dismiss();
            }

            @Override
            public void onCancelled(CancelledException e) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                mSVProgressHUD.dismiss();
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 添加视频信息
     */
    private void inputVideo(String title, String type, String publisher, String introduction, String vedio) {
        // First of two calls, which creates the record; the result field of its response is used
        // as the record id.
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/video/add.do");
        params.setMultipart(true);
        params.addBodyParameter("title", title);
        params.addBodyParameter("type", type);
        params.addBodyParameter("publisher", publisher);
        params.addBodyParameter("introduction", introduction);
        params.addBodyParameter("videos", vedio);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                Log.e("=================", s + "");
                Result result = GetData.getData(Result.class, s);
                // The update is sent only after the add succeeds, since it needs the returned id;
                // the field values are passed on unchanged.
                editVideo(title, type, publisher, introduction, vedio, result.getResult());
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e("=================", throwable.getMessage() + "");
                Toast.makeText(x.app(), throwable.getMessage(), Toast.LENGTH_LONG)
                        .show();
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
     * 更新视频信息（status 为 "0"）
     */
    private void editVideo(String title, String type, String publisher, String introduction, String vedio, String id) {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/video/update.do");
        params.setMultipart(true);
        params.addBodyParameter("title", title);
        params.addBodyParameter("type", type);
        params.addBodyParameter("publisher", publisher);
        params.addBodyParameter("introduction", introduction);
        params.addBodyParameter("videos", vedio);
        // Sets status to "0" on the record made by inputVideo, found through id.
        params.addBodyParameter("status", "0");
        params.addBodyParameter("id", id);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                Log.e("=================", s + "");
                Result result = GetData.getData(Result.class, s);
                Toasts.show(getApplicationContext(), result.getMessage());
                // The screen closes only after the update succeeds, once the server's message is
                // shown.
                finish();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.e("=================", throwable.getMessage() + "");
                Toast.makeText(x.app(), throwable.getMessage(), Toast.LENGTH_LONG)
                        .show();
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
     * 获取视频栏目
     */
    private void getLanMu() {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/column/list.do");
        // The children of column 14 supply the two category names.
        params.addBodyParameter("parentId", 14 + "");
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                Log.e("=================", s + "");
                LanMu mLanMu = GetData.getData(LanMu.class, s);
                // The list must hold at least two columns: the first labels type 0 and the second
                // type 1, matching widgetClick.
                xiaonei.setText(mLanMu.getResult().get(0).getName());
                xueshengweiju.setText(mLanMu.getResult().get(1).getName());

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On failure the buttons keep their layout labels, and choosing a type still
                // works.
                Toast.makeText(x.app(), throwable.getMessage(), Toast.LENGTH_LONG)
                        .show();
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
