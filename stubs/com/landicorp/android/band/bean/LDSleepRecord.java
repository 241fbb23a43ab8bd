// Stand-in for the Landi wrist-band SDK (com.landicorp.android.band), not the real one: an in-memory band.
package com.landicorp.android.band.bean;

/** One night: start and end (ms) and minutes of deep and light sleep. */
public class LDSleepRecord {
    private long startTime;
    private long endTime;
    private int deepMinutes;
    private int lightMinutes;

    public LDSleepRecord(long startTime, long endTime, int deepMinutes, int lightMinutes) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.deepMinutes = deepMinutes;
        this.lightMinutes = lightMinutes;
    }
}
