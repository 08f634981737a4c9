/*
 * Wraps a MemberResult dorm record as Message's result.
 */
package com.oblalio.hischoolactivity.bean;

public class Member extends Message {


    private MemberResult result;

    public MemberResult getResult() {
        return result;
    }

    public void setResult(MemberResult result) {
        this.result = result;
    }
}
