/*
 * Static lookup from catalog id strings to display names. isEmpty covers the case where no catalog
 * id is given.
 */
package com.elnoren.mobile.resource;

import java.util.HashMap;
import java.util.Map;

/**
 * Resource catalog ids and their display names.
 */
public class ResourceCatalog {

    /**
     * Filled by an instance initializer of an anonymous HashMap subclass. The map is public and
     * can be changed by anyone. An unknown id gives null from get. Some names repeat, e.g. for
     * "100000011" and "100000016", so a name does not lead back to a single id.
     */
    public static final Map<String, String> cataNames = new HashMap<String, String>() {
        {
            put("100000002", "课程");
            put("100000005", "报纸");
            put("100000008", "栏目");
            put("100000011", "视频");
            put("100000012", "音频");
            put("100000013", "小组");
            put("100000014", "文件夹");
            put("100000015", "网页");
            put("100000016", "视频");
            put("100000017", "文件夹");
            put("100000018", "地区");
            put("100000019", "云盘");
            put("100000020", "话题");
            put("100000021", "笔记");
            put("100000022", "直播");
            put("100000023", "笔记本");
            put("100000024", "小组");
            put("100000026", "微课");
            put("100000027", "精品课");
            put("100000028", "通知");
            put("100000032", "班级");
            put("100000033", "课程任务");
        }
    };

    /** True for a null or empty catalog id (an app entry). */
    public static boolean isEmpty(String cataid) {
        // Only null and "" count; " " is not empty.
        return cataid == null || cataid.length() == 0;
    }
}
