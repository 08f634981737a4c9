/*
 * One row shared by several kinds of list. Each field is either a string or a nested member or
 * school, so counts and times arrive as text and must be parsed before arithmetic. The class is
 * Serializable so that a row can be put whole into an Intent extra or a Bundle and handed to
 * another screen.
 */
package com.oblalio.hischoolactivity.bean;

import java.io.Serializable;

/**
 * 列表中的一行(新闻, 热点, 公告, 笑话, 文学, 校园活动): 作者和学校随行, 文娱的顶/踩数
 */
public class ActivityListResultRows implements Serializable {
    private String id;
    private String title;
    private String content;
    /**
     * The click count is held as text, for example "12", so parse it before adding to it or
     * comparing it.
     */
    private String clicked;
    private String images;
    private String affix;
    /**
     * author and school are separate objects, and either one may be missing from a given row.
     */
    private MemberUser author;
    private LoginSchool school;
    private String publishTime;
    private String video;
    /**
     * The up count is text like clicked. When its key is absent from the answer it stays null
     * rather than "0".
     */
    private String highClicked;
    /**
     * The down count follows the same rules as highClicked.
     */
    private String lowClicked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClicked() {
        return clicked;
    }

    public void setClicked(String clicked) {
        this.clicked = clicked;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getAffix() {
        return affix;
    }

    public void setAffix(String affix) {
        this.affix = affix;
    }

    public MemberUser getAuthor() {
        return author;
    }

    public void setAuthor(MemberUser author) {
        this.author = author;
    }

    public LoginSchool getSchool() {
        return school;
    }

    public void setSchool(LoginSchool school) {
        this.school = school;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getHighClicked() {
        return highClicked;
    }

    public void setHighClicked(String highClicked) {
        this.highClicked = highClicked;
    }

    public String getLowClicked() {
        return lowClicked;
    }

    public void setLowClicked(String lowClicked) {
        this.lowClicked = lowClicked;
    }
}
