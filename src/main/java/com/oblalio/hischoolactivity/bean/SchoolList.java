/*
 * A Message subtype whose result is a list of SchoolListResult entries directly, with no wrapper
 * object.
 */
package com.oblalio.hischoolactivity.bean;

import java.util.List;

public class SchoolList extends Message {


    private List<SchoolListResult> result;

    public List<SchoolListResult> getResult() {
        return result;
    }

    public void setResult(List<SchoolListResult> result) {
        this.result = result;
    }

}
