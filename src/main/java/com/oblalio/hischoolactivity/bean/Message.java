package com.oblalio.hischoolactivity.bean;

/**
 * Common part of the server's answers: success ("true") and message.
 */
public class Message {
    private String success;
    private String message;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
