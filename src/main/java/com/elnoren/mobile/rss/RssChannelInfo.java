/*
 * Holds one subscribed channel and rebuilds its resource content as JSON. getJsonStr picks a key
 * set by resourceType and writes the same fields under names that differ per type. uuid is "dxid"
 * for news, video and audio but "uuid" for a catalog. logoUrl is "coverUrl" for news but "imgUrl"
 * for a catalog.
 */
package com.elnoren.mobile.rss;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A subscribed channel. Resource types: 2 news, 5 catalog, 3 video, 4 audio.
 */
public class RssChannelInfo {
    private String uuid;
    private String channel;
    private String logoUrl;
    private String imgUrl;
    /**
     * Chooses the JSON layout in getJsonStr; any value other than 2, 3, 4 or 5 gives null there.
     */
    private int resourceType;
    private String cataId;
    private String cataName;
    private int sorder;
    private String videoOwner;
    private int episode;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setCataId(String cataId) {
        this.cataId = cataId;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }

    public void setSorder(int sorder) {
        this.sorder = sorder;
    }

    public String getVideoOwner() {
        return videoOwner;
    }

    public void setVideoOwner(String videoOwner) {
        this.videoOwner = videoOwner;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    /**
     * The resource content for this channel, under the keys ResourceFolders' to*Channel parsers
     * read for its resource type, so that it reads back into the same channel. Null for other
     * types.
     */
    public String getJsonStr() {
        JSONObject json = new JSONObject();
        try {
            if (resourceType == 2) {
                // News: channel becomes "npName", and both images are written, logoUrl as
                // "coverUrl" and imgUrl as "cover".
                json.put("dxid", uuid).put("npName", channel).put("coverUrl", logoUrl)
                        .put("cover", imgUrl);
            } else if (resourceType == 5) {
                // Catalog: the only layout with the numeric "sorder" and with uuid and channel
                // under their own names.
                json.put("cataid", cataId).put("cataName", cataName).put("uuid", uuid)
                        .put("channel", channel).put("imgUrl", logoUrl).put("sorder", sorder);
            } else if (resourceType == 3) {
                // Video: cataName is written as "seriesId" and videoOwner as "author"; logoUrl is
                // left out.
                json.put("dxid", uuid).put("videoName", channel).put("seriesId", cataName)
                        .put("cover", imgUrl).put("author", videoOwner);
            } else if (resourceType == 4) {
                // Audio: episode goes out as "itemCount", so a channel with episode 12 yields
                // "itemCount":12.
                json.put("dxid", uuid).put("cataid", cataId).put("audioName", channel)
                        .put("itemCount", episode);
            } else {
                return null;
            }
        } catch (JSONException e) {
            // The keys put before the failure are still returned as text.
            e.printStackTrace();
        }
        return json.toString();
    }
}
