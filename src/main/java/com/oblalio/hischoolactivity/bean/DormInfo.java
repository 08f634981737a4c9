/*
 * Plain bean for one dorm's details, with no logic beyond getters and setters. audited and
 * acquiescent are boxed Integers that stay null when unset, while every other scalar, including
 * dormSex and dormSize, is a String. Some fields are declared after their accessors, which Java
 * allows, so the full set is spread through the class.
 */
package com.oblalio.hischoolactivity.bean;

/**
 *宿舍详细消息POJO
 */

public class DormInfo {


    /**
     * content : 宿舍内容
     * dormIco : 图片id(宿舍封面图)
     * dormSex : 1
     * dormSize : 3:三人间, 4:四人间, 5:五人间, 6:六人间, 7:七人间, 8:八人间 ...etc
     * images: 图片id(宿舍图片)
     * createDate : 2016-10-25T03:42:51.266Z
     * aphorism : 宿舍宣言
     * school : {"alias":"string","deleted":"string","id":"string","images":"string","mainHeading":"string","name":"string","nickname":"string","remark":"string"}
     * dormAddress : 3#501
     * auditedStatus
     */


    private Integer audited;

    /**
     * Boxed Integer; a missing value leaves it null, and unboxing that null throws
     * NullPointerException.
     */
    private Integer acquiescent;
    /**
     * dormName : 宿舍名称
     */

    private MemberUser memberUser;
    /**
     * 宿舍头像
     */

    private String dormIco;

    /**
     * Raw timestamp text, stored and returned without parsing.
     */
    private String createDate;
    private String dormAddress;
    private String dormName;

    private String images;
    private String content;

    public String getAphorism() {
        return aphorism;
    }

    public void setAphorism(String aphorism) {
        this.aphorism = aphorism;
    }

    /**
     * Backs getAphorism and setAphorism above, despite being declared after them.
     */
    private String aphorism;

    private LoginSchool school;

    public Integer getAcquiescent() {
        return acquiescent;
    }

    public void setAcquiescent(Integer acquiescent) {
        this.acquiescent = acquiescent;
    }

    public Integer getAudited() {
        return audited;
    }

    public void setAudited(Integer audited) {
        this.audited = audited;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDormAddress() {
        return dormAddress;
    }

    public void setDormAddress(String dormAddress) {
        this.dormAddress = dormAddress;
    }

    public String getDormIco() {
        return dormIco;
    }

    public void setDormIco(String dormIco) {
        this.dormIco = dormIco;
    }

    public String getDormName() {
        return dormName;
    }

    public void setDormName(String dormName) {
        this.dormName = dormName;
    }

    public String getDormSex() {
        return dormSex;
    }

    public void setDormSex(String dormSex) {
        this.dormSex = dormSex;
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

    /**
     * Returns the stored MemberUser itself, so edits through it change this bean.
     */
    public MemberUser getMemberUser() {
        return memberUser;
    }

    public void setMemberUser(MemberUser memberUser) {
        this.memberUser = memberUser;
    }

    /**
     * Nested LoginSchool, null if none was set.
     */
    public LoginSchool getSchool() {
        return school;
    }

    public void setSchool(LoginSchool school) {
        this.school = school;
    }

    /**
     * Kept as a String even though the sample shows a number.
     */
    private String dormSex;
    /**
     * Text, so a room size must be parsed before numeric comparison; "10" sorts before "4" when
     * compared as strings.
     */
    private String dormSize;

}
