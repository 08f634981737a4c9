/*
 * Carries a list of MyDormResult entries as Message's result, null until set.
 */
package com.oblalio.hischoolactivity.bean;

import java.util.List;

public class MyDorm extends Message {

    private List<MyDormResult> result;

    public List<MyDormResult> getResult() {
        return result;
    }

    public void setResult(List<MyDormResult> result) {
        this.result = result;
    }
}
