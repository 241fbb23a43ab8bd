package com.fanzhou.task;

/** Receives the result of a background load on the main thread. */
public interface TaskCallback {

    /**
     * result is typed Object. DataLoadTask passes a TData here, never null.
     */
    void onPostExecute(Object result);
}
