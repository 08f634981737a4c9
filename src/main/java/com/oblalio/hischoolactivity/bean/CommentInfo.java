/*
 * Holds a comment to be sent: its text, its column and message id, the author, a publish time, up
 * and down counts, and a fraction. The counts and the fraction are ints, so any left unset go out
 * as 0 rather than being left out.
 */
package com.oblalio.hischoolactivity.bean;

/**
 * 发布的评论, 以 JSON 发给服务器
 */
public class CommentInfo {
    private int highClicked;
    private int lowClicked;
    /**
     * Only an id lives in ColumnInfo, so setting a ColumnInfo that holds just the column id is
     * enough.
     */
    private ColumnInfo column;
    private String content;
    /**
     * This is an int with no range check here, and it stays 0 when not set.
     */
    private int fraction;
    private String messageId;
    private String publishTime;
    /**
     * A full MemberUser, so its nested school is sent along with it whenever that school is set.
     */
    private MemberUser publishUser;

    public int getHighClicked() {
        return highClicked;
    }

    public void setHighClicked(int highClicked) {
        this.highClicked = highClicked;
    }

    public int getLowClicked() {
        return lowClicked;
    }

    public void setLowClicked(int lowClicked) {
        this.lowClicked = lowClicked;
    }

    public ColumnInfo getColumn() {
        return column;
    }

    public void setColumn(ColumnInfo column) {
        this.column = column;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFraction() {
        return fraction;
    }

    public void setFraction(int fraction) {
        this.fraction = fraction;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public MemberUser getPublishUser() {
        return publishUser;
    }

    public void setPublishUser(MemberUser publishUser) {
        this.publishUser = publishUser;
    }
}
