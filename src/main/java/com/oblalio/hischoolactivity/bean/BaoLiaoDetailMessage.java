/*
 * Adds to Message a result list of BaoLiaoDetailMessageResult; the sample shows an empty array, so
 * callers should expect zero rows.
 */
package com.oblalio.hischoolactivity.bean;

import java.util.List;

public class BaoLiaoDetailMessage extends Message {


    /**
     * result : []
     */
    private List<BaoLiaoDetailMessageResult> result;

    public List<BaoLiaoDetailMessageResult> getResult() {
        return result;
    }

    public void setResult(List<BaoLiaoDetailMessageResult> result) {
        this.result = result;
    }
}
