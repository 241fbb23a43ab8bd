package com.elnoren.library.network.callback;

/** The outcome of an asynchronous request: its parsed result, or why it failed. */
public interface ResultCallback<T> {

    void onSuccess(T result);

    /**
     * ExceptionUtil.getErrorMessage can turn this throwable into text for the user.
     */
    void onFailure(Throwable throwable);
}
