/*
 * Shows and edits the logged-in member's profile, prefilled from the record held by UserCenter.
 * Each commit button sends a single update POST that carries one changed field and empty strings
 * for the rest. A successful update then re-fetches the member by id and replaces the record in
 * UserCenter. The school field is filled from ChangeSchoolActivity (request code 0), which stores
 * the chosen id in SchoolID for commit2. The avatar path runs popup, then camera or gallery, then
 * a square crop, then a MediaStore insert, then a path lookup, then a multipart upload, and ends
 * with an icon update.
 */
package com.oblalio.hischoolactivity.activity;

import com.oblalio.hischoolactivity.api.Api;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.Center;
import com.oblalio.hischoolactivity.bean.Login;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.view.SelectPicPopupWindow;
import com.klr.view.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的个人中心
 */
public class MyCenterActivity extends BaseActivity {

    private TextView version_name;
    private CircleImageView headImage;
    /**
     * Each commit button sends one field: 1 realname, 2 schoolId, 3 enrollmentYear, 4 major, 5
     * birthday, 6 email.
     */
    private ImageView commit1, commit2, commit3, commit4, commit5, commit6;
    private EditText edit1, edit3, edit4, edit5, edit6;
    /**
     * Not editable: clicking it opens the school picker, and it only displays the school name,
     * while SchoolID holds the id that is actually sent.
     */
    private TextView edit2;
    private LinearLayout LinBack;
    private Bitmap bitmap;
    /**
     * Set only in the camera result branch, to the same path that camera() passed to the camera
     * app.
     */
    private File tempFile;
    /**
     * These three request codes are kept apart from 0, which onActivityResult uses for the school
     * picker.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 裁剪
    /**
     * Written at the external storage root; camera() and the camera result branch build the same
     * path from this name, so both read and write one file.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Stays null until the school picker returns RESULT_OK; commit2 refuses to send while it is
     * null or empty.
     */
    private String SchoolID;
    /**
     * Created anew by init_pic_view; the takepic, choosepic and pic_cancle clicks dismiss it, and
     * those buttons only exist once the popup has been shown.
     */
    private SelectPicPopupWindow mPopupWindow;
    private TextView title;
    private ImageView back;
    List<byte[]> mList = new ArrayList<>();


