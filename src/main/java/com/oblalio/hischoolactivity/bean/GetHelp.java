/*
 * Carries a HelpResult as Message's result; null until set.
 */
package com.oblalio.hischoolactivity.bean;

public class GetHelp extends Message {


    private HelpResult result;

    public HelpResult getResult() {
        return result;
    }

    public void setResult(HelpResult result) {
        this.result = result;
    }
}
