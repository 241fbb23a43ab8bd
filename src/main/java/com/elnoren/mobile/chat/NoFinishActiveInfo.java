package com.elnoren.mobile.chat;

/**
 * 聊天对应的未结束活动信息，Gson 从 LiveStatusManager.loadActiveInfo 的响应解析。
 */
public class NoFinishActiveInfo {
}
