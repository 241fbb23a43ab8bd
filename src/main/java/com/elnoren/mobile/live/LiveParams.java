package com.elnoren.mobile.live;

/**
 * 直播参数，由 JSON 解析（LiveStatusManager.parseLiveParams）。
 */
public class LiveParams {
    private String streamName;
    private String vdoid;
    private String liveId;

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
