/*
 * Plain holder naming a live stream by stream name, vdoid and live id, each with a getter and
 * setter. LiveStatus and LiveParams extend it with the same three fields.
 */
package com.elnoren.mobile.live;

/**
 * 直播流标识，轮询时以 JSON 列表提交。
 */
public class LiveId {
    private String streamName;
    private String vdoid;
    private String liveId;

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getVdoid() {
        return vdoid;
    }

    public void setVdoid(String vdoid) {
        this.vdoid = vdoid;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
}
