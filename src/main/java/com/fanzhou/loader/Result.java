package com.fanzhou.loader;

/** The raw answer of a load and the status read from it (status 1 is success). */
public class Result {

    /**
     * status is what the loader reads from rawData; 1 means success, and any other value is a
     * failure.
     */
    private int status;
    private String message;
    private String rawData;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }
}
