/*
 * Groups expressions under a name and title, keeps them in insertion order, and finds one by its
 * resource name.
 */
package com.elnoren.mobile.chat.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组表情。
 */
public class ExpressionPack {
    private String name;
    private String title;
    private List<ExpressionInfo> expressions = new ArrayList<ExpressionInfo>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addExpression(ExpressionInfo info) {
        expressions.add(info);
    }

    /** The expression whose resName equals the given one (e.g. "elnoren_3"), or null. */
    public ExpressionInfo getExpression(String resName) {
        // A linear scan returns the first match, so with duplicate names the earlier-added
        // expression wins. TextUtils.equals treats two nulls as equal, so a null resName matches
        // an expression that has no name.
        for (ExpressionInfo info : expressions) {
            if (TextUtils.equals(info.getResName(), resName)) {
                return info;
            }
        }
        return null;
    }
}
