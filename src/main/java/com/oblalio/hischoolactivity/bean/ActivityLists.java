/*
 * Adds an ActivityListResult to the fields inherited from Message; null until set.
 */
package com.oblalio.hischoolactivity.bean;

public class ActivityLists extends Message {


    private ActivityListResult result;

    public ActivityListResult getResult() {
        return result;
    }

    public void setResult(ActivityListResult result) {
        this.result = result;
    }
}
