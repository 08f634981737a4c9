/*
 * Full dorm record returned for a member, covering identity, address, text, images, counters, the
 * creating MemberUser and the list of dorm members. All scalars are Strings, so numbers such as
 * clicked or dormSize are parsed by the caller. Accessors only store and return references, with
 * no copying or validation.
 */
package com.oblalio.hischoolactivity.bean;

import java.util.List;

public class MemberResult {

    /**
     * 所属学校
     */

    private LoginSchool school;
    /**
     * Image id of the dorm cover, separate from the images field.
     */
    private String dormIco;
    /**
     * 宿舍名称
     */

    private String dormName;
    /**
     * Dorm record identifier, distinct from dormNo, which is the room number text.
     */
    private String id;

    private String content;

    private String dormAddress;

    private String createDate;
    /**
     * 宿舍签名/宣言
     */

    private String aphorism;
    /**
     * 宿舍号
     */

    private String dormNo;

    private String dormSex;

    private String images;

    /**
     * Size as text; parse before comparing, because "10" sorts before "6" as a string.
     */
    private String dormSize;

    /**
     * String here, Integer in DormInfo, so copying between the two needs conversion.
     */
    private String acquiescent;


    private String audited;


    /**
     * Click count as text; joining "3" and "4" as strings yields "34", not 7.
     */
    private String clicked;
    /**
     * Raw publish time text, returned without parsing.
     */
    private String publishTime;
    /**
     * 宿舍成员
     */
    private List<DormPersonnel> dormPersonnel;
    /**
     * 创建者
     */
    private MemberUser memberUser;

    public LoginSchool getSchool() {
        return school;
    }

    public void setSchool(LoginSchool school) {
        this.school = school;
    }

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

    public String getAcquiescent() {
        return acquiescent;
    }

    public void setAcquiescent(String acquiescent) {
        this.acquiescent = acquiescent;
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

    /**
     * Returns the stored list itself, so adding or removing entries changes this record; null if
     * never set.
     */
    public List<DormPersonnel> getDormPersonnel() {
        return dormPersonnel;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show up
     * here.
     */
    public void setDormPersonnel(List<DormPersonnel> dormPersonnel) {
        this.dormPersonnel = dormPersonnel;
    }

    /**
     * Returns the stored creator object itself, or null.
     */
    public MemberUser getMemberUser() {
        return memberUser;
    }

    public void setMemberUser(MemberUser memberUser) {
        this.memberUser = memberUser;
    }
}
