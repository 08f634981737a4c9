/*
 * Wraps a JourneyResult as Message's result; null until set.
 */
package com.oblalio.hischoolactivity.bean;

public class Journey extends Message {


    private JourneyResult result;

    public JourneyResult getResult() {
        return result;
    }

    public void setResult(JourneyResult result) {
        this.result = result;
    }
}
