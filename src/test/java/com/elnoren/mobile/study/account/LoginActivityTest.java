/*
 * Drives the login screen under Robolectric against a local test server, then checks what the
 * account library keeps and shows. The submit helper builds a login page, types a name and
 * password, clicks login and waits until the login button is enabled again. Each test then reads
 * the shared AccountManager, the stored login records, toasts and started intents. The server rule
 * supplies canned answers per path and hands back the requests it received, so a test can check
 * both sides of each call.
 */
package com.elnoren.mobile.study.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.elnoren.mobile.R;
import com.elnoren.mobile.TestAccount;
import com.elnoren.mobile.TestServer;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;

/** The account library with the program's handler: login page, login records, web page, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Each test registers its answer for a path before the request is triggered, and later reads
     * what was sent with take.
     */
    @Rule
    public TestServer server = new TestServer();

    /**
     * getInstance hands back the same manager the screens use, so these assertions see the account
     * state the login flow wrote.
     */
    private final AccountManager accounts = AccountManager.getInstance();

    private LoginActivity submit(String name, String password) {
        // setup runs the page through create, start and resume, so its views exist before the
        // fields are filled.
        final LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_account)).setText(name);
        ((EditText) page.findViewById(R.id.et_password)).setText(password);
        page.findViewById(R.id.btn_login).performClick();
        // The login button being enabled again is the signal that the request has ended, whether
        // it succeeded or was rejected.
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.btn_login).isEnabled();
            }
        });
        return page;
    }

    @Test
    public void goodLoginStoresAccountAndRecordAndShowsMessage() throws Exception {
        server.answer("/api/login", "{\"result\":1,\"msg\":\"welcome\",\"data\":"
                + "{\"uid\":\"u7\",\"puid\":\"p7\",\"name\":\"Li\",\"fid\":\"f1\"}}");
        LoginActivity page = submit("li@school", "secret");

        // The form body is URL-encoded, so the at sign in the typed name is sent as %40.
        assertEquals("uname=li%40school&password=secret", server.take("/api/login").getBody().readUtf8());
        assertTrue(page.isFinishing());
        // The puid p7 and the uid u7 come from the data object of the canned answer.
        assertEquals("p7", accounts.getCurrentAccount().getPuid());
        assertEquals("u7", accounts.getUserId());
        assertFalse(accounts.isGuest());
        assertEquals("welcome", ShadowToast.getTextOfLatestToast());
        // The record is read through the finished page's context, which shows the record was
        // stored, not just held by the page.
        assertEquals("li@school", LoginRecordStore.loadLoginRecords(page).get(0).getAccount());
        // the next login page starts with the last account typed in
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("li@school", ((EditText) next.findViewById(R.id.et_account)).getText().toString());
        // A second login keeps the earlier record behind its own.
        submit("wang@school", "secret");
        // Records are kept newest first: after the second login, wang@school is at index 0 and the
        // earlier li@school at index 1.
        assertEquals("li@school", LoginRecordStore.loadLoginRecords(page).get(1).getAccount());
    }

    @Test
    public void rejectedLoginStoresNothing() {
        server.answer("/api/login", "{\"result\":0,\"errorMsg\":\"wrong password\"}");
        LoginActivity page = submit("li", "bad");

        assertFalse(page.isFinishing());
        // A rejected login shows the server's errorMsg as the password field's error, not as a
        // toast (see the count check below).
        assertEquals("wrong password", ((EditText) page.findViewById(R.id.et_password)).getError().toString());
        assertNull(accounts.getCurrentAccount());
        assertTrue(accounts.isGuest());
        // Even in guest state getAccount returns an object, only its uid is null.
        assertNull(accounts.getAccount().getUid());
        // With no record stored, loadLoginRecords gives null rather than an empty list.
        assertNull(LoginRecordStore.loadLoginRecords(page));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void openWebPageShowsPageWithItsParams() {
        ActivityController<LoginActivity> top = Robolectric.buildActivity(LoginActivity.class).setup();
        // The handler starts the viewer from whichever activity is on top, here the login page
        // built just above.
        accounts.getAccountUiHandler().openWebPage("Terms", "http://learn.example/terms");

        // The started intent is read before the page is torn down, so teardown cannot affect what
        // is checked next.
        Intent intent = shadowOf(top.get()).getNextStartedActivity();
        top.pause().stop().destroy();
        assertEquals(WebAppViewerActivity.class.getName(), intent.getComponent().getClassName());
        WebViewerParams params = intent.getParcelableExtra("webViewerParams");
        // Pages opened through the account handler are expected to use toolbar type 2.
        assertEquals(2, params.getToolbarType());
        Activity viewer = Robolectric.buildActivity(WebAppViewerActivity.class, intent).setup().get();
        assertEquals("Terms", viewer.getTitle().toString());
        // The viewer's content root holds the WebView as its first child, and its shadow records
        // the URL it was told to load.
        WebView web = (WebView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://learn.example/terms", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void logoutClearsAccountWhateverServerSays() throws Exception {
        // The logout endpoint answers 500, yet the account must still end in guest state.
        server.answer("/api/logout", new MockResponse().setResponseCode(500));
        TestAccount.logIn();
        accounts.logout();
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return accounts.isGuest();
            }
        });
        // The body carries uid u7, the id that TestAccount.logIn sets up.
        assertEquals("uid=u7", server.take("/api/logout").getBody().readUtf8());
    }
}
