package com.elnoren.mobile;

import org.robolectric.RuntimeEnvironment;

/** The tests' account: uid u7, puid p7, name Ann. */
public class TestAccount {

    /** Logs the account in as the account handler stores it. */
    public static void logIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit()
                .putString("account", "{\"uid\":\"u7\",\"puid\":\"p7\",\"name\":\"Ann\"}").commit();
    }
}
