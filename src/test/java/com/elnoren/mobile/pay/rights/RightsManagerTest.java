/*
 * Checks that RightsManager.loadRights fetches the user's rights with a GET and stores the
 * personRight value in default SharedPreferences under "rights".
 */
package com.elnoren.mobile.pay.rights;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elnoren.mobile.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RightsManagerTest {

    @Rule
    public TestServer server = new TestServer();

    @Test
    public void loadRightsStoresThePersonRight() {
        server.answer("/apis/rights/getUserRights", "{\"result\":1,\"data\":{\"rights\":{\"personRight\":\"vip2\"}}}");
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The value is stored in the background, so the test polls until the key appears before
        // reading it.
        RightsManager.getInstance(RuntimeEnvironment.getApplication()).loadRights();
        TestServer.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return prefs.contains("rights");
            }
        });
        assertEquals("vip2", prefs.getString("rights", null));
        assertEquals("GET", server.take("/apis/rights/getUserRights").getMethod());
    }
}
