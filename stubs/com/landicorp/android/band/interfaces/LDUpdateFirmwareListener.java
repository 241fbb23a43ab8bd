// Stand-in for the Landi wrist-band SDK (com.landicorp.android.band), not the real one: an in-memory band.
package com.landicorp.android.band.interfaces;

/** Firmware update callbacks; they arrive after updateFirmware has returned. */
public interface LDUpdateFirmwareListener {
    void updateProgress(int progress);

    void updateError(int error);

    void updateComplete();
}