    @Override
    public void initWidget() {
        // The layout must be set before initView, because every findViewById there needs it.
        setContentView(R.layout.fragment_my_centert);
        initView();
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        title.setText("我的个人中心");
        back.setOnClickListener(this);
        LinBack = (LinearLayout) findViewById(R.id.LinBack);
        LinBack.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        // One handler serves the header, the form buttons and the popup buttons, because all of
        // them register this activity as their listener.
        switch (v.getId()) {
            //选择头像的图片
            case R.id.headImage:
                init_pic_view();
                break;
            //修改姓名
            case R.id.commit1:
                String sEdit1 = edit1.getText().toString();
                // Only an exact empty string is refused, so a value of spaces is still sent.
                if (!sEdit1.equals("")) {
                    getList(sEdit1, "", "", "", "", "", "","");
                } else {
                    mSVProgressHUD.showInfoWithStatus("请填写要更新的信息");
                }
                break;
            //选择学校
            case R.id.edit2:
                Intent bintent = new Intent(MyCenterActivity.this, ChangeSchoolActivity.class);
                // Request code 0 sends the picker's answer to the school branch of
                // onActivityResult.
                startActivityForResult(bintent, 0);
                break;
            case R.id.commit2:
                // SchoolID is set only when the picker returns, so tapping commit2 without picking
                // a school shows the hint.
                if (SchoolID != null && !SchoolID.equals("")) {
                    getList("", "", "", SchoolID, "", "", "","");
                } else {
                    mSVProgressHUD.showInfoWithStatus("请填写要更新的信息");
                }
                break;
            case R.id.commit3:
                String sEdit3 = edit3.getText().toString();
                if (!sEdit3.equals("")) {
                    getList("", "", "", "", sEdit3, "", "","");
                } else {
                    mSVProgressHUD.showInfoWithStatus("请填写要更新的信息");
                }
                break;
            case R.id.commit4:
                String sEdit4 = edit4.getText().toString();
                if (!sEdit4.equals("")) {
                    getList("", "", "", "", "", sEdit4, "","");
                } else {
                    mSVProgressHUD.showInfoWithStatus("请填写要更新的信息");
                }
                break;
            case R.id.commit5:
                String sEdit5 = edit5.getText().toString();
                if (!sEdit5.equals("")) {
                    getList("", "", "", "", "", "", sEdit5,"");
                } else {
                    mSVProgressHUD.showInfoWithStatus("请填写要更新的信息");
                }
                break;
            case R.id.commit6:
                String sEdit6 = edit6.getText().toString();
                if (!sEdit6.equals("")) {
                    // The edit6 text goes into the second parameter, email.
                    getList("", sEdit6, "", "", "", "", "","");
                } else {
                    mSVProgressHUD.showInfoWithStatus("请填写要更新的信息");
                }
                break;
            case R.id.takepic:
                camera();
                break;
            case R.id.choosepic:
                gallery();
                break;
            // Only reachable after init_pic_view has created mPopupWindow, since this button lives
            // inside the popup.
            case R.id.pic_cancle:
                mPopupWindow.dismiss();
                break;
            case R.id.LinBack:
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Reads UserCenter.getmLogin().getResult() many times, so a logged-in record must already be
     * stored there. Birthday and email are null-checked; the other fields are not.
     */
    private void initView() {
        version_name = (TextView) findViewById(R.id.version_name);
        headImage = (CircleImageView) findViewById(R.id.headImage);
        commit1 = (ImageView) findViewById(R.id.commit1);
        commit2 = (ImageView) findViewById(R.id.commit2);
        commit3 = (ImageView) findViewById(R.id.commit3);
        commit4 = (ImageView) findViewById(R.id.commit4);
        commit5 = (ImageView) findViewById(R.id.commit5);
        commit6 = (ImageView) findViewById(R.id.commit6);
        edit1 = (EditText) findViewById(R.id.edit1);
        edit2 = (TextView) findViewById(R.id.edit2);
        edit3 = (EditText) findViewById(R.id.edit3);
        edit4 = (EditText) findViewById(R.id.edit4);
        edit5 = (EditText) findViewById(R.id.edit5);
        edit6 = (EditText) findViewById(R.id.edit6);


        commit1.setOnClickListener(this);
        commit2.setOnClickListener(this);
        commit3.setOnClickListener(this);
        commit4.setOnClickListener(this);
        commit5.setOnClickListener(this);
        commit6.setOnClickListener(this);
        edit2.setOnClickListener(this);
        headImage.setOnClickListener(this);

        version_name.setText(getVersion());

        // The stored icon is a path relative to Api.Server, so the two are joined to form the
        // image URL.
        x.image().bind(headImage, Api.Server + UserCenter.getmLogin().getResult().getIcon(),imageOptions);
        edit1.setText(UserCenter.getmLogin().getResult().getRealname());
        edit2.setText(UserCenter.getmLogin().getResult().getSchool().getName());
        edit3.setText(UserCenter.getmLogin().getResult().getEnrollmentYear());
        edit4.setText(UserCenter.getmLogin().getResult().getMajor());
        if (UserCenter.getmLogin().getResult().getBirthday() != null) {
           edit5.setText(UserCenter.getmLogin().getResult().getBirthday());
        }
        if (UserCenter.getmLogin().getResult().getEmail() != null) {
           edit6.setText(UserCenter.getmLogin().getResult().getEmail());
        }

    }

    /**
     * Builds the update POST with all eight parameters every time. Callers put the one new value
     * in its slot and "" in the others; for example, commit4 with "Math" sends major=Math and
     * seven empty fields.
     */
    private void getList(String realname, String email, String icon, String schoolId,
                         String enrollmentYear, String major, String birthday,String sex) {
        RequestParams params = new RequestParams(Api.Server + "/api/member/update.do");
        params.addBodyParameter("realname", realname);
        params.addBodyParameter("email", email);
        params.addBodyParameter("icon", icon);
        params.addBodyParameter("schoolId", schoolId);
        params.addBodyParameter("enrollmentYear", enrollmentYear);
        params.addBodyParameter("major", major);
        params.addBodyParameter("birthday", birthday);
        params.addBodyParameter("sex",sex);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                // The response's message is shown to the user, whatever the outcome was.
                Center mCenter = GetData.getData(Center.class, result);
                // The one-argument overload reloads the member so UserCenter matches the server.
                // It runs asynchronously, so UserCenter is replaced after this toast appears.
                getList(UserCenter.getmLogin().getResult().getId().toString());
                mSVProgressHUD.showInfoWithStatus(mCenter.getMessage());

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures only show the exception message; no field is reset.
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Fetches the member by id and stores the parsed Login in UserCenter. The on-screen fields are
     * not refilled from it.
     */
    private void getList(String id) {
        RequestParams params = new RequestParams(Api.Server + "/api/member/get.do");
        params.addBodyParameter("id", id);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                Login mLogin = GetData.getData(Login.class, result);
                // Replaces the shared login record that initView and the update call both read
                // from.
                UserCenter.setmLogin(mLogin);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 获取当前版本号VersionName
     */
    public String getVersion() {
        // For example, versionName "1.2" gives the version_name string resource followed by "1.2".
        // If the package lookup fails, the method returns null.
        try {
            PackageManager manager = getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
            String version = info.versionName;
            return getString(R.string.version_name) + version;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    private void init_pic_view() {
        // A new popup is built on every avatar tap and anchored at the bottom centre of the view
        // R.id.windows.
        mPopupWindow = new SelectPicPopupWindow(MyCenterActivity.this, R.layout.pic_popwindow, R.id.picpopwindow_layout);
        mPopupWindow.showAtLocation((View) findViewById(R.id.windows), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        View view = mPopupWindow.getView();
        // The popup's buttons send their clicks back to widgetClick, which handles takepic,
        // choosepic and pic_cancle.
        view.findViewById(R.id.takepic).setOnClickListener(this);
        view.findViewById(R.id.choosepic).setOnClickListener(this);
        view.findViewById(R.id.pic_cancle).setOnClickListener(this);
    }

    /**
     * 拍照获取图片
     */
    public void camera() {
        // 调用系统的拍照功能
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        if (hasSdcard()) {
            // With no mounted card, no output path is given. The result branch for a taken photo
            // then only shows a toast.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }
        // The popup is dismissed only after the camera intent has been launched.
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
        mPopupWindow.dismiss();
    }

    /**
     * 从相册获取图片
     */
    public void gallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        mPopupWindow.dismiss();
    }

    /**
     * 处理选择学校、拍照、相册和截图的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns the school name and school id as extras; only RESULT_OK is handled.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String schoolName = data.getStringExtra("schoolName");
            SchoolID = data.getStringExtra("schoolId");
            Log.e("=============", "" + schoolName);
            edit2.setText(schoolName);
        }
        // The result code is not checked here. A cancelled pick that returns null data is skipped
        // by the data check.
        if (requestCode == PHOTO_REQUEST_GALLERY) {// 从相册返回
            if (data != null) {
                Uri uri = data.getData();
                crop(uri);
            }

        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {// 从相机返回
            // Rebuilds the path that camera() gave the camera app and sends that file to crop.
            if (hasSdcard()) {
                tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                crop(Uri.fromFile(tempFile));
            } else {
                Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == PHOTO_REQUEST_CUT) {
            try {
                Bundle extras = data.getExtras();
                Bitmap bitmap = data.getExtras().getParcelable("data");
                bitmap = extras.getParcelable("data");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                // insertImage saves the cropped bitmap to MediaStore and returns its content URI
                // string, which upload turns into a file path.
                Uri uris = Uri.parse(MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), bitmap, null, null));
                upload(uris);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The superclass is called after this class's own handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 截图
     *
     * @param uri
     */
    private void crop(Uri uri) {
        // Asks for a 1:1 crop scaled to 250×250. "return-data" makes the cropper return the bitmap
        // in the "data" extra, which the PHOTO_REQUEST_CUT branch reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");// 返回格式
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 检查设备是否存在SDCard的工具方法
     */
    private boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts; any other state, including read-only, returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 有存储的SDCard
            return true;
        } else {
            return false;
        }
    }

    public void upload(Uri uri) {
        Log.e("============", "" + uri);
        String[] proj = {MediaStore.Images.Media.DATA};
        // Looks up the DATA column, a filesystem path, for the URI that insertImage returned.
        // moveToFirst's result is not checked, so the cursor is read as if it had at least one
        // row.
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor.getString(actual_image_column_index);
        Log.e("============", "" + img_path);
        inputPhoto(img_path);
    }

    /**
     * 上传图片至服务器
     *
     * @param name 图片文件路径
     */
    private void inputPhoto(String name) {
        Log.e("====ssdfdf=============", "" + name);
        // Multipart POST that sends the file under the form field "dormIco".
        RequestParams params = new RequestParams(Api.Server + "/api/fileupload/fileuploadOne.do");
        params.setMultipart(true);
        params.addBodyParameter("dormIco", new File(name));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                // The response's result holds the stored image path relative to Api.Server. It is
                // bound to the avatar right away, then sent as the icon field of a profile update.
                Result result1 = GetData.getData(Result.class, result);
                x.image().bind(headImage, Api.Server+result1.getResult(), imageOptions);
                getList("", "", result1.getResult(), "", "", "", "","");
               }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("=================", "" + ex.getMessage());
                Toast.makeText(x.app(), ex.getMessage(),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
