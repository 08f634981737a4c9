/*
 * Login response made of Message's fields plus a LoginResult and a flat set of account strings.
 * UserCenter keeps the current instance in a static field for global access. Every added scalar,
 * dates and flags included, is a String, so parsing falls to the caller.
 */
package com.oblalio.hischoolactivity.bean;

public class Login extends Message {


    /**
     * Nested LoginResult; null when the response carried none or before it is set.
     */
    private LoginResult result;

    private String uid;
    private String regDate;
    /**
     * Status text, not an enum or int; compare with equals, since == on Strings checks identity.
     */
    private String status;
    private String iosChannelId;
    private String androidChannelId;
    private String analysisDate;
    private String analysisDatas;
    /**
     * Flag kept as a String; parse or compare as text, since no boolean form is offered.
     */
    private String emailValid ;

    public LoginResult getResult() {
        return result;
    }

    public void setResult(LoginResult result) {
        this.result = result;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIosChannelId() {
        return iosChannelId;
    }

    public void setIosChannelId(String iosChannelId) {
        this.iosChannelId = iosChannelId;
    }

    public String getAndroidChannelId() {
        return androidChannelId;
    }

    public void setAndroidChannelId(String androidChannelId) {
        this.androidChannelId = androidChannelId;
    }

    public String getAnalysisDate() {
        return analysisDate;
    }

    public void setAnalysisDate(String analysisDate) {
        this.analysisDate = analysisDate;
    }

    public String getAnalysisDatas() {
        return analysisDatas;
    }

    public void setAnalysisDatas(String analysisDatas) {
        this.analysisDatas = analysisDatas;
    }

    public String getEmailValid() {
        return emailValid;
    }

    public void setEmailValid(String emailValid) {
        this.emailValid = emailValid;
    }
}
