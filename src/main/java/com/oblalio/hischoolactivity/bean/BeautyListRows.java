/*
 * Holds one beauty-column row with its title, counters, author and school, through plain getters
 * and setters. Every scalar, counters included, is a String, so numbers must be parsed by the
 * caller. The author is an Author here, not the MemberUser used by BeautyInfo, and school is a
 * LoginSchool.
 */
package com.oblalio.hischoolactivity.bean;

public class BeautyListRows{


    /**
     * name : 名称
     * id : 新闻ID
     * title : 标题
     * type : 新闻类型
     * major : 专业
     * images: 图片ID
     * grilIco: 图片ID(栏目封面)
     * highClicked : 点赞数
     * lowClicked : 踩数
     * voteGrade : 人气票数
     * publishTime : 发布时间
     * clicked : 点击次数
     * aphorism : 座右铭
     * grade : 评分
     */

    private String name;
    /**
     * Identifier of the row; BeautyDetail carries a single row of this type as its result.
     */
    private String id;
    private String title;
    private String type;
    private String major;
    private String publishTime;
    private String grilIco;
    private String images;
    /**
     * Text, not a number: joining two counts "12" and "3" as strings gives "123", so parse with
     * Integer.parseInt first, which throws on null or non-digit text.
     */
    private String clicked;
    /**
     * Same String form as clicked; the like and dislike counts are independent fields and are not
     * combined here.
     */
    private String highClicked;
    private String lowClicked;
    /**
     * String like the other counters; compare popularity only after parsing, since "9" sorts after
     * "10" as text.
     */
    private String voteGrade;
    private String grade;



    /**
     * 座右铭
     */
    private String aphorism;
    /**
     * A String here but an Integer in BeautyInfo, so copying between the two needs conversion.
     */
    private String audited;

    /**
     * 所属学校
     */

    private LoginSchool school;
    /**
     * 作者详细信息
     */
    private Author author;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getGrilIco() {
        return grilIco;
    }

    public void setGrilIco(String grilIco) {
        this.grilIco = grilIco;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getClicked() {
        return clicked;
    }

    public void setClicked(String clicked) {
        this.clicked = clicked;
    }

    public String getHighClicked() {
        return highClicked;
    }

    public void setHighClicked(String highClicked) {
        this.highClicked = highClicked;
    }

    public String getLowClicked() {
        return lowClicked;
    }

    public void setLowClicked(String lowClicked) {
        this.lowClicked = lowClicked;
    }

    public String getVoteGrade() {
        return voteGrade;
    }

    public void setVoteGrade(String voteGrade) {
        this.voteGrade = voteGrade;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getAphorism() {
        return aphorism;
    }

    public void setAphorism(String aphorism) {
        this.aphorism = aphorism;
    }

    public String getAudited() {
        return audited;
    }

    public void setAudited(String audited) {
        this.audited = audited;
    }

    public LoginSchool getSchool() {
        return school;
    }

    public void setSchool(LoginSchool school) {
        this.school = school;
    }

    /**
     * Returns the stored Author object itself, or null when none was set.
     */
    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }
}
