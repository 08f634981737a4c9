/*
 * Carries a single JourneyResultRow as Message's result rather than a JourneyResult.
 */
package com.oblalio.hischoolactivity.bean;

public class JourneyResultDetail extends Message {


    private JourneyResultRow result;

    public JourneyResultRow getResult() {
        return result;
    }

    public void setResult(JourneyResultRow result) {
        this.result = result;
    }
}
