/*
 * Maps any Throwable to a user-facing message through ErrorMessages.
 */
package com.elnoren.library.util;

import android.content.Context;

import com.fanzhou.util.ErrorMessages;

public class ExceptionUtil {

    /** The user-facing message for t (see ErrorMessages). */
    public static String getErrorMessage(Context context, Throwable t) {
        // ErrorMessages is handed an Exception, so an Error is wrapped as the cause of a new
        // Exception.
        return ErrorMessages.getErrorMessage(context, t instanceof Exception ? (Exception) t : new Exception(t));
    }
}
