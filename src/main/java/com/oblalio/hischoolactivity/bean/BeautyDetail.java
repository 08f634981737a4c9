/*
 * Carries a single BeautyListRows entry as result, rather than a list.
 */
package com.oblalio.hischoolactivity.bean;

public class BeautyDetail extends Message {


    private BeautyListRows result;

    public BeautyListRows getResult() {
        return result;
    }

    public void setResult(BeautyListRows result) {
        this.result = result;
    }
}
