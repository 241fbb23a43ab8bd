package com.elnoren.mobile.group;

/**
 * 小组话题（动态类型 1）的附件，由 DynamicRecommendDeserializer 用 Gson 从 attachment 字符串解析。
 */
public class DynamicTopic {
}
