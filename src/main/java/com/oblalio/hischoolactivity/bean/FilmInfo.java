/*
 * Adds a FilmInfoResult as the result payload on top of Message's fields.
 */
package com.oblalio.hischoolactivity.bean;

/**
 * 影院详细界面
 */

public class FilmInfo extends Message {


    private FilmInfoResult result;

    public FilmInfoResult getResult() {
        return result;
    }

    public void setResult(FilmInfoResult result) {
        this.result = result;
    }
}
