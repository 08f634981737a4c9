/*
 * Holds one feedback entry from report/list.do: a title, content and creation date, all as
 * strings, with the date left unparsed.
 */
package com.oblalio.hischoolactivity.bean;

/**
 * 用户体验反馈: one entry of report/list.do.
 */
public class ReportsResultRows {
    private String title;
    private String content;
    private String createDate;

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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
