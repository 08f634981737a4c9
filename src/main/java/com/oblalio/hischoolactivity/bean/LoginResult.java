/*
 * Holds the member returned by login or get.do: the id, the account name and real name, sex, a
 * school with its city, the enrollment year, major, icon, birthday and email. Every field except
 * the nested school is a string, so dates and years arrive as unparsed text.
 */
package com.oblalio.hischoolactivity.bean;

/**
 * The member of a login or get.do answer.
 */
public class LoginResult {
    private String id;
    private String username;
    private String realname;
    private String sex;
    /**
     * This is a LoginSchool, so it brings the school's id and name together with its city.
     */
    private LoginSchool school;
    /**
     * The year is text, not a number, so parse it before comparing or doing arithmetic with it.
     */
    private String enrollmentYear;
    private String major;
    private String icon;
    /**
     * The birthday is kept as text in whatever form the answer sends it.
     */
    private String birthday;
    private String email;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public LoginSchool getSchool() {
        return school;
    }

    public void setSchool(LoginSchool school) {
        this.school = school;
    }

    public String getEnrollmentYear() {
        return enrollmentYear;
    }

    public void setEnrollmentYear(String enrollmentYear) {
        this.enrollmentYear = enrollmentYear;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
