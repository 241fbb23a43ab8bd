package com.elnoren.library.widget;

import android.app.AlertDialog;
import android.content.Context;

/** Tells the user that a permission the action needs was not granted. */
public class PermissionTipDialog {

    /**
     * context must be an activity that can show a window. The null listener means OK only
     * dismisses.
     */
    public static void show(Context context, int messageResId) {
        new AlertDialog.Builder(context)
                .setMessage(messageResId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
