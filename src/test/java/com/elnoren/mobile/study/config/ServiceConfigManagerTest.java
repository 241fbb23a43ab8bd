/*
 * Checks how ServiceConfigManager turns the server's service config into FeatureFlags switches,
 * caches it in shared preferences, reapplies it from that cache and clears it. The fetch test
 * waits for the HTTP client to go idle, registers itself on the default EventBus, fetches, and
 * waits for a ServiceConfigChangedEvent. At that event it records the money flag, which shows the
 * flags were already applied when the event was posted. After each test the subscriber is
 * unregistered and the cache cleared, so that flags and cache don't carry into the next test.
 */
package com.elnoren.mobile.study.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elnoren.library.network.HttpClientManager;
import com.elnoren.mobile.TestServer;
import com.elnoren.mobile.study.event.ServiceConfigChangedEvent;
import com.elnoren.mobile.util.SpUtil;
import com.fanzhou.FeatureFlags;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;

/** The service config: fetched, cached, applied to the feature flags, reloaded after a restart, cleared. */
@RunWith(RobolectricTestRunner.class)
public class ServiceConfigManagerTest {
    @Rule
    public TestServer server = new TestServer();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Filled from the EventBus delivery; each entry is the money flag as it stood when an event
     * arrived.
     */
    public final List<Boolean> moneyAtEvent = new ArrayList<>();

    @Subscribe
    public void onConfigChanged(ServiceConfigChangedEvent event) {
        moneyAtEvent.add(FeatureFlags.moneyEnabled);
    }

    @After
    public void reset() {
        EventBus.getDefault().unregister(this);
        // Clearing after every test keeps a cached config from one test from switching modules off
        // in another.
        new ServiceConfigManager(app).clearServiceConfig();
    }

    @Test
    public void fetchCachesAppConfigAndSwitchesModulesOffAfterRestartToo() {
        // the start's own config request is over before this test answers one
        final Dispatcher http = HttpClientManager.getOkHttpClient().dispatcher();
        // Without this wait, the app's earlier request could take the canned answer registered
        // below.
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return http.runningCallsCount() + http.queuedCallsCount() == 0;
            }
        });
        // Only the value 1 switches a module off in this answer: noMoney and noNotice are 1, while
        // noSubs is 2 and leaves subsEnabled on.
        server.answer("/api/config/service", "{\"data\":{\"appconfig\":{\"noMoney\":1,\"noNotice\":1,\"noSubs\":2}}}");
        EventBus.getDefault().register(this);
        new ServiceConfigManager(app).fetchServiceConfig();
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !moneyAtEvent.isEmpty();
            }
        });
        // Exactly one event arrived, and the money flag was already false when it did.
        assertEquals("[false]", moneyAtEvent.toString());
        assertFlags(false, false, true);
        // The cache holds the appconfig object's own fields.
        assertTrue(SpUtil.getString(app, ServiceConfigManager.SERVICE_CONFIG_KEY, "").contains("\"noMoney\":1"));

        FeatureFlags.moneyEnabled = FeatureFlags.noticeEnabled = true; // a restart: the flags start on
        // Loading the cache alone, with no request, must switch the same modules off again.
        new ServiceConfigManager(app).loadCachedServiceConfig();
        assertFlags(false, false, true);
    }

    @Test
    public void clearRemovesCacheAndTurnsEveryModuleOn() {
        // The cache is seeded directly in the flat form the manager stores.
        SpUtil.putString(app, ServiceConfigManager.SERVICE_CONFIG_KEY, "{\"noNotice\":1,\"noNewTeam\":1}");
        new ServiceConfigManager(app).loadCachedServiceConfig();
        // noNewTeam set to 1 turns newTeamEnabled off.
        assertFalse(FeatureFlags.newTeamEnabled);

        new ServiceConfigManager(app).clearServiceConfig();
        new ServiceConfigManager(app).loadCachedServiceConfig();
        // After a clear, a load finds no cache and every flag checked here is on.
        assertFlags(true, true, true);
    }

    /**
     * Money and notice are checked one by one; the seven other module flags must all equal the
     * third argument.
     */
    private static void assertFlags(boolean money, boolean notice, boolean others) {
        assertEquals(money, FeatureFlags.moneyEnabled);
        assertEquals(notice, FeatureFlags.noticeEnabled);
        boolean[] rest = {FeatureFlags.notesEnabled, FeatureFlags.noteRecommendEnabled, FeatureFlags.circleEnabled,
                FeatureFlags.newChatGroupEnabled, FeatureFlags.newCircleEnabled, FeatureFlags.subsEnabled,
                FeatureFlags.newTeamEnabled};
        for (boolean on : rest) {
            assertEquals(others, on);
        }
    }
}
