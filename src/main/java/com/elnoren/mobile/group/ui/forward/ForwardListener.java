/*
 * Callbacks through which a forward reports its start, end and success.
 */
package com.elnoren.mobile.group.ui.forward;

/**
 * 转发过程的回调。
 */
public interface ForwardListener {
    void onForwardStart();

    void onForwardEnd();

    void onForwardSuccess();
}
