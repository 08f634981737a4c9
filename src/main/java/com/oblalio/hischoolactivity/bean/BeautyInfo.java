/*
 * Plain data holder for one beauty-column entry, with getters and setters only and no logic.
 * Unlike Beauty it does not extend Message. The numeric flags audited and type are boxed Integers,
 * so they stay null when not set, and the author and school are nested MemberUser and LoginSchool
 * objects. Times stay as raw strings.
 */
package com.oblalio.hischoolactivity.bean;

public class BeautyInfo {


    /**
     * aphorism : 1
     * audited : 1
     * author : {"bottleCount":"int","createDate":"2016-10-25T02:54:05.546Z","deleted":0,"email":"string","emailValid":0,"id":"string","images":"string","nickname":"string","password":"string","phone":"string","points":0,"registrant":"string","remark":"string","school":{"alias":"string","deleted":"string","id":"string","images":"string","mainHeading":"string","name":"string","nickname":"string","remark":"string"},"sex":0,"status":0}
     * grilIco : string
     * images : string
     * major : string
     * name : string
     * publishTime : string
     * school : {"alias":"string","deleted":"string","id":"string","images":"string","mainHeading":"string","name":"string","nickname":"string","remark":"string"}
     * type : 0
     */

    private Integer audited;
    /**
     * bottleCount : int
     * createDate : 2016-10-25T02:54:05.546Z
     * deleted : 0
     * email : string
     * emailValid : 0
     * id : string
     * images : string
     * nickname : string
     * password : string
     * phone : string
     * points : 0
     * registrant : string
     * remark : string
     * school : {"alias":"string","deleted":"string","id":"string","images":"string","mainHeading":"string","name":"string","nickname":"string","remark":"string"}
     * sex : 0
     * status : 0
     */

   private MemberUser author;
    private String name;
    /**
     * Not among the sample keys above; kept as a String, so a score such as "8.5" must be parsed
     * before any numeric use.
     */
    private String grade;
    /**
     * Image id for the cover, spelled grilIco as declared; the getter and setter use the same
     * spelling.
     */
    private String grilIco;
    /**
     * alias : string
     * deleted : string
     * id : string
     * images : string
     * mainHeading : string
     * name : string
     * nickname : string
     * remark : string
     */

   private LoginSchool school;
    /**
     * 类型
     */
    private Integer type;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * 座右铭
     */
    private String aphorism;
    /**
     * 图片Id
     */
    private String images;
    /**
     * 发布时间
     */

    private String publishTime;
    /**
     * 专业
     */

    private String major;


    public String getAphorism() {
        return aphorism;
    }

    public void setAphorism(String aphorism) {
        this.aphorism = aphorism;
    }

    /**
     * Returns a boxed Integer that may be null; unboxing it into an int, as in int a =
     * getAudited(), throws NullPointerException when unset.
     */
    public Integer getAudited() {
        return audited;
    }

    public void setAudited(Integer audited) {
        this.audited = audited;
    }

    /**
     * Returns the nested author object directly, so changes made through it change this bean.
     */
    public MemberUser getAuthor() {
        return author;
    }

    public void setAuthor(MemberUser author) {
        this.author = author;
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

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returned exactly as stored; no parsing or time zone handling happens here.
     */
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

    /**
     * Integer here, while BeautyListRows keeps type as a String, so values copied between them
     * need conversion.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
