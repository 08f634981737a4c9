/*
 * One page of a list answer: the overall count and the rows of the current page.
 */
package com.oblalio.hischoolactivity.bean;

import java.util.List;

/**
 * 一页列表: 总数和当前页的行
 */
public class ActivityListResult {
    /**
     * The capital letter matches the answer's key when fields are mapped by name, and the count is
     * kept as text.
     */
    private String Total;
    private List<ActivityListResultRows> Rows;

    public String getTotal() {
        return Total;
    }

    public void setTotal(String Total) {
        this.Total = Total;
    }

    public List<ActivityListResultRows> getRows() {
        return Rows;
    }

    public void setRows(List<ActivityListResultRows> Rows) {
        this.Rows = Rows;
    }
}
