package com.elnoren.mobile.study.home;

/**
 * What an invite code asks of the user: des describes it, field names the value to fill in.
 */
public class InviteCodeResultData {
    private String des;
    private String field;
    /**
     * Each field has a getter only and stays null unless filled from the answer.
     */
    private String invitecode;

    public String getDes() {
        return des;
    }

    public String getField() {
        return field;
    }

    public String getInvitecode() {
        return invitecode;
    }
}
