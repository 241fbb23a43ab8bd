package com.elnoren.mobile.group;

/**
 * 小组笔记（动态类型 4）的附件，由 DynamicRecommendDeserializer 用 Gson 从 attachment 字符串解析。
 */
public class DynamicNote {
}
