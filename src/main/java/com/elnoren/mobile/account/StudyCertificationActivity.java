package com.elnoren.mobile.account;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The certification page the account library names; it shows its title.
 */
public class StudyCertificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same string serves as the window title and as the page's only content.
        setTitle(R.string.study_certification_title);
        TextView title = new TextView(this);
        title.setText(R.string.study_certification_title);
        setContentView(title);
    }
}
