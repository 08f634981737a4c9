/*
 * Holds one advert's picture, title and link target as plain strings, each with a getter and
 * setter; ColumeList wraps one of these.
 */
package com.oblalio.hischoolactivity.bean;

/**
 * 广告: 图片, 标题, 链接
 */
public class AdVertisement {
    private String images;
    private String title;
    private String url;

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
