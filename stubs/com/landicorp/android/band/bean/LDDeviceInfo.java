// Stand-in for the Landi wrist-band SDK (com.landicorp.android.band), not the real one: an in-memory band.
package com.landicorp.android.band.bean;

import java.io.Serializable;

public class LDDeviceInfo implements Serializable {
    private String name;
    private String address;
    private String firmwareVersion;

    public LDDeviceInfo(String name, String address, String firmwareVersion) {
        this.name = name;
        this.address = address;
        this.firmwareVersion = firmwareVersion;
    }

    public String getAddress() {
        return address;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }
}
