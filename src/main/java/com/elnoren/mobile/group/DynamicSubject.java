package com.elnoren.mobile.group;

/**
 * 专题（动态类型 100000001、100000006）的附件，由 DynamicRecommendDeserializer 用 Gson 从 attachment 字符串解析。
 */
public class DynamicSubject {
}
