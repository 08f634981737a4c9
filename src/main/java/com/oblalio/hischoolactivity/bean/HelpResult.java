package com.oblalio.hischoolactivity.bean;

import java.util.List;

/**
 * 使用帮助: the result of help/get.do, its entries.
 */
public class HelpResult {
    private List<HelpResultRows> Rows;

    public List<HelpResultRows> getRows() {
        return Rows;
    }

    public void setRows(List<HelpResultRows> rows) {
        Rows = rows;
    }
}
