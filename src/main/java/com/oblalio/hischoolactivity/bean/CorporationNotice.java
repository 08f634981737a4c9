package com.oblalio.hischoolactivity.bean;

/**
 * Corporation notice payload. audited is a boxed Integer and stays null when absent. publishTime
 * is kept as the raw string. author is not part of the sample below and may be null.
 */
public class CorporationNotice {


    /**
     * affix : string
     * audited : 0
     * content : string
     * corporationName : string
     * publishTime : 2016-10-25T03:24:49.090Z
     * school : {"alias":"string","deleted":"string","id":"string","images":"string","mainHeading":"string","name":"string","nickname":"string","remark":"string"}
     * title : string
     */
    public CorporationNotice(){

    }


    /**
     * Null means the field was absent. Check before unboxing to int.
     */
    private Integer audited;
    /**
     * affix : 栏目封面
     */

    private String affix;

    /**
     * Kept apart from school, which is a nested LoginSchool.
     */
    private String corporationName;

    private MemberUser author;

    /**
     * Raw time string. Parse it before comparing or sorting, because string order depends on the
     * format being uniform.
     */
    private String publishTime;
    private String title;


    private LoginSchool school;

    private String content;

    /**
     * Returns the column cover image id.
     */
    public String getAffix() {
        return affix;
    }

    public void setAffix(String affix) {
        this.affix = affix;
    }

    public Integer getAudited() {
        return audited;
    }

    public void setAudited(Integer audited) {
        this.audited = audited;
    }

    public MemberUser getAuthor() {
        return author;
    }

    public void setAuthor(MemberUser author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCorporationName() {
        return corporationName;
    }

    public void setCorporationName(String corporationName) {
        this.corporationName = corporationName;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public LoginSchool getSchool() {
        return school;
    }

    public void setSchool(LoginSchool school) {
        this.school = school;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
