/*
 * One entry on the home grid: an int icon, a display title, and the string id of the column it
 * stands for.
 */
package com.oblalio.hischoolactivity.bean;

/**
 * 首页栏目入口: 图标, 栏目名称和栏目id
 */
public class IndexGride {
    /**
     * The icon is stored as an int, unlike the string paths used for images elsewhere.
     */
    private int image;
    private String title;
    private String id;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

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
}
