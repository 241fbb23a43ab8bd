package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The notice composing screen; only named by the code, so it shows its title.
 * (No anonymous classes here: CreateNoticeActivity2$1 is a source file of its own.)
 */
public class CreateNoticeActivity2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getTitle());
        setContentView(title);
    }
}
