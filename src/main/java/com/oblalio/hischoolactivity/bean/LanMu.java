/*
 * Adds a list of LanMuResult entries as Message's result, null until set.
 */
package com.oblalio.hischoolactivity.bean;

import java.util.List;

public class LanMu extends Message {


    private List<LanMuResult> result;

    public List<LanMuResult> getResult() {
        return result;
    }

    public void setResult(List<LanMuResult> result) {
        this.result = result;
    }
}
