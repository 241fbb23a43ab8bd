/*
 * Login screen that signs in through AccountManager. It prefills the account from the first saved
 * LoginRecord and checks the trimmed account. While the request runs, the button stays disabled.
 * On success it saves the account and closes; on failure it shows the message on the password
 * field.
 */
package com.elnoren.mobile.study.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;

import java.util.ArrayList;

public class LoginActivity extends Activity {
    private EditText etAccount;
    private EditText etPassword;
    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        btnLogin = findViewById(R.id.btn_login);
        ArrayList<LoginRecord> records = LoginRecordStore.loadLoginRecords(this);
        if (records != null && !records.isEmpty()) {
            // Only the first record is used; a null or empty list leaves the field blank.
            etAccount.setText(records.get(0).getAccount());
        }
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        final String account = etAccount.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces are sent as typed.
        String password = etPassword.getText().toString();
        if (account.isEmpty()) {
            etAccount.setError(getString(R.string.login_account_hint));
            return;
        }
        // Blocks a second tap from starting another login until the result arrives; both outcomes
        // re-enable the button.
        btnLogin.setEnabled(false);
        AccountManager.getInstance().login(account, password, new AccountManager.LoginListener() {
            @Override
            public void onLoginResult(boolean status, String message) {
                btnLogin.setEnabled(true);
                if (status) {
                    // Only the account is stored, never the password.
                    LoginRecordStore.saveLoginRecord(LoginActivity.this, new LoginRecord(account));
                    finish();
                } else {
                    etPassword.setError(message);
                }
            }
        });
    }
}
