/*
 * Supplies the app's account UI hooks to the shared account layer: the certification screen class,
 * how the login page and web pages open, and what follows login and logout results. Both page
 * openers start from the top activity on the stack when it is alive. Otherwise they start from the
 * application context with a new-task flag. Login and register are never reported as skipped.
 */
package com.elnoren.mobile.study.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elnoren.library.app.ActivityStack;
import com.elnoren.mobile.account.StudyCertificationActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.AccountUiHandler;
import com.fanzhou.util.ToastUtil;

public class StudyAccountHandler extends AccountUiHandler {

    public StudyAccountHandler(Application application) {
        super(application);
    }

    @Override
    public Class getCertificationClass() {
        return StudyCertificationActivity.class;
    }

    @Override
    public void openLoginPage() {
        Intent intent = new Intent(application, LoginActivity.class);
        Activity activity = ActivityStack.getInstance().getTopActivity();
        // With no live activity the only context left is the application, and Android requires
        // FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity context.
        if (activity == null || activity.isFinishing()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void openWebPage(String title, String url) {
        WebViewerParams params = new WebViewerParams();
        params.setTitle(title);
        params.setUrl(url);
        params.setToolbarType(2);
        Intent intent = new Intent(application, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        Activity activity = ActivityStack.getInstance().getTopActivity();
        // This uses the same choice of starting context as openLoginPage, so a web page can open
        // even while no activity is in front.
        if (activity == null || activity.isFinishing()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean onLoginResult(String message, boolean status) {
        // A toast appears only for a successful login; a failed result shows nothing here.
        if (status) {
            ToastUtil.showText(application, message);
        }
        return true;
    }

    @Override
    public boolean onLogoutResult(String message, boolean status) {
        if (status) {
            ToastUtil.showText(application, message);
        }
        // The local account is cleared whatever the status, so even a failed logout leaves the
        // user signed out on this device.
        AccountManager.getInstance().clearAccount();
        return true;
    }

    @Override
    public boolean isLoginSkipped() {
        return false;
    }

    @Override
    public boolean isRegisterSkipped() {
        return false;
    }
}
