/*
 * Holds one literature or joke post to be sent: its title, content, type, audit state, author,
 * school and publish time, each with a plain getter and setter.
 */
package com.oblalio.hischoolactivity.base;

import com.oblalio.hischoolactivity.bean.LoginSchool;
import com.oblalio.hischoolactivity.bean.MemberUser;

/**
 * 发布的文学作品或笑话(Gson 转成 JSON 提交): audited 0 发布, 2 草稿; type 1 短小说 2 散文 3 诗歌
 */
public class LiteratureInfo {
    /**
     * This is an int, so a post whose audited is never set goes out as 0, which the class comment
     * defines as published.
     */
    private int audited;
    /**
     * When left unset this stays 0, which is none of the types 1 to 3.
     */
    private int type;
    private String title;
    private MemberUser author;
    private String content;
    private String publishTime;
    /**
     * The school is carried in its own field, apart from any school nested inside author.
     */
    private LoginSchool school;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public MemberUser getAuthor() {
        return author;
    }

    public void setAuthor(MemberUser author) {
        this.author = author;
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

    public LoginSchool getSchool() {
        return school;
    }

    public void setSchool(LoginSchool school) {
        this.school = school;
    }
}
