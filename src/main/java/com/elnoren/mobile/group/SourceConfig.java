/*
 * Read-only bean of six string fields filled by field name. year, issue and page stay as text, so
 * no number parsing happens here.
 */
package com.elnoren.mobile.group;

/**
 * 资源来源配置（ResWeb 与 SubjectSettings 的 sourceConfig）。
 */
public class SourceConfig {
    private String cataid;
    private String author;
    private String magname;
    private String year;
    private String issue;
    private String page;

    public String getCataid() {
        return cataid;
    }

    public String getAuthor() {
        return author;
    }

    public String getMagname() {
        return magname;
    }

    public String getYear() {
        return year;
    }

    public String getIssue() {
        return issue;
    }

    public String getPage() {
        return page;
    }
}
