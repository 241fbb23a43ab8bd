package com.elnoren.mobile.group;

/**
 * 人（动态类型 200000001）的附件，由 DynamicRecommendDeserializer 用 Gson 从 attachment 字符串解析。
 */
public class DynamicPersonInfo {
}
