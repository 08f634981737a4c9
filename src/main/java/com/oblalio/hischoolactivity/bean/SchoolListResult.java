/*
 * Holds a school's string id and name; LoginSchool extends it to add the school's city.
 */
package com.oblalio.hischoolactivity.bean;

/**
 * One school of the school list.
 */
public class SchoolListResult {
    private String id;
    private String name;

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
}
