package com.elnoren.mobile.study.home;

public interface InviteCodeCallback {
    /**
     * Passes no data, so the listener must read the codes again itself.
     */
    void onInviteCodesChanged();

    /**
     * Returns true when it consumed the error, so later callbacks are not told.
     */
    boolean onInviteCodesError(String errorMsg);
}
