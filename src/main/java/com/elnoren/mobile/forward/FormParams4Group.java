/*
 * Group form parameters: every notebook form field plus an int remind, all read and set as plain
 * bean properties.
 */
package com.elnoren.mobile.forward;

/**
 * 发表到小组的表单参数：笔记本表单的各项再加 remind。
 */
public class FormParams4Group extends FormParams4Notebook {
    private int remind;

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }
}
