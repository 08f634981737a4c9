/*
 * A Message subtype whose result is a single VideosResultRows, the detail of one video.
 */
package com.oblalio.hischoolactivity.bean;

public class VideosResultRowsDetail extends Message {

    private VideosResultRows result;

    public VideosResultRows getResult() {
        return result;
    }

    public void setResult(VideosResultRows result) {
        this.result = result;
    }

}
