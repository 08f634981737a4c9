/*
 * One dorm row in a list result, with plain getters and setters. Unlike DormInfo, audited and
 * acquiescent are Strings, and dormPersonnel is a single String rather than the DormPersonnel list
 * that MemberResult uses. Several fields, such as dormSex, dormAddress, createDate and
 * acquiescent, are declared below the accessors that use them, which Java allows.
 */
package com.oblalio.hischoolactivity.bean;

public class DormsResultRow {

    private String dormIco;
    private String content;
    private String dormName;
    private String aphorism;
    /**
     * alias : string
     * deleted : string
     * id : string
     * images : string
     * mainHeading : string
     * name : sddfsdf
     * nickname : string
     * remark : string
     */

    private LoginSchool school;
    private String images;
    private String id;
    /**
     * A single String here; MemberResult holds the same name as List<DormPersonnel>, so the two
     * cannot be assigned to each other directly.
     */
    private String dormPersonnel;

    private MemberUser memberUser;
    /**
     * String here, Integer in DormInfo; convert when copying between them.
     */
    private String audited;
    /**
     * Count kept as text; "7" and "12" compare wrongly as strings, so parse before sorting.
     */
    private String clicked;

    private String publishTime;
    /**
     * Dorm number text, separate from dormAddress; neither is derived from the other here.
     */
    private String dormNo;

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

    public String getCreatedormSizeDate() {
        return createdormSizeDate;
    }

    public void setCreatedormSizeDate(String createdormSizeDate) {
        this.createdormSizeDate = createdormSizeDate;
    }

    private String dormSex;
    private String dormAddress;
    private String createDate;
    /**
     * Name kept exactly as declared; the accessors getCreatedormSizeDate and setCreatedormSizeDate
     * match it.
     */
    private String createdormSizeDate;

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

    /**
     * Returns the stored MemberUser itself, or null when none was set.
     */
    public MemberUser getMemberUser() {
        return memberUser;
    }

    public void setMemberUser(MemberUser memberUser) {
        this.memberUser = memberUser;
    }

    /**
     * Declared after the other fields but read and written like them; a String, not the Integer
     * DormInfo uses.
     */
    private String acquiescent;

    public String getAcquiescent() {
        return acquiescent;
    }

    public void setAcquiescent(String acquiescent) {
        this.acquiescent = acquiescent;
    }

    public String getDormPersonnel() {
        return dormPersonnel;
    }

    public void setDormPersonnel(String dormPersonnel) {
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

    /**
     * Raw text, returned as stored without parsing.
     */
    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

}
