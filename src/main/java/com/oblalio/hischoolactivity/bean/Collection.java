/*
 * Wraps a CollectionResult, with a total and rows, as Message's result payload.
 */
package com.oblalio.hischoolactivity.bean;

public class Collection extends Message {

    private CollectionResult result;

    public CollectionResult getResult() {
        return result;
    }

    public void setResult(CollectionResult result) {
        this.result = result;
    }
}
