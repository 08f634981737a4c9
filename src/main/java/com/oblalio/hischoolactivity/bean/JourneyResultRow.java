/*
 * One journey as read from the server. Every plain value is a string, and the poster is a nested
 * member with a school. YiLuListAdapter shows from and to joined by an arrow, then time,
 * transport, the poster's name and school, and join.
 */
package com.oblalio.hischoolactivity.bean;

/**
 * 一条行程: 出发, 目的地, 日期, 交通工具, 详述, 发布人(带学校), 发布时间, 报名人数
 */
public class JourneyResultRow {
    private String id;
    private String from;
    private String to;
    /**
     * time is the travel date shown in the list, while postTime is when the row was published.
     */
    private String time;
    private String transport;
    private String introduction;
    /**
     * This must be non-null for YiLuListAdapter, which reads the username directly; the poster's
     * school, however, may be null.
     */
    private MemberUser poster;
    private String postTime;
    /**
     * The sign-up count is text and is shown as it is, so "3" appears as "3人报名" and a null appears
     * as "null人报名".
     */
    private String join;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public MemberUser getPoster() {
        return poster;
    }

    public void setPoster(MemberUser poster) {
        this.poster = poster;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getJoin() {
        return join;
    }

    public void setJoin(String join) {
        this.join = join;
    }
}
