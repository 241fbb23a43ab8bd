package com.elnoren.mobile.chat;

/**
 * 聊天对应的直播流列表，Gson 从 LiveStatusManager.loadChatLives 的响应解析。
 */
public class ChatLiveList {
}
