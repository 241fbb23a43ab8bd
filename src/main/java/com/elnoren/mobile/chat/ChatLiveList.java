/*
 * Wraps the list of live stream parameters found under the JSON key data; getData returns that
 * list as parsed, null if the key was absent.
 */
package com.elnoren.mobile.chat;

import com.elnoren.mobile.live.LiveParams;

import java.util.List;

/**
 * 聊天对应的直播流列表（{"data":[直播参数...]}），Gson 从 LiveStatusManager.loadChatLives 的响应解析。
 */
public class ChatLiveList {
    private List<LiveParams> data;

    public List<LiveParams> getData() {
        return data;
    }
}
