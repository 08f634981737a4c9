/*
 * Extends the success and message answer with result, which holds the page of videos.
 */
package com.oblalio.hischoolactivity.bean;

/**
 * video/list.do 的回答: result 为一页视频
 */
public class Videos extends Message {
    private VideosResult result;

    public VideosResult getResult() {
        return result;
    }

    public void setResult(VideosResult result) {
        this.result = result;
    }
}
