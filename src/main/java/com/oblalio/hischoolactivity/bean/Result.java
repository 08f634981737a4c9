package com.oblalio.hischoolactivity.bean;

/**
 * Plain answer: result ("true", "1", "2" or a stored path), message and code ("200").
 */
public class Result extends Message {
    private String result;
    private String code;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
