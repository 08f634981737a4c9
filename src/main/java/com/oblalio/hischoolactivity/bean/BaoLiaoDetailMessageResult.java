/*
 * Holds one comment as read from the server: its id, text, publish time, a side flag and the
 * commenting member. Every field except publishUser is a string.
 */
package com.oblalio.hischoolactivity.bean;

/**
 * 一条评论: lowClicked 为 "1" 时是反对方
 */
public class BaoLiaoDetailMessageResult {
    private String id;
    private String content;
    private String publishTime;
    /**
     * This is a string flag, so compare it as text with "1" rather than as a number when telling
     * the opposing side apart.
     */
    private String lowClicked;
    private MemberUser publishUser;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getLowClicked() {
        return lowClicked;
    }

    public void setLowClicked(String lowClicked) {
        this.lowClicked = lowClicked;
    }

    public MemberUser getPublishUser() {
        return publishUser;
    }

    public void setPublishUser(MemberUser publishUser) {
        this.publishUser = publishUser;
    }
}
