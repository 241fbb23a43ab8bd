package com.elnoren.video.util;

/** Keeps the last raw server answer a task received. */
public class ResponseRecorder {

    /**
     * volatile so a read on another thread sees the latest recorded answer.
     */
    private static volatile String lastResponse = "";

    public static void record(String response) {
        lastResponse = response;
    }

    public static String getLastResponse() {
        return lastResponse;
    }
}
