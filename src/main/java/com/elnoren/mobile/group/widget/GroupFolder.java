package com.elnoren.mobile.group.widget;

/**
 * 群资料夹，Gson 从分页数据的 folder_list 解析。
 */
public class GroupFolder {
}
