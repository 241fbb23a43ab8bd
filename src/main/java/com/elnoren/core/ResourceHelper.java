package com.elnoren.core;

import android.content.Context;

public class ResourceHelper {

    /** The id of the app drawable with this entry name, or 0 when there is none. */
    public static int getDrawableId(Context context, String name) {
        // Looked up by name at run time, so a renamed or removed drawable gives 0.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
