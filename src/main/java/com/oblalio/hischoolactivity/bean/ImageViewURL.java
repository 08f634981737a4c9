/*
 * One slide or detail item: an image url and a type, plus an optional video link, caption text and
 * web link.
 */
package com.oblalio.hischoolactivity.bean;

/**
 * 轮播图或详情中的一项: type "1" 为视频
 */
public class ImageViewURL {
    private String url;
    /**
     * The initial value means getType does not return null unless setType is given null, so a
     * check such as type.equals("1") for a video will not throw.
     */
    private String type = "";
    private String videoURL;
    private String text;
    private String webURL;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getWebURL() {
        return webURL;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }
}
