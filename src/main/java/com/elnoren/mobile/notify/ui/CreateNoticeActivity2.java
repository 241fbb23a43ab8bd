package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.mobile.group.TopicImage;

import java.util.ArrayList;

/**
 * The notice composing screen; only named by the code, so it shows its title.
 */
public class CreateNoticeActivity2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is inflated; the whole screen is one TextView showing the activity's title.
        TextView title = new TextView(this);
        title.setText(getTitle());
        setContentView(title);
    }

    /**
     * Captures the generic type ArrayList<TopicImage> so Gson can deserialize a typed list.
     */
    static class TopicImageListType extends com.google.gson.reflect.TypeToken<ArrayList<TopicImage>> {
        /**
         * The token holds the activity for as long as it lives. The captured list type does not
         * depend on it.
         */
        final CreateNoticeActivity2 activity;

        TopicImageListType(CreateNoticeActivity2 activity) {
            this.activity = activity;
        }
    }
}
