// Stand-in for the Landi wrist-band SDK (com.landicorp.android.band), not the real one: an in-memory band.
package com.landicorp.android.band.bean;

import java.io.Serializable;

/** Which events make the band vibrate. */
public class LDReminderSwitch implements Serializable {
    private boolean call;
    private boolean sms;
    private boolean sedentary;

    public LDReminderSwitch(boolean call, boolean sms, boolean sedentary) {
        this.call = call;
        this.sms = sms;
        this.sedentary = sedentary;
    }
}
