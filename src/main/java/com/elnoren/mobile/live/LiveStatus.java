package com.elnoren.mobile.live;

/**
 * 服务器返回的直播状态；livestatus 4 不再轮询，-1 不回放缓存。
 */
public class LiveStatus {
    private int livestatus;
    private String streamName;
    private String vdoid;
    private String liveId;

    public int getLivestatus() {
        return livestatus;
    }

    public String getStreamName() {
        return streamName;
    }

    public String getVdoid() {
        return vdoid;
    }

    public String getLiveId() {
        return liveId;
    }
}
