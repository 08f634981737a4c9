/*
 * Holds the list of ReportsResultRows; the setter stores the caller's list reference unchanged.
 */
package com.oblalio.hischoolactivity.bean;

import java.util.List;

public class ReportsResult {

    private List<ReportsResultRows> Rows;

    public List<ReportsResultRows> getRows() {
        return Rows;
    }

    public void setRows(List<ReportsResultRows> rows) {
        Rows = rows;
    }

}
