package com.elnoren.mobile.common;

import android.content.Context;

/** Base of the app's managers; holds the (application) context they were made with. */
public abstract class BaseManager {
    protected Context context;

    /**
     * Stored as given; nothing here converts it to the application context.
     */
    protected BaseManager(Context context) {
        this.context = context;
    }
}
