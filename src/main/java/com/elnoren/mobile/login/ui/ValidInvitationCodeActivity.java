/*
 * Confirmation screen for an invite code. It titles itself with the unit's name, pre-fills the
 * code, and returns the possibly edited code with the unit and account type it was given.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.account.model.Account;

/**
 * Shows the unit an invite code belongs to with the code filled in; confirming answers RESULT_OK
 * with the code under "inviteCode" and the sent "unitInfo" and "accountType".
 */
public class ValidInvitationCodeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_value);
        // May be null if the caller sent no unit; the title is then cleared, and null is passed
        // back under "unitInfo".
        final Account unitInfo = getIntent().getParcelableExtra("unitInfo");
        // Defaults to 0 when the caller sent no account type, and that 0 is what gets returned.
        final int accountType = getIntent().getIntExtra("accountType", 0);
        ((TextView) findViewById(R.id.tv_title)).setText(unitInfo != null ? unitInfo.getName() : null);
        final EditText etValue = findViewById(R.id.et_value);
        etValue.setHint(R.string.invite_code_hint);
        // The field starts with the sent code, but the user may edit it. The edited, trimmed text
        // is what gets returned.
        etValue.setText(getIntent().getStringExtra("inviteCode"));
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("inviteCode", etValue.getText().toString().trim());
                // The same unit object read at creation is passed back, so the caller receives
                // exactly what it sent.
                data.putExtra("unitInfo", unitInfo);
                data.putExtra("accountType", accountType);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
