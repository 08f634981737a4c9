/*
 * Edits the logged-in member's profile and uploads a new head picture. initView fills the fields
 * from UserCenter's login result, and onClick routes both the profile submit buttons and the
 * picture popup's buttons. A picture's path runs from camera() or gallery() through
 * onActivityResult to crop(), then back into onActivityResult. From there the bitmap is inserted
 * into MediaStore, upload() resolves its file path and inputPhoto() posts it. The picture steps
 * share mPopupWindow, tempFile and bitmap.
 */
package com.oblalio.hischoolactivity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.base.BaseFragment;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.Center;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.view.SelectPicPopupWindow;
import com.klr.view.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyCenterFragment extends BaseFragment implements View.OnClickListener {
    private ImageView commit1, commit2, commit3, commit4, commit5, commit6;
    private EditText edit1, edit3, edit4, edit5, edit6;
    private TextView edit2;

    private View view;
    List<byte[]> mList = new ArrayList<>();

    private CircleImageView headImage;

    private SelectPicPopupWindow mPopupWindow;

    /**
     * Set from the crop result's extras before it is written into MediaStore.
     */
    private Bitmap bitmap;//图片文件
    /**
     * camera() and the camera branch of onActivityResult both build the photo path from this name
     * at the root of external storage, so they must use the same value.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private File tempFile;

    /**
     * onActivityResult tells the three results apart by these codes, so each must be distinct.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    private TextView version_name;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_centert, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        version_name= (TextView) view.findViewById(R.id.version_name);

        headImage = (CircleImageView) view.findViewById(R.id.headImage);

        commit1 = (ImageView) view.findViewById(R.id.commit1);
        commit2 = (ImageView) view.findViewById(R.id.commit2);
        commit3 = (ImageView) view.findViewById(R.id.commit3);
        commit4 = (ImageView) view.findViewById(R.id.commit4);
        commit5 = (ImageView) view.findViewById(R.id.commit5);
        commit6 = (ImageView) view.findViewById(R.id.commit6);
        edit1 = (EditText) view.findViewById(R.id.edit1);
        edit2 = (TextView) view.findViewById(R.id.edit2);
        edit3 = (EditText) view.findViewById(R.id.edit3);
        edit4 = (EditText) view.findViewById(R.id.edit4);
        edit5 = (EditText) view.findViewById(R.id.edit5);
        edit6 = (EditText) view.findViewById(R.id.edit6);

        commit1.setOnClickListener(this);
        commit2.setOnClickListener(this);
        commit3.setOnClickListener(this);
        commit4.setOnClickListener(this);
        commit5.setOnClickListener(this);
        commit6.setOnClickListener(this);
        headImage.setOnClickListener(this);
        // getVersion can return null when the package lookup fails, and then the label is set to
        // null.
        version_name.setText(getVersion());

        // UserCenter.getmLogin() and its result are dereferenced with no check, so login must have
        // completed before this view is created.
        edit1.setText(UserCenter.getmLogin().getResult().getRealname());
        edit2.setText(UserCenter.getmLogin().getResult().getSchool().getName());
        edit3.setText(UserCenter.getmLogin().getResult().getEnrollmentYear());
        edit4.setText(UserCenter.getmLogin().getResult().getMajor());
        // Birthday and email are only copied when present; the other fields are set even when the
        // value is null.
        if (UserCenter.getmLogin().getResult().getBirthday()!=null){
            edit5.setText(UserCenter.getmLogin().getResult().getBirthday());
        }
        if (UserCenter.getmLogin().getResult().getEmail()!=null){
            edit6.setText(UserCenter.getmLogin().getResult().getEmail());
        }
    }
    /**
     * Builds the label by appending versionName from the package's PackageInfo to the version_name
     * string resource. Any exception is printed and null is returned.
     */
    public String  getVersion(){
        PackageManager pm= null;
        String name = null;
        try {
            pm = getActivity().getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
            String versionName = pinfo.versionName;
            name = getString(R.string.version_name) + versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headImage:
                init_pic_view();
                break;
            // Only real name takes part in the update request; an empty field stops it and shows
            // the prompt.
            case R.id.commit1:
                String sEdit1 = edit1.getText().toString();
                if (!sEdit1.equals("")) {
                    // Arguments follow getList's parameter order, so only realname carries a value
                    // and the other seven fields are sent as empty strings.
                    getList(sEdit1, "", "", "", "", "", "", "");
                } else {
                    mSVProgressHUD.showInfoWithStatus("请填写要更新的信息");
                }
                break;
            case R.id.commit2:
                if (edit2.getText().toString().equals("")) {
                    mSVProgressHUD.showInfoWithStatus("请填写要更新的信息");
                }
                break;
            case R.id.commit3:
                if (edit3.getText().toString().equals("")) {
                    mSVProgressHUD.showInfoWithStatus("请填写要更新的信息");
                }
                break;
            case R.id.commit4:
                if (edit4.getText().toString().equals("")) {
                    mSVProgressHUD.showInfoWithStatus("请填写要更新的信息");
                }
                break;
            case R.id.commit5:
                if (edit5.getText().toString().equals("")) {

                    mSVProgressHUD.showInfoWithStatus("请填写要更新的信息");
                }
                break;
            case R.id.commit6:
                if (edit6.getText().toString().equals("")) {
                    mSVProgressHUD.showInfoWithStatus("请填写要更新的信息");
                }
                break;

            // These three ids live in the picture popup; init_pic_view registers this fragment as
            // their listener and sets mPopupWindow, which these cases use.
            case R.id.takepic:
                camera();
                break;
            case R.id.choosepic:
                gallery();
                break;
            case R.id.pic_cancle:
                mPopupWindow.dismiss();
                break;

        }
    }

    /**
     * Posts all eight fields as form body parameters to the member update endpoint. On success it
     * parses the response into Center and shows its message; on error or cancel it shows a toast.
     */
    private void getList(String realname, String email, String icon, String schoolId, String enrollmentYear, String major, String birthday, String sex) {

        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/member/update.do");
        params.addBodyParameter("realname", realname);
        params.addBodyParameter("email", email);
        params.addBodyParameter("icon", icon);
        params.addBodyParameter("schoolId", schoolId);
        params.addBodyParameter("enrollmentYear", enrollmentYear);
        params.addBodyParameter("major", major);
        params.addBodyParameter("birthday", birthday);
        params.addBodyParameter("sex", sex);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                // A response that GetData cannot turn into a Center leaves mCenter unusable for
                // the message call.
                Center mCenter = GetData.getData(Center.class, result);
                mSVProgressHUD.showInfoWithStatus(mCenter.getMessage());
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
     * Builds a new popup each time the head image is tapped and shows it at the bottom of the
     * activity's windows view.
     */
    private void init_pic_view() {
        mPopupWindow = new SelectPicPopupWindow(getActivity(), R.layout.pic_popwindow, R.id.picpopwindow_layout);
        mPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.windows), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // The buttons are looked up in the popup's own view, not the fragment's, because they are
        // inflated from pic_popwindow.
        View view = mPopupWindow.getView();
        view.findViewById(R.id.takepic).setOnClickListener(this);
        view.findViewById(R.id.choosepic).setOnClickListener(this);
        view.findViewById(R.id.pic_cancle).setOnClickListener(this);
    }


    /**
     * 拍照获取图片
     */
    public void camera() {
        // 用户点击了从照相机获取
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 下面这句指定调用相机拍照后的照片存储的路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        // The camera writes the full photo to the file named in EXTRA_OUTPUT. The result arrives
        // under code 1, and onActivityResult rebuilds the same path from PHOTO_FILE_NAME.
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
        // The popup is closed right after the camera is launched, so a later return does not find
        // it open.
        mPopupWindow.dismiss();
    }

    /**
     * 从相册选择图片
     */
    public void gallery() {
        // 从相册 选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Any image MIME type may be picked; the chosen content Uri comes back in the result
        // intent's data.
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        mPopupWindow.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery branch does not check resultCode; a null intent makes it skip cropping.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                Uri uri = data.getData();
                crop(uri);
            }


        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            // The photo is only cropped when external storage is mounted; otherwise a toast is
            // shown and the flow ends.
            if (hasSdcard()) {
                // The camera result carries no image, so the file written through EXTRA_OUTPUT is
                // read back by rebuilding its path.
                tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                crop(Uri.fromFile(tempFile));
            } else {
                Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }


        } else if (requestCode == PHOTO_REQUEST_CUT) {

            try {
                // Because crop asks for return-data, the cropped bitmap comes back in the "data"
                // extra. insertImage stores it and returns a content Uri string. A null intent or
                // failed insert falls into the catch and only prints the trace.
                bitmap = data.getParcelableExtra("data");
                Uri uris= Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, null,null));
                upload(uris);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Called after handling so the base class still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //裁剪方法
    private void crop(Uri uri) {
        // Asks the system crop activity for a 1:1 square scaled to 64 by 64 pixels, returned
        // inline as a bitmap under PHOTO_REQUEST_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 64);
        intent.putExtra("outputY", 64);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);

    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED.
     */
    private boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Turns the MediaStore content Uri from the crop step into a file path by querying its DATA
     * column, then passes that path to inputPhoto.
     */
    public void upload(Uri uri) {
        String img_path;

        Log.e("============", uri + "");

        String proj[] = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = getActivity().managedQuery(uri, proj, null,
                null, null);
        int actual_image_column_index = actualimagecursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // The cursor is moved to its first row before reading; the query is for a single image
        // Uri.
        actualimagecursor.moveToFirst();
        img_path = actualimagecursor
                .getString(actual_image_column_index);

        inputPhoto(img_path);

    }

    /**
     * Sends the file as a multipart post under the "dormIco" field; success only logs the
     * response, and failures show a toast.
     */
    private void inputPhoto(String file) {
        Log.e("====ssdfdf=============", file + "");

        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/fileupload/fileuploadOne.do");
        params.setMultipart(true);
        params.addBodyParameter("dormIco", new File(file));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("=================", "" + ex.getMessage());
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


}
