package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * Asks for the value an invite code needs ("title" above, "hint" in the field); answers RESULT_OK
 * with it under "value", with the sent "inviteCode" and "accountType".
 */
public class CompleteValueActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_value);
        // Final so the click listener can read the caller's extras when it answers.
        final Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("title"));
        final EditText etValue = findViewById(R.id.et_value);
        etValue.setHint(intent.getStringExtra("hint"));
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Trimmed and possibly empty; nothing here rejects an empty value.
                data.putExtra("value", etValue.getText().toString().trim());
                // Passed back as received, or null if the caller sent none.
                data.putExtra("inviteCode", intent.getStringExtra("inviteCode"));
                // Falls back to 0 when the caller sent no accountType.
                data.putExtra("accountType", intent.getIntExtra("accountType", 0));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
