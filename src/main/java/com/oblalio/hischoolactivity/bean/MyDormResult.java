/*
 * Holds one dorm record as plain fields with a getter and setter for each, and does no checks or
 * conversion of its own. Dates, sizes and flags are all kept as Strings, so any parsing or
 * comparison happens in the code that reads them. The record links to a LoginSchool, a MemberUser
 * and a list of DormPersonnel entries.
 */
package com.oblalio.hischoolactivity.bean;

import java.util.List;

public class MyDormResult {

    private String id;
    private String dormNo;
    private String dormName;
    private String dormAddress;
    private String dormSex;
    /**
     * Held as the text it was given, not as a date type.
     */
    private String createDate;
    /**
     * A String, so callers must parse it before doing arithmetic on it.
     */
    private String dormSize;
    /**
     * One String field. Any splitting into several images is left to the caller.
     */
    private String images;
    private String dormIco;
    private String content;
    private String aphorism;
    private LoginSchool school;
    private MemberUser memberUser;
    /**
     * These flag-like values are Strings. Compare them as text, not as booleans or numbers.
     */
    private String acquiescent;
    private String audited;
    private String clicked;
    private String publishTime;
    /**
     * Null until setDormPersonnel is called.
     */
    private List<DormPersonnel> dormPersonnel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDormNo() {
        return dormNo;
    }

    public void setDormNo(String dormNo) {
        this.dormNo = dormNo;
    }

    public String getDormName() {
        return dormName;
    }

    public void setDormName(String dormName) {
        this.dormName = dormName;
    }

    public String getDormAddress() {
        return dormAddress;
    }

    public void setDormAddress(String dormAddress) {
        this.dormAddress = dormAddress;
    }

    public String getDormSex() {
        return dormSex;
    }

    public void setDormSex(String dormSex) {
        this.dormSex = dormSex;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDormSize() {
        return dormSize;
    }

    public void setDormSize(String dormSize) {
        this.dormSize = dormSize;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getDormIco() {
        return dormIco;
    }

    public void setDormIco(String dormIco) {
        this.dormIco = dormIco;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAphorism() {
        return aphorism;
    }

    public void setAphorism(String aphorism) {
        this.aphorism = aphorism;
    }

    public LoginSchool getSchool() {
        return school;
    }

    public void setSchool(LoginSchool school) {
        this.school = school;
    }

    public MemberUser getMemberUser() {
        return memberUser;
    }

    public void setMemberUser(MemberUser memberUser) {
        this.memberUser = memberUser;
    }

    public String getAcquiescent() {
        return acquiescent;
    }

    public void setAcquiescent(String acquiescent) {
        this.acquiescent = acquiescent;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this record.
     */
    public List<DormPersonnel> getDormPersonnel() {
        return dormPersonnel;
    }

    /**
     * Keeps the caller's list reference as it is, without copying it and without a null check.
     */
    public void setDormPersonnel(List<DormPersonnel> dormPersonnel) {
        this.dormPersonnel = dormPersonnel;
    }

    public String getAudited() {
        return audited;
    }

    public void setAudited(String audited) {
        this.audited = audited;
    }

    public String getClicked() {
        return clicked;
    }

    public void setClicked(String clicked) {
        this.clicked = clicked;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

}
