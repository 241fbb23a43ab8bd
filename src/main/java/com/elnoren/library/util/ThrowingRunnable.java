package com.elnoren.library.util;

/** A task for SafeRunner.run; may throw anything. */
public interface ThrowingRunnable {
    /**
     * Throwable in the signature lets tasks throw checked exceptions without wrapping them.
     */
    void run() throws Throwable;
}
