/*
 * Shows a one-button alert that names the notebook a forward reached, building its message from
 * the forward_dialog_message string with the notebook's name filled in.
 */
package com.elnoren.mobile.group.ui;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.NoteBook;

/**
 * Tells the user that the forward reached the given notebook.
 */
public class ForwardDialog {

    public void show(FragmentActivity activity, NoteBook noteBook) {
        // The OK button has no listener, so tapping it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.forward_dialog_message, noteBook.getName()))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
