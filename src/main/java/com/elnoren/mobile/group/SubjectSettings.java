/*
 * Subject settings: a nested SourceConfig, plus otherConfig kept as unparsed JSON text for the
 * caller to read.
 */
package com.elnoren.mobile.group;

/**
 * 专题设置。otherConfig 是 JSON 文本（authorPuid、author）。
 */
public class SubjectSettings {
    private SourceConfig sourceConfig;
    private String otherConfig;

    public SourceConfig getSourceConfig() {
        return sourceConfig;
    }

    public String getOtherConfig() {
        return otherConfig;
    }
}
