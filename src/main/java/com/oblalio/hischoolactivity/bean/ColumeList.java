/*
 * Wraps a single advert so that a column's advert arrives as one nested object.
 */
package com.oblalio.hischoolactivity.bean;

/**
 * 栏目的一条广告
 */
public class ColumeList {
    private AdVertisement adVertisement;

    public AdVertisement getAdVertisement() {
        return adVertisement;
    }

    public void setAdVertisement(AdVertisement adVertisement) {
        this.adVertisement = adVertisement;
    }
}
