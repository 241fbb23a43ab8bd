// Stand-in for the Landi wrist-band SDK (com.landicorp.android.band), not the real one: an in-memory band.
package com.landicorp.android.band.bean;

import java.io.Serializable;

/** Which pages the band shows. */
public class LDDisplayOptionSwitch implements Serializable {
    private boolean time;
    private boolean steps;
    private boolean distance;
    private boolean calories;
    private boolean heartRate;

    public LDDisplayOptionSwitch(boolean time, boolean steps, boolean distance, boolean calories, boolean heartRate) {
        this.time = time;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
        this.heartRate = heartRate;
    }
}
