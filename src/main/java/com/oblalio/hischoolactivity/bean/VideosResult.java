/*
 * One page of videos: Total holds the overall count as text and Rows holds the current page's
 * rows.
 */
package com.oblalio.hischoolactivity.bean;

import java.util.List;

/**
 * 一页视频: 总数和当前页的行
 */
public class VideosResult {
    private String Total;
    private List<VideosResultRows> Rows;

    public String getTotal() {
        return Total;
    }

    public void setTotal(String Total) {
        this.Total = Total;
    }

    public List<VideosResultRows> getRows() {
        return Rows;
    }

    public void setRows(List<VideosResultRows> Rows) {
        this.Rows = Rows;
    }
}
