/*
 * A member as embedded in posts, comments and journeys: a string id, a username, an icon, and a
 * nested school with its city.
 */
package com.oblalio.hischoolactivity.bean;

/**
 * 会员(作者, 评论人)
 */
public class MemberUser {
    private String id;
    private String username;
    private String icon;
    /**
     * This may be null; YiLuListAdapter checks it before reading the school name.
     */
    private LoginSchool school;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public LoginSchool getSchool() {
        return school;
    }

    public void setSchool(LoginSchool school) {
        this.school = school;
    }
}
