/*
 * Adds a single MyFaBuResult payload to the fields Message already carries.
 */
package com.oblalio.hischoolactivity.bean;

public class MyFaBu extends Message {

    private MyFaBuResult result;

    public MyFaBuResult getResult() {
        return result;
    }

    public void setResult(MyFaBuResult result) {
        this.result = result;
    }

}
