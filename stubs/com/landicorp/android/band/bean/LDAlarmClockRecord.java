// Stand-in for the Landi wrist-band SDK (com.landicorp.android.band), not the real one: an in-memory band.
package com.landicorp.android.band.bean;

import java.io.Serializable;

public class LDAlarmClockRecord implements Serializable {
    public enum LDAlarmIdEnum { ALARM_1, ALARM_2, ALARM_3 }

    private int hour;
    private int minute;
    private boolean enabled;

    public LDAlarmClockRecord(int hour, int minute, boolean enabled) {
        this.hour = hour;
        this.minute = minute;
        this.enabled = enabled;
    }
}
