/*
 * One page of dorm rows with their total count.
 */
package com.oblalio.hischoolactivity.bean;

import java.util.List;

public class DormsResult {

    /**
     * The total is a String, so parse it before arithmetic; Rows may be null.
     */
    private String Total;
    private List<DormsResultRow> Rows;

    public String getTotal() {
        return Total;
    }

    public void setTotal(String Total) {
        this.Total = Total;
    }

    public List<DormsResultRow> getRows() {
        return Rows;
    }

    public void setRows(List<DormsResultRow> Rows) {
        this.Rows = Rows;
    }

}
