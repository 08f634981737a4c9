/*
 * Wraps one MyFaBuResultRows object under a field named Rows, not a list.
 */
package com.oblalio.hischoolactivity.bean;

public class MyFaBuResult {

    private MyFaBuResultRows Rows;

    public MyFaBuResultRows getRows() {
        return Rows;
    }

    public void setRows(MyFaBuResultRows Rows) {
        this.Rows = Rows;
    }

}
