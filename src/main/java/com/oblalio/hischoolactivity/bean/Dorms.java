/*
 * Wraps a DormsResult, a total plus rows, as Message's result.
 */
package com.oblalio.hischoolactivity.bean;

public class Dorms extends Message {


    private DormsResult result;

    public DormsResult getResult() {
        return result;
    }

    public void setResult(DormsResult result) {
        this.result = result;
    }
}
