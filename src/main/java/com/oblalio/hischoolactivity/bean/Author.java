/*
 * Extends MemberUser with a major, so a single object also carries the author's field of study.
 */
package com.oblalio.hischoolactivity.bean;

/**
 * 美图的作者: 会员及其专业
 */
public class Author extends MemberUser {
    private String major;

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }
}
