/*
 * Holds three upload addresses under /api/fileupload on Api.Server: several files at once, one
 * video, or one file.
 */
package com.oblalio.hischoolactivity.api;

public class FileUpLoad {
    public final static String fileuploadMore=Api.Server+"/api/fileupload/fileuploadMore.do";//上传多文件

    public final static String videoUploadOne=Api.Server+"/api/fileupload/videoUploadOne.do";//上传单个视频文件

    public final static String fileuploadOne=Api.Server+"/api/fileupload/fileuploadOne.do";//上传单个文件
}
