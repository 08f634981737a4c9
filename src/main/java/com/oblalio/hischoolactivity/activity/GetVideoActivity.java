/*
 * Has no layout of its own. initWidget launches the system video recorder at once, and
 * onActivityResult passes the outcome back to the caller and then closes this screen.
 */
package com.oblalio.hischoolactivity.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.utils.UriUtils;

/**
 * 拍摄视频: 交给系统的录像, 录好后把视频的文件路径作为 "fileName" 返回
 */
public class GetVideoActivity extends BaseActivity {

    @Override
    public void initWidget() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The limit is in seconds, so recording stops at 60 s.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
        startActivityForResult(intent, 1);
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the recording is cancelled or returns no Uri, setResult is never called, so the
        // caller gets RESULT_CANCELED and no fileName.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            setResult(RESULT_OK, new Intent().putExtra("fileName", UriUtils.getPath(this, data.getData())));
        }
        finish();
    }
}
