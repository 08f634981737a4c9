/*
 * A Message subtype whose result is a single ReportsResult holding the report rows.
 */
package com.oblalio.hischoolactivity.bean;

public class Reports extends Message {


    private ReportsResult result;

    public ReportsResult getResult() {
        return result;
    }

    public void setResult(ReportsResult result) {
        this.result = result;
    }

}
