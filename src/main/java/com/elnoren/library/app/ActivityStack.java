package com.elnoren.library.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Keeps track of the resumed activity; the Application registers it at start. */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStack INSTANCE = new ActivityStack();
    /**
     * Written only from lifecycle callbacks, which run on the main thread.
     */
    private Activity topActivity;

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /** Called at the Application's start, when no activity of it is resumed yet. */
    public void register(Application app) {
        // Registering twice would add this object to the callback list twice.
        topActivity = null;
        app.registerActivityLifecycleCallbacks(this);
    }

    /** The resumed activity, or null when none is resumed. */
    public Activity getTopActivity() {
        return topActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only when the paused activity is the one recorded, so a late pause of another
        // activity does not wipe the current one.
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
