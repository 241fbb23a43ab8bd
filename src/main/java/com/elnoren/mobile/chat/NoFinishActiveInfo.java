/*
 * Carries only the integer result field of a response, read through getResult.
 */
package com.elnoren.mobile.chat;

/**
 * 聊天对应的未结束活动信息（{"result":1,...}），Gson 从 LiveStatusManager.loadActiveInfo 的响应解析。
 */
public class NoFinishActiveInfo {
    private int result;

    public int getResult() {
        return result;
    }
}
