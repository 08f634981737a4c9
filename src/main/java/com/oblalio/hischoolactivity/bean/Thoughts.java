/*
 * A Message subtype whose result is one ThoughtResult, which in turn holds the rows.
 */
package com.oblalio.hischoolactivity.bean;

public class Thoughts extends Message {


    private ThoughtResult result;

    public ThoughtResult getResult() {
        return result;
    }

    public void setResult(ThoughtResult result) {
        this.result = result;
    }

}
