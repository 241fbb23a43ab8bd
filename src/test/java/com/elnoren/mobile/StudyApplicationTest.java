/*
 * Boots the app under Robolectric and checks its start-up wiring: the Application from the
 * manifest, and the account UI handler installed on AccountManager. With no stored account, the
 * first activity the application starts must be the login page. That activity is then built from
 * the recorded intent. Its visible text is printed, and the login button must be shown.
 */
package com.elnoren.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.study.account.LoginActivity;
import com.elnoren.mobile.study.account.StudyAccountHandler;
import com.elnoren.study.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the Application from the manifest boots, and with no account the login page opens. */
@RunWith(RobolectricTestRunner.class)
public class StudyApplicationTest {

    @Test
    public void startWithoutAccountOpensLoginPage() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof StudyApplication);
        // The handler must already be installed by the time the application has started.
        assertTrue(AccountManager.getInstance().getAccountUiHandler() instanceof StudyAccountHandler);

        // Reads the intent queued during start without running it; if none was queued, the next
        // line fails with a NullPointerException.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Building from the recorded intent gives the activity the same extras the app sent.
        Activity screen = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        StringBuilder shown = new StringBuilder("First screen: " + screen.getTitle() + "\n");
        describe(screen.getWindow().getDecorView(), shown);
        // The printout is for reading the first screen only; nothing is asserted on it.
        System.out.print(shown);
        assertTrue(screen.findViewById(R.id.btn_login).isShown());
    }

    /**
     * Walks the view tree depth first; each shown TextView, including subclasses such as buttons
     * and edit fields, adds a line with its text, or its hint in brackets when the text is empty,
     * such as "  EditText: [Password]".
     */
    private static void describe(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            out.append("  ").append(view.getClass().getSimpleName()).append(": ")
                    .append(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
