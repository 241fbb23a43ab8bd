package com.elnoren.study.account;

import android.app.Application;

/**
 * The program's side of the account library: AccountManager calls it to open pages and to report
 * login and logout results. The result methods return true when they handled the result.
 */
public abstract class AccountUiHandler {
    /**
     * AccountManager uses this application for its preferences and toasts.
     */
    protected Application application;

    public AccountUiHandler(Application application) {
        this.application = application;
    }

    public abstract Class getCertificationClass();

    public abstract void openLoginPage();

    public abstract void openWebPage(String title, String url);

    /**
     * Return false to have AccountManager show the message as a toast.
     */
    public abstract boolean onLoginResult(String message, boolean status);

    public abstract boolean onLogoutResult(String message, boolean status);

    public abstract boolean isLoginSkipped();

    public abstract boolean isRegisterSkipped();
}
