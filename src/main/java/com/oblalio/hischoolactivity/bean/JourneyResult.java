/*
 * One page of journeys: Total holds the overall count as text and Rows holds the current page's
 * rows.
 */
package com.oblalio.hischoolactivity.bean;

import java.util.List;

/**
 * 一页行程: 总数和当前页的行
 */
public class JourneyResult {
    private String Total;
    private List<JourneyResultRow> Rows;

    public String getTotal() {
        return Total;
    }

    public void setTotal(String Total) {
        this.Total = Total;
    }

    public List<JourneyResultRow> getRows() {
        return Rows;
    }

    public void setRows(List<JourneyResultRow> Rows) {
        this.Rows = Rows;
    }
}
