/*
 * One row of the publish, favourites or drafts lists. Every field is a string, including the
 * module and cat values that tell which section the row belongs to.
 */
package com.oblalio.hischoolactivity.bean;

/**
 * 我的发布/收藏/草稿的一行: 所属模块(module)和栏目(cat), 图标, 标题, 简介; 收藏的行另有所收藏信息的 id(infoId)
 */
public class CollectionResultRow {
    private String id;
    /**
     * For a favourite, id names the favourite entry itself while infoId names the item it points
     * at, so the item must be opened through infoId and not through id.
     */
    private String infoId;
    private String module;
    private String cat;
    private String icon;
    private String title;
    private String introduction;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
