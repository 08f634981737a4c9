/*
 * One page of the picture list: Total holds the overall count as text and Rows holds this page's
 * entries.
 */
package com.oblalio.hischoolactivity.bean;

import java.util.List;

/**
 * 美图的一页列表: 总数和当前页的行
 */
public class BeautyListResult {
    private String Total;
    private List<BeautyListRows> Rows;

    public String getTotal() {
        return Total;
    }

    public void setTotal(String Total) {
        this.Total = Total;
    }

    public List<BeautyListRows> getRows() {
        return Rows;
    }

    public void setRows(List<BeautyListRows> Rows) {
        this.Rows = Rows;
    }
}
