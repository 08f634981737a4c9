/*
 * Carries only a column id, enough for CommentInfo to name its column.
 */
package com.oblalio.hischoolactivity.bean;

/**
 * 栏目引用
 */
public class ColumnInfo {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
