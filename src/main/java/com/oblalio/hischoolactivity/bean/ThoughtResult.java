/*
 * One page of heart-to-heart posts: Total holds the overall count as text and Rows holds this
 * page's rows.
 */
package com.oblalio.hischoolactivity.bean;

import java.util.List;

/**
 * 一页心里话: 总数和当前页的行
 */
public class ThoughtResult {
    private String Total;
    private List<ThoughtRows> Rows;

    public String getTotal() {
        return Total;
    }

    public void setTotal(String Total) {
        this.Total = Total;
    }

    public List<ThoughtRows> getRows() {
        return Rows;
    }

    public void setRows(List<ThoughtRows> Rows) {
        this.Rows = Rows;
    }
}
