// Stand-in for the Landi wrist-band SDK (com.landicorp.android.band), not the real one: an in-memory band.
package com.landicorp.android.band.bean;

/** The days the band keeps sleep records for, by how many days back from today. */
public enum LDSleepDayEnum {
    TODAY(0), YESTERDAY(1), DAY_2(2), DAY_3(3), DAY_4(4), DAY_5(5), DAY_6(6);

    private final int value;

    LDSleepDayEnum(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** Null for an unknown value. */
    public static LDSleepDayEnum fromValue(int value) {
        for (LDSleepDayEnum day : values()) {
            if (day.value == value) {
                return day;
            }
        }
        return null;
    }
}
