/*
 * Hosts one WebView for a page described by WebViewerParams, built from the "url" extra when no
 * params are given. The view is registered with WebAppManager under its toolbar type, so it can be
 * reloaded or have its history cleared from elsewhere. It is unregistered on destroy. The page
 * ends the screen through the JavaScript bridge.
 */
package com.elnoren.mobile.webapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnoren.mobile.webapp.WebViewerParams;

/**
 * Shows a web page under its title. It is started with a "webViewerParams" extra, or with plain
 * "url" (and "useClientTool") extras. A page that picks something calls
 * window.clientBridge.setResult(json), which answers RESULT_OK with it under "value".
 */
public class WebAppViewerActivity extends Activity {
    private WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no params are given, only the URL is copied from the extras. Everything else keeps
        // the defaults of a new WebViewerParams.
        WebViewerParams params = getIntent().getParcelableExtra("webViewerParams");
        if (params == null) {
            params = new WebViewerParams();
            params.setUrl(getIntent().getStringExtra("url"));
        }
        if (params.getTitle() != null) {
            setTitle(params.getTitle());
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new ClientBridge(), "clientBridge");
        setContentView(webView);
        // Registered before loading, so a refresh by toolbar type reaches the page at once.
        WebAppManager.getInstance().register(webView, params.getToolbarType());
        webView.loadUrl(params.getUrl());
    }

    public class ClientBridge {
        @JavascriptInterface
        public void setResult(final String value) {
            // JavascriptInterface methods are called on a WebView background thread. setResult and
            // finish are therefore posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebAppViewerActivity.this.setResult(RESULT_OK, new Intent().putExtra("value", value));
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before destroy, so WebAppManager never reloads or clears a destroyed view.
        WebAppManager.getInstance().unregister(webView);
        webView.destroy();
        super.onDestroy();
    }
}
