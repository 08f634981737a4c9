/*
 * One video entry: its title, publisher text, introduction, video paths, time, click and like
 * counts, and the uploading member. Every field except poster is a string, so the counts arrive
 * unparsed.
 */
package com.oblalio.hischoolactivity.bean;

/**
 * 一个视频: 片名, 发布人, 简介, 视频路径(逗号分隔), 发布时间, 点击数, 点赞数, 上传的会员
 */
public class VideosResultRows {
    private String id;
    private String title;
    /**
     * publisher is a plain name string, kept separate from poster, which is the member object of
     * the uploader.
     */
    private String publisher;
    private String introduction;
    /**
     * Several paths are held in one string separated by commas, so split on "," to get each one;
     * "a.mp4,b.mp4" gives two paths.
     */
    private String videos;
    private String time;
    /**
     * The click count is text and must be parsed before doing any arithmetic with it.
     */
    private String click;
    private String up;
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

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getVideos() {
        return videos;
    }

    public void setVideos(String videos) {
        this.videos = videos;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public MemberUser getPoster() {
        return poster;
    }

    public void setPoster(MemberUser poster) {
        this.poster = poster;
    }
}
