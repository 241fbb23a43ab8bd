package com.elnoren.mobile.live;

/**
 * 直播状态回调，在主线程调用；status 可能为 null。
 */
public interface LiveStatusListener {
    /**
     * Runs on the main thread, so long work here blocks the UI.
     */
    void onStatusChanged(LiveStatus status);
}
