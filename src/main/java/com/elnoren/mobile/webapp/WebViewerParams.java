/*
 * Holds the title, url, toolbar type and client-tool flag for the web viewer and moves them
 * through a Parcel. writeToParcel and the Parcel constructor use the same order, two strings then
 * two ints, and must be changed together. useClientTool has a setter but no getter.
 */
package com.elnoren.mobile.webapp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What WebAppViewerActivity shows; travels as the "webViewerParams" extra.
 */
public class WebViewerParams implements Parcelable {
    private String title;
    private String url;
    private int toolbarType;
    private int useClientTool;

    public WebViewerParams() {
    }

    protected WebViewerParams(Parcel in) {
        title = in.readString();
        url = in.readString();
        toolbarType = in.readInt();
        // Both ints are read by position, so swapping toolbarType and useClientTool on one side
        // only would exchange their values silently.
        useClientTool = in.readInt();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getToolbarType() {
        return toolbarType;
    }

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }

    public void setUseClientTool(int useClientTool) {
        this.useClientTool = useClientTool;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeInt(toolbarType);
        dest.writeInt(useClientTool);
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this Creator by the name CREATOR to rebuild instances from the extra.
     */
    public static final Creator<WebViewerParams> CREATOR = new Creator<WebViewerParams>() {
        @Override
        public WebViewerParams createFromParcel(Parcel in) {
            return new WebViewerParams(in);
        }

        @Override
        public WebViewerParams[] newArray(int size) {
            return new WebViewerParams[size];
        }
    };
}
