/*
 * Turns a Uri into a filesystem path: a file Uri gives its own path, and any other Uri is queried
 * for the media DATA column; null comes back when there is no cursor or no row.
 */
package com.oblalio.hischoolactivity.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri 转文件路径
 */
public class UriUtils {

    /** file:// 取其路径, content:// 向媒体库查询 _data 列; 查不到时为 null */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
