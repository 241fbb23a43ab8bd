package com.elnoren.mobile.study.account;

/**
 * What the login page remembers of a successful login: the account name typed in.
 */
public class LoginRecord {
    private String account;

    /**
     * Holds only the account name; no password is kept.
     */
    public LoginRecord(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
