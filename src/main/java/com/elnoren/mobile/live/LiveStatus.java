/*
 * Adds the server's livestatus value, read-only here, to the stream identifiers.
 */
package com.elnoren.mobile.live;

/**
 * 服务器返回的直播状态：直播流标识加 livestatus；livestatus 4 不再轮询，-1 不回放缓存。
 */
public class LiveStatus extends LiveId {
    private int livestatus;

    public int getLivestatus() {
        return livestatus;
    }
}
