/*
 * Adds a list of ColumeList entries as Message's result; the list is null until set.
 */
package com.oblalio.hischoolactivity.bean;

import java.util.List;

/**
 * 所有栏目
 */

public class Colume extends Message {

    private List<ColumeList> result;

    public List<ColumeList> getResult() {
        return result;
    }

    public void setResult(List<ColumeList> result) {
        this.result = result;
    }
}
