package com.elnoren.mobile.live;

/**
 * 直播参数，由 JSON 解析（LiveStatusManager.parseLiveParams）；与直播流标识同形。
 */
public class LiveParams extends LiveId {
}
