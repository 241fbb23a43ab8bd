/*
 * Drives a support Loader through the LoaderManager of a Robolectric-built FragmentActivity. It
 * pumps the main looper until onLoadFinished hands over a non-null result, then returns that
 * result. Also builds the Bundle of a URL and optional name/value pairs that the tested loaders
 * read.
 */
package com.elnoren.mobile;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Runs a loader through the LoaderManager of a real FragmentActivity and gives what it delivers. */
public class LoaderRun {

    /**
     * Each load takes a fresh id so that initLoader creates the given loader rather than reusing
     * one already registered under that id in the same activity.
     */
    private static int nextId;

    public static FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Returns whatever onLoadFinished delivered; a loader that delivers null never ends the wait,
     * so TestServer.waitFor fails after 10 s.
     */
    public static Object load(FragmentActivity activity, final Loader loader) {
        final Object[] delivered = new Object[1];
        activity.getSupportLoaderManager().initLoader(nextId++, null, new LoaderManager.LoaderCallbacks<Object>() {
            @Override
            public Loader<Object> onCreateLoader(int id, Bundle args) {
                // Ignores the id and hands the LoaderManager the caller's loader.
                return loader;
            }

            @Override
            public void onLoadFinished(Loader<Object> l, Object data) {
                delivered[0] = data;
            }

            @Override
            public void onLoaderReset(Loader<Object> l) {
            }
        });
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return delivered[0] != null;
            }
        });
        return delivered[0];
    }

    /** A loader's Bundle: "url" and, when pairs (name, value, ...) are given, "nameValuePairs". */
    public static Bundle args(String url, String... pairs) {
        Bundle args = new Bundle();
        args.putString("url", url);
        if (pairs.length > 0) {
            ArrayList<NameValuePair> list = new ArrayList<>();
            // Pairs are read two at a time, so ("chatId", "c1") becomes one pair; an odd count
            // makes pairs[i + 1] throw ArrayIndexOutOfBoundsException.
            for (int i = 0; i < pairs.length; i += 2) {
                list.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
            }
            args.putSerializable("nameValuePairs", list);
        }
        return args;
    }
}
