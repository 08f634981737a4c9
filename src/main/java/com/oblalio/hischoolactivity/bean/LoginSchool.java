package com.oblalio.hischoolactivity.bean;

/**
 * A member's school, with its city.
 */
public class LoginSchool extends SchoolListResult {
    private City city;

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }
}
