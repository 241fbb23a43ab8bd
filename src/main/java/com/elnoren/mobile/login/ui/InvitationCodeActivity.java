/*
 * Screen that collects an invite code in the shared input layout and returns it to the caller,
 * together with the caller's "fromWhere" value.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * Asks for an invite code and answers RESULT_OK with it under "inviteCode" ("fromWhere" goes back
 * as sent).
 */
public class InvitationCodeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the input layout with the other code screens; only the title and hint differ.
        setContentView(R.layout.activity_input_value);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.invite_code_title);
        final EditText etValue = findViewById(R.id.et_value);
        etValue.setHint(R.string.invite_code_hint);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Copied unchanged from the launching intent, so it is null if the caller sent
                // none.
                data.putExtra("fromWhere", getIntent().getStringExtra("fromWhere"));
                // Only surrounding spaces are removed. An empty field still returns RESULT_OK with
                // an empty code.
                data.putExtra("inviteCode", etValue.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
