/*
 * Plain holder for one expression's two image resource ids, its resource name and a description.
 */
package com.elnoren.mobile.chat.bean;

/**
 * 一个表情：resId 是表情图，itemResId 是其 _png 图，resName 形如 "elnoren_3"。
 */
public class ExpressionInfo {
    private int resId;
    private String resName;
    private int itemResId;
    private String description;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * Package-private, so only classes in this package, such as ExpressionPack's lookup, can read
     * the name.
     */
    String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public int getItemResId() {
        return itemResId;
    }

    public void setItemResId(int itemResId) {
        this.itemResId = itemResId;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
