// Stand-in for the Landi wrist-band SDK (com.landicorp.android.band), not the real one: an in-memory band.
package com.landicorp.android.band.bean;

/** Today's totals with the step goal. */
public class LDSimpleSportData {
    private int steps;
    private int distance;
    private int calories;
    private int goal;

    public LDSimpleSportData(int steps, int distance, int calories, int goal) {
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
        this.goal = goal;
    }
}
