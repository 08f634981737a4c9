/*
 * Holds a help post to be sent: its title, content, category, audit state, author, school, publish
 * time and images as a single string.
 */
package com.oblalio.hischoolactivity.bean;

/**
 * 发布的互助, 以 JSON 发给服务器; type 为分类 1-6
 */
public class MutualHelpInfo {
    private String title;
    private String content;
    /**
     * This is an int, so a post whose audited is never set goes out as 0.
     */
    private int audited;
    /**
     * Nothing here limits the value to 1 through 6, and when left unset it stays 0.
     */
    private int type;
    private MemberUser author;
    /**
     * The school is carried in its own field, apart from any school nested inside author.
     */
    private LoginSchool school;
    private String publishTime;
    private String images;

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

    public int getAudited() {
        return audited;
    }

    public void setAudited(int audited) {
        this.audited = audited;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
