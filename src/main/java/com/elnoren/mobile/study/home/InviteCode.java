package com.elnoren.mobile.study.home;

/**
 * One invite code of the account; isActive 1 marks the code in use.
 */
public class InviteCode {
    private String dwcode;
    private int isActive;

    public String getDwcode() {
        return dwcode;
    }

    public int getIsActive() {
        return isActive;
    }

    /**
     * Only the in-use mark can change on a loaded code; dwcode has no setter.
     */
    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }
}
