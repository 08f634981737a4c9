/*
 * Holds the single URL string returned for an uploaded picture or video.
 */
package com.oblalio.hischoolactivity.bean;

/**
 * 上传后的图片或视频地址
 */
public class GrideImage {
    private String URL;

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
