/*
 * Wraps a LiteratInfoResult as Message's result payload; null until set.
 */
package com.oblalio.hischoolactivity.bean;

public class LiteratInfo extends Message {


    private LiteratInfoResult result;

    public LiteratInfoResult getResult() {
        return result;
    }

    public void setResult(LiteratInfoResult result) {
        this.result = result;
    }
}
