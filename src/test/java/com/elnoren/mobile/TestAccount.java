package com.elnoren.mobile;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

/** The tests' account: uid u7, puid p7, name Ann. */
public class TestAccount {

    /** Logs the account in as AccountManager stores it. */
    public static void logIn() {
        // commit writes at once, so code run right after this already finds the account.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("account", "{\"uid\":\"u7\",\"puid\":\"p7\",\"name\":\"Ann\"}").commit();
    }
}
