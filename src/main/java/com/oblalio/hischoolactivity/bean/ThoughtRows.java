/*
 * One heart-to-heart post: its id, title, content, time, like count, anonymity flag and poster.
 * Every field except the poster is a string.
 */
package com.oblalio.hischoolactivity.bean;

/**
 * 一条心里话: 发布人(匿名时 anonymous 为 "1"), 时间, 点赞数 up
 */
public class ThoughtRows {
    private String id;
    private String title;
    private String content;
    private String time;
    /**
     * The like count is text, for example "5", so parse it before incrementing it.
     */
    private String up;
    /**
     * Compare this as text with "1"; when it matches, the post is anonymous and the poster's name
     * should not be shown.
     */
    private String anonymous;
    private MemberUser poster;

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    public MemberUser getPoster() {
        return poster;
    }

    public void setPoster(MemberUser poster) {
        this.poster = poster;
    }
}
