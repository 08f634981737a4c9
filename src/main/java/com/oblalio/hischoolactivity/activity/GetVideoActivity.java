package com.oblalio.hischoolactivity.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.oblalio.hischoolactivity.base.BaseActivity;

import java.io.File;

/**
 * 拍摄视频: 交给系统的录像, 录好后把文件路径作为 "fileName" 返回
 */
public class GetVideoActivity extends BaseActivity {
    private File file;

    @Override
    public void initWidget() {
        file = new File(getExternalFilesDir(null), "video_" + System.currentTimeMillis() + ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
        startActivityForResult(intent, 1);
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent().putExtra("fileName", file.getPath()));
        }
        finish();
    }
}
