package com.oblalio.hischoolactivity.bean;

import java.io.Serializable;

/**
 * A member's school, with its city.
 */
public class LoginSchool implements Serializable {
    private String id;
    private String name;
    private City city;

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

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }
}
