package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.group.TopicImage;

import java.util.ArrayList;

/**
 * Anonymous subclass that captures the generic type ArrayList<TopicImage> so Gson can deserialize
 * a typed list.
 */
class CreateNoticeActivity2$1 extends com.google.gson.reflect.TypeToken<ArrayList<TopicImage>> {
    final /* synthetic */ CreateNoticeActivity2 activity;

    CreateNoticeActivity2$1(CreateNoticeActivity2 activity) {
        this.activity = activity;
    }
}
