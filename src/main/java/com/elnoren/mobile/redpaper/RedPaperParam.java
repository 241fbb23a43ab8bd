/*
 * Write-only bean holding three sid and name pairs plus an stype. It has private fields and no
 * getters, so its field names are the keys a serializer writes.
 */
package com.elnoren.mobile.redpaper;

/**
 * 红包关联参数，Gson 序列化为 attachs。stype "3" 话题或笔记，"6" 回复。
 */
public class RedPaperParam {
    private String sid;
    private String sid2;
    private String sid3;
    private String name;
    private String name2;
    private String name3;
    /**
     * A String, so codes such as "3" are compared as text, not as numbers.
     */
    private String stype;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSid2(String sid2) {
        this.sid2 = sid2;
    }

    public void setSid3(String sid3) {
        this.sid3 = sid3;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public void setName3(String name3) {
        this.name3 = name3;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }
}
