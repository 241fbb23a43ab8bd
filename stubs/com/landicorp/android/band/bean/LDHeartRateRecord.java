// Stand-in for the Landi wrist-band SDK (com.landicorp.android.band), not the real one: an in-memory band.
package com.landicorp.android.band.bean;

public class LDHeartRateRecord {
    private long time;
    private int heartRate;

    public LDHeartRateRecord(long time, int heartRate) {
        this.time = time;
        this.heartRate = heartRate;
    }
}
