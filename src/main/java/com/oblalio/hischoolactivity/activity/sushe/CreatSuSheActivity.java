/*
 * Lets a logged-in user build and publish a new dormitory record. Each photo, whether the head
 * icon or a gallery picture, comes from the camera or the system picker. Its file path is looked
 * up through the media store and uploaded on its own, and the path the server returns is kept in
 * `imageHeadUrl` or `mList`. When the publish button passes its checks, the form fields and those
 * stored paths go into a `DormInfo`, which is posted as JSON. On success the screen closes. The
 * `imageType` field is shared between the click handlers and the asynchronous upload callback, and
 * it decides where each returned path is stored.
 */
package com.oblalio.hischoolactivity.activity.sushe;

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
import com.oblalio.hischoolactivity.adapter.GrideImageAdapter;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.DormInfo;
import com.oblalio.hischoolactivity.bean.GrideImage;
import com.oblalio.hischoolactivity.bean.LoginSchool;
import com.oblalio.hischoolactivity.bean.MemberUser;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.view.SelectPicPopupWindow;
import com.klr.tools.Toasts;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class CreatSuSheActivity extends BaseActivity {

    private LinearLayout LinBack;

    private TextView title;

    private LinearLayout nanLin, nvLin;

    private ImageView nan, nv, headImages;

    private EditText susheBieMing, number, detailNum, jianjie;

    private Button fabu;

    private GridView grideList;

    /**
     * Server paths of the dorm pictures, in upload order. The grid adapter is built on this same
     * list, so callers must call `notifyDataSetChanged` after changing it.
     */
    private List<GrideImage> mList = new ArrayList<>();

    private GrideImageAdapter adapter;

    private SelectPicPopupWindow mPopupWindow;

    /* 头像名称 */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private File tempFile;

    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    /**
     * Gender choice: 0 is male and 1 is female. It starts at 0, so the male option applies unless
     * the user taps the female row.
     */
    private int type = 0;

    /**
     * Server path of the head icon. It stays empty until a head upload succeeds, and publishing is
     * refused while it is empty.
     */
    private String imageHeadUrl = "";

    /**
     * Set each time a picker is opened, and read later in the upload callback. The most recently
     * opened picker decides where the next upload result goes.
     */
    private int imageType; //0 头像 1图片

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_sushe_new_creat);
        grideList = (GridView) findViewById(R.id.grideList);
        // Only the cell whose position equals `mList.size()` opens the picker. With two uploaded
        // images, that is position 2, one past the last image; taps on existing images do nothing.
        grideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == mList.size()) {
                    init_pic_view();
                    imageType = 1;
                }
            }
        });
        // The adapter receives `mList` itself, so later additions appear after
        // `notifyDataSetChanged` without a new adapter.
        adapter = new GrideImageAdapter(getApplicationContext(), mList, imageOptions);
        grideList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        initView();
    }

    private void initView() {
        LinBack = (LinearLayout) findViewById(R.id.LinBack);
        // The activity is the click listener for all of these views; `widgetClick` dispatches on
        // the view id.
        LinBack.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title);
        title.setText("创建宿舍");

        nanLin = (LinearLayout) findViewById(R.id.nanLin);
        nvLin = (LinearLayout) findViewById(R.id.nvLin);

        nan = (ImageView) findViewById(R.id.nan);
        nv = (ImageView) findViewById(R.id.nv);

        headImages = (ImageView) findViewById(R.id.headImages);

        susheBieMing = (EditText) findViewById(R.id.susheBieMing);

        number = (EditText) findViewById(R.id.number);

        detailNum = (EditText) findViewById(R.id.detailNum);

        jianjie = (EditText) findViewById(R.id.jianjie);

        fabu = (Button) findViewById(R.id.fabu);

        headImages.setOnClickListener(this);

        fabu.setOnClickListener(this);

        nanLin.setOnClickListener(this);
        nvLin.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.fabu:
                // The checks run in a fixed order, and only the first failing one is reported. For
                // example, with both the description and the address empty, only the description
                // prompt is shown.
                if (jianjie.getText().toString().equals("")) {
                    mSVProgressHUD.showInfoWithStatus("请填写宿舍介绍");
                } else if (detailNum.getText().toString().equals("")) {
                    mSVProgressHUD.showInfoWithStatus("请填写宿舍地址");
                } else if (susheBieMing.getText().toString().equals("")) {
                    mSVProgressHUD.showInfoWithStatus("请填写宿舍别名");
                } else if (number.getText().toString().equals("")) {
                    mSVProgressHUD.showInfoWithStatus("请填写宿舍人数");
                } else if (mList.size() == 0) {
                    mSVProgressHUD.showInfoWithStatus("请上传宿舍图片");
                } else if (imageHeadUrl.equals("")) {
                    mSVProgressHUD.showInfoWithStatus("请上传头像");
                } else {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    DormInfo mDormInfo = new DormInfo();
                    // These two fixed values are sent as they are on every new record.
                    mDormInfo.setAcquiescent(0);
                    mDormInfo.setAudited(1);
                    // The description text fills both the aphorism and the content fields.
                    mDormInfo.setAphorism(jianjie.getText().toString());
                    mDormInfo.setContent(jianjie.getText().toString());
                    // The creation date is the device's current date formatted as year-month-day.
                    mDormInfo.setCreateDate(df.format(new Date()).toString());
                    mDormInfo.setDormAddress(detailNum.getText().toString());
                    mDormInfo.setDormIco(imageHeadUrl);
                    mDormInfo.setDormName(susheBieMing.getText().toString());
                    if (type == 0) {
                        mDormInfo.setDormSex("男");
                    } else {
                        mDormInfo.setDormSex("女");
                    }
                    mDormInfo.setDormSize(number.getText().toString());
                    String image = "";
                    // Joins the URLs with commas and no trailing comma. URLs "a", "b", "c" give
                    // "a,b,c".
                    for (int i = 0; i < mList.size(); i++) {
                        if (i == mList.size() - 1) {
                            image += mList.get(i).getURL();
                        } else {
                            image += mList.get(i).getURL() + ",";
                        }
                    }
                    mDormInfo.setImages(image);
                    MemberUser mtMemberUser = new MemberUser();
                    // The owner and school are sent as objects that carry only ids, taken from the
                    // login result held in `UserCenter`.
                    mtMemberUser.setId(UserCenter.getmLogin().getResult().getId());
                    mDormInfo.setMemberUser(mtMemberUser);
                    LoginSchool school = new LoginSchool();
                    school.setId(UserCenter.getmLogin().getResult().getSchool().getId());
                    mDormInfo.setSchool(school);

                    fabuSuShe(mDormInfo);
                }
                break;
            case R.id.nanLin:
                type = 0;
                // Swapping the two backgrounds shows which gender is selected; `type` is what gets
                // sent.
                nan.setBackgroundResource(R.mipmap.register_selected);
                nv.setBackgroundResource(R.mipmap.roundback);
                break;
            case R.id.nvLin:
                type = 1;
                nan.setBackgroundResource(R.mipmap.roundback);
                nv.setBackgroundResource(R.mipmap.register_selectednv);
                break;
            case R.id.headImages:
                init_pic_view();
                // `imageType` is set after the popup opens. That still works, because it is read
                // only later, when an upload finishes.
                imageType = 0;
                break;
            // These three ids belong to buttons inside the popup view; `init_pic_view` wires them
            // to this activity.
            case R.id.takepic:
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
            case R.id.LinBack:
                finish();
                break;
        }
    }

    private void init_pic_view() {
        // A new popup is created on each call, and `mPopupWindow` always refers to the latest one,
        // which the popup buttons dismiss.
        mPopupWindow = new SelectPicPopupWindow(this, R.layout.pic_popwindow, R.id.picpopwindow_layout);
        mPopupWindow.showAtLocation((View) this.findViewById(R.id.windows), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0);
        View view = mPopupWindow.getView();
        view.findViewById(R.id.takepic).setOnClickListener(this);
        view.findViewById(R.id.choosepic).setOnClickListener(this);
        view.findViewById(R.id.pic_cancle).setOnClickListener(this);
    }

    public void camera() {
        // The camera is launched only when external storage is mounted; otherwise a toast is shown
        // and nothing is started.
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
        // 开启一个带有返回值的Activity
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result Intent is ignored entirely, so no progress indicator is shown and nothing
        // is uploaded.
        if (data != null) {
            if (requestCode == PHOTO_REQUEST_GALLERY) {
                mSVProgressHUD.showWithStatus("上传中");
                Uri uri = data.getData();
                upload(uri);

            } else if (requestCode == PHOTO_REQUEST_CAMERA) {
                if (hasSdcard()) {
                    mSVProgressHUD.showWithStatus("上传中");
                    // The camera result is read from the "data" extra as a `Bitmap`, and the
                    // returned Intent may or may not also carry a URI.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    Uri uris = data.getData();

                    Log.e("======", "" + uris);

                    // Without a returned URI, the bitmap is inserted into the media store to
                    // obtain one, so that its file path can be queried like a gallery pick.
                    if (uris != null) {
                        uris = data.getData();
                    } else {
                        uris = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                    }

                    // Queries the media store's DATA column for the URI and takes the first row as
                    // the local file path to upload.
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
            }
        }
    }

    private boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Resolves a picked image's URI to a file path, then uploads it. The progress indicator was
     * already shown by the caller, so it is dismissed here if the query returns no cursor.
     */
    public void upload(Uri uri) {

        Log.e("============", "" + uri);

        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        if (actualimagecursor == null) {
            mSVProgressHUD.dismiss();
            return;
        }
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor.getString(actual_image_column_index);

        Log.e("============", "" + img_path);

        inputPhoto(img_path);
    }

    /**
     * Uploads one local image file as a multipart request. The returned server path is routed to
     * the grid list or to the head icon according to `imageType` at the time the response arrives.
     * A null path only dismisses the progress indicator.
     */
    private void inputPhoto(String file) {
        Log.e("====ssdfdf=============", "" + file);
        if (file == null) {
            mSVProgressHUD.dismiss();
            return;
        }
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/fileupload/fileuploadOne.do");
        params.setMultipart(true);
        // Both head icons and dorm pictures are sent under the same "dormIco" part name.
        params.addBodyParameter("dormIco", new File(file));
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                // The response body is parsed into a `Result`, whose `getResult` carries the
                // stored file's path.
                com.oblalio.hischoolactivity.bean.Result resultData = GetData.getData(com.oblalio.hischoolactivity.bean.Result.class, result);
                if (imageType == 1) {
                    GrideImage mGrideImage = new GrideImage();
                    mGrideImage.setURL(resultData.getResult());
                    mList.add(mGrideImage);
                    adapter.notifyDataSetChanged();
                } else {
                    imageHeadUrl = resultData.getResult();
                    Log.e("========--------", "" + imageHeadUrl);
                    // The returned path is relative, so it is appended to the server's base URL
                    // before the image is loaded into the head view.
                    x.image().bind(headImages, "https://203.0.113.10/oblaLio" + imageHeadUrl, imageOptions);
                }
                // The progress indicator shown before the upload is dismissed in each of success,
                // error and cancel.
                mSVProgressHUD.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("=================", "" + ex.getMessage());
                // The error message goes to the user as a toast, and the progress indicator is
                // cleared so the screen becomes usable again.
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                mSVProgressHUD.dismiss();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                mSVProgressHUD.dismiss();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Serializes the dorm record with Gson and posts it as the single multipart field "dormInfo".
     * The server's message is shown as a toast, and the activity finishes only on success.
     */
    private void fabuSuShe(DormInfo mDormInfo) {
        Gson gson = new Gson();
        String json = gson.toJson(mDormInfo);
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/dorm/save.do");
        params.setMultipart(true);
        params.addBodyParameter("dormInfo", json);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("========11=========", "" + result);
                com.oblalio.hischoolactivity.bean.Result resultData = GetData.getData(com.oblalio.hischoolactivity.bean.Result.class, result);
                Toasts.show(getApplicationContext(), resultData.getMessage());
                // Finishing is reached only from `onSuccess`; on error or cancel the form stays
                // open with its data, so the user can try again.
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("=========22========", "" + ex.getMessage());
                // Unlike the upload path, no progress indicator is involved here, so only a toast
                // is shown.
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
}
