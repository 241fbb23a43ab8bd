/*
 * Process-wide singleton with one listener slot. onResourceSelected forwards the list to that
 * listener. Setting a new listener replaces the old one.
 */
package com.elnoren.mobile.resource;

import java.util.List;

/** Hands the resources chosen in ResourceSelectorFragment to the listener set before it opened. */
public class ResourceSelectManager {
    private static final ResourceSelectManager INSTANCE = new ResourceSelectManager();

    /**
     * Holds a strong reference until it is replaced, e.g. by setListener(null).
     */
    private OnResourceSelectedListener listener;

    public static ResourceSelectManager getInstance() {
        return INSTANCE;
    }

    public void setListener(OnResourceSelectedListener listener) {
        this.listener = listener;
    }

    public void onResourceSelected(List<Resource> selectedList) {
        // With no listener set, the selection is dropped.
        if (listener != null) {
            listener.onResourceSelected(selectedList);
        }
    }

    public interface OnResourceSelectedListener {
        void onResourceSelected(List<Resource> selectedList);
    }
}
