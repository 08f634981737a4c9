/*
 * Adds a BeautyListResult to Message as its result; null until set.
 */
package com.oblalio.hischoolactivity.bean;

/**
 * 美图栏目
 * */
public class Beauty extends Message {


    private BeautyListResult result;

    public BeautyListResult getResult() {
        return result;
    }

    public void setResult(BeautyListResult result) {
        this.result = result;
    }
}
