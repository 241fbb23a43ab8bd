/*
 * Exercises the InviteCodeManager singleton: fetching an account's invite codes from the server,
 * caching them in per-account preferences, notifying callbacks registered against activity
 * lifecycles, editing the cache locally, sending lifecycle-bound queries and opening the screens
 * that collect codes and values. Callbacks are registered through owner activities that record
 * each event as a string in a shared list. After each test those owners are destroyed and the main
 * looper idled, so the singleton drops their callbacks before the next test. The settle helper
 * waits for both a condition and an idle HTTP client, so no request runs into the next test.
 */
package com.elnoren.mobile.study.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.elnoren.library.json.JsonUtil;
import com.elnoren.library.network.HttpClientManager;
import com.elnoren.library.network.Resource;
import com.elnoren.mobile.R;
import com.elnoren.mobile.TestAccount;
import com.elnoren.mobile.TestServer;
import com.elnoren.mobile.login.ui.CompleteValueActivity;
import com.elnoren.mobile.login.ui.InvitationCodeActivity;
import com.elnoren.mobile.login.ui.ValidInvitationCodeActivity;
import com.elnoren.mobile.study.model.Data;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

/** Invite codes: the per-account cache, the server fetch and its callbacks, local edits, queries, screens. */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeManagerTest {
    @Rule
    public TestServer server = new TestServer();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same singleton serves every test, so callbacks and owners must be cleaned up between
     * tests.
     */
    private final InviteCodeManager codes = InviteCodeManager.getInstance();
    /**
     * Events are recorded as owner name plus ":changed" or plus the error message, in the order
     * callbacks ran.
     */
    private final List<String> heard = new ArrayList<>();
    private final List<ActivityController<FragmentActivity>> owners = new ArrayList<>();

    @After
    public void destroyOwners() {
        for (ActivityController<FragmentActivity> owner : owners) {
            owner.destroy();
        }
        // Idling the main looper delivers the destroy events, so the manager removes the callbacks
        // tied to these owners.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The consumes flag is what the error callback returns; returning true stops the error from
     * going on to callbacks registered later.
     */
    private FragmentActivity owner(final String name, final boolean consumes) {
        ActivityController<FragmentActivity> owner = Robolectric.buildActivity(FragmentActivity.class).setup();
        owners.add(owner);
        codes.registerCallback(owner.get(), new InviteCodeCallback() {
            @Override
            public void onInviteCodesChanged() {
                heard.add(name + ":changed");
            }

            @Override
            public boolean onInviteCodesError(String errorMsg) {
                heard.add(name + ":" + errorMsg);
                return consumes;
            }
        });
        return owner.get();
    }

    /**
     * heardCount is how many callback events to wait for; zero means just waiting for the fetch
     * and the HTTP client to finish.
     */
    private void fetchAsTestAccount(String answer, final int heardCount) {
        server.answer("/api/invitecode/list", answer);
        TestAccount.logIn();
        codes.fetchRemoteInviteCodes(app);
        codes.fetchRemoteInviteCodes(app); // one is running: this sends nothing
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.size() >= heardCount;
            }
        });
        // Exactly one list request went out, carrying the test account's uid u7, even though the
        // fetch was called twice.
        assertEquals(1, server.requests("/api/invitecode/list?uid=u7").size());
    }

    /** Waits for the condition and for every request in flight to be answered. */
    private static void settle(final Callable<Boolean> condition) {
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                okhttp3.Dispatcher http = HttpClientManager.getOkHttpClient().dispatcher();
                // The condition is checked first, and the client must also have no running or
                // queued calls, so requests the condition doesn't cover are finished too.
                return condition.call() && http.runningCallsCount() + http.queuedCallsCount() == 0;
            }
        });
    }

    private String cached() {
        StringBuilder list = new StringBuilder();
        // Each code is written as its dwcode followed by its isActive value; a code sent without
        // isActive reads as 0, as in "A1 B0".
        for (InviteCode code : codes.loadInviteCodeData(app).getList()) {
            list.append(code.getDwcode()).append(code.getIsActive()).append(' ');
        }
        return list.toString().trim();
    }

    private static InviteCode code(String dwcode) {
        // Builds a code through JSON with isActive 1, the same way server answers are parsed.
        return JsonUtil.fromJson("{\"dwcode\":\"" + dwcode + "\",\"isActive\":1}", InviteCode.class);
    }

    @Test
    public void fetchSavesCodesUnderTheAccountAndNotifiesEveryCallback() {
        owner("one", false);
        owner("two", false);
        fetchAsTestAccount("{\"result\":1,\"data\":{\"list\":[{\"dwcode\":\"A\",\"isActive\":1},{\"dwcode\":\"B\"}]}}", 2);
        assertEquals("[one:changed, two:changed]", heard.toString());
        assertEquals("A1 B0", cached());
        // The cache is stored in a preferences file named inviteCode_ followed by the account's
        // puid, here p7.
        assertTrue(app.getSharedPreferences("inviteCode_p7", Context.MODE_PRIVATE).getString("data", "").contains("\"B\""));
        AccountManager.getInstance().clearAccount();
        assertEquals("", cached()); // a guest reads "inviteCode"
    }

    @Test
    public void fetchEndingAfterAnAccountSwitchIsCachedForTheAccountThatAsked() {
        owner("one", false);
        // The answer is held back 300 ms so that the stored account can be switched while the
        // request is still in flight.
        server.answer("/api/invitecode/list", new MockResponse().setHeadersDelay(300, TimeUnit.MILLISECONDS)
                .setBody("{\"result\":1,\"data\":{\"list\":[{\"dwcode\":\"A\"}]}}"));
        TestAccount.logIn();
        codes.fetchRemoteInviteCodes(app);
        // Rewrites the stored account to puid p8 after the fetch has started for p7.
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("account", "{\"uid\":\"u8\",\"puid\":\"p8\"}").commit();
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.size() >= 1;
            }
        });
        // The account now current reads nothing, while the answer went into p7's file, the account
        // that asked.
        assertEquals("", cached());
        assertTrue(app.getSharedPreferences("inviteCode_p7", Context.MODE_PRIVATE).getString("data", "").contains("\"A\""));
    }

    @Test
    public void fetchErrorGoesToCallbacksUntilOneConsumesIt() {
        owner("one", false);
        owner("two", true);
        owner("three", true);
        // One does not consume the error, two does, so three never hears it and nothing is cached.
        fetchAsTestAccount("{\"result\":0,\"errorMsg\":\"no unit\"}", 2);
        assertEquals("[one:no unit, two:no unit]", heard.toString());
        assertEquals("", cached());
    }

    @Test
    public void updateKeepsOneActiveCodeAndRemoveDropsOne() {
        fetchAsTestAccount("{\"result\":1,\"data\":{\"list\":[{\"dwcode\":\"A\",\"isActive\":1},{\"dwcode\":\"B\"}]}}", 0);
        // Marking B active turns A off and keeps the existing order.
        codes.updateInviteCode(app, code("B"));
        assertEquals("A0 B1", cached());
        // A code not yet cached is put at the front as active, and every other code is switched
        // off.
        codes.updateInviteCode(app, code("C"));
        assertEquals("C1 A0 B0", cached());
        // Removal matches by dwcode and leaves the others unchanged.
        codes.removeInviteCode(app, "A");
        assertEquals("C1 B0", cached());
    }

    @Test
    public void destroyedOwnersCallbackIsDropped() {
        owner("one", false);
        owner("two", false);
        // Destroying the first owner and idling the looper removes its callback, so the next
        // update only reaches two.
        owners.remove(0).destroy();
        shadowOf(Looper.getMainLooper()).idle();
        codes.updateInviteCode(app, code("A"));
        assertEquals("[two:changed]", heard.toString());
    }

    @Test
    public void queriesDeliverTheServersAnswerWhileTheOwnerLives() {
        server.answer("/api/invitecode/query", "{\"result\":1,\"data\":{\"des\":\"Unit X\",\"invitecode\":\"K1\"}}");
        server.answer("/api/invitecode/data", "{\"result\":1,\"data\":\"fields\"}");
        final List<String> got = new ArrayList<>();
        Observer<Resource<InviteCodeResult>> result = new Observer<Resource<InviteCodeResult>>() {
            @Override
            public void onChanged(Resource<InviteCodeResult> r) {
                got.add(r.data.getData().getDes());
            }
        };
        Observer<Resource<Data>> data = new Observer<Resource<Data>>() {
            @Override
            public void onChanged(Resource<Data> r) {
                got.add(String.valueOf(r.data.getData()));
            }
        };
        FragmentActivity live = owner("live", false);
        codes.requestInviteCodeResult(live, "K1", result);
        // The paged query adds page, pageSize and isAdd to the query string, as checked against
        // the request path below.
        codes.requestInviteCodeResultPaged(live, "K1", 2, 20, 1, result);
        codes.requestInviteCodeData(live, "p5", data);
        FragmentActivity gone = owner("gone", false);
        // Index 1 is gone, since live was added first; its owner is destroyed before its request
        // is made.
        owners.remove(1).destroy();
        // A request made for a destroyed owner is never sent, as the zero count for p6 below
        // shows.
        codes.requestInviteCodeData(gone, "p6", data);
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got.size() >= 3;
            }
        });
        // The answers can arrive in any order, so they are sorted before comparing.
        Collections.sort(got);
        assertEquals("[Unit X, Unit X, fields]", got.toString());
        assertEquals(1, server.requests("/api/invitecode/query?invitecode=K1&page=2&pageSize=20&isAdd=1").size());
        assertEquals(1, server.requests("/api/invitecode/data?puid=p5").size());
        assertEquals(0, server.requests("/api/invitecode/data?puid=p6").size());
    }

    /**
     * Each start must open its screen for a result with its own request code: 889 for the code
     * entry, 886 for validation, 885 for the value.
     */
    @Test
    public void screensOpenForTheirResultsAndAnswerWhatIsEntered() {
        Activity host = owner("host", false);
        codes.startInvitationCode(host);
        Intent answer = enter(host, 889, InvitationCodeActivity.class, "K1");
        assertEquals("K1", answer.getStringExtra("inviteCode"));
        // Code entry started from here marks its answer with fromWhere home_update.
        assertEquals("home_update", answer.getStringExtra("fromWhere"));

        Account unit = new Account();
        unit.setName("Unit X");
        codes.startValidInvitationCode(host, unit, 2, "K2");
        // The validation screen takes no typed text; its answer echoes the code, the unit and the
        // account type it was started with.
        answer = enter(host, 886, ValidInvitationCodeActivity.class, null);
        assertEquals("K2", answer.getStringExtra("inviteCode"));
        assertEquals("Unit X", ((Account) answer.getParcelableExtra("unitInfo")).getName());
        assertEquals(2, answer.getIntExtra("accountType", 0));

        // The value screen gets its invitecode from the parsed result data and returns it beside
        // the typed value.
        codes.startCompleteValue(host, JsonUtil.fromJson("{\"field\":\"No.\",\"invitecode\":\"K3\"}", InviteCodeResultData.class));
        answer = enter(host, 885, CompleteValueActivity.class, "007");
        assertEquals("007", answer.getStringExtra("value"));
        assertEquals("K3", answer.getStringExtra("inviteCode"));
    }

    /**
     * Checks the request code and target of the next started activity, builds that screen from the
     * same intent, types the text into et_value when text isn't null, clicks OK and returns the
     * result intent, which must come with RESULT_OK.
     */
    private static Intent enter(Activity host, int requestCode, Class<? extends Activity> screen, String text) {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(screen, started.intent).setup().get();
        if (text != null) {
            ((EditText) page.findViewById(R.id.et_value)).setText(text);
        }
        page.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        return shadowOf(page).getResultIntent();
    }
}
