/*
 * A Message subtype whose result is a single ThoughtRows record, not a list.
 */
package com.oblalio.hischoolactivity.bean;

public class ThoughtDetail extends Message {

    private ThoughtRows result;

    public ThoughtRows getResult() {
        return result;
    }

    public void setResult(ThoughtRows result) {
        this.result = result;
    }

}
