package com.elnoren.mobile.webapp.ui;

import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the open web app pages with their toolbar type, so new data can be shown in them.
 * Main thread only.
 */
public class WebAppManager {
    private static final WebAppManager instance = new WebAppManager();

    /**
     * LinkedHashMap keeps registration order, so refresh and reset visit pages oldest first. Each
     * WebView stays referenced until it is unregistered.
     */
    private final Map<WebView, Integer> pages = new LinkedHashMap<>();

    public static WebAppManager getInstance() {
        return instance;
    }

    /**
     * Package-private, so only the viewer in this package registers pages.
     */
    void register(WebView webView, int toolbarType) {
        pages.put(webView, toolbarType);
    }

    void unregister(WebView webView) {
        pages.remove(webView);
    }

    /**
     * Reloads the open pages of the given toolbar type.
     */
    public void refresh(int toolbarType) {
        for (Map.Entry<WebView, Integer> page : pages.entrySet()) {
            // The Integer is unboxed against the int, so values are compared, not references.
            if (page.getValue() == toolbarType) {
                page.getKey().reload();
            }
        }
    }

    /**
     * Forgets the back history of every open page, so back does not return to stale content.
     */
    public void reset() {
        for (WebView webView : pages.keySet()) {
            webView.clearHistory();
        }
    }
}
