package com.elnoren.library.util;

public class SafeRunner {

    /** The loader's value, or defaultValue when it throws. */
    public static <T> T call(T defaultValue, DataLoader<T> loader) {
        try {
            return loader.loadData();
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    /** Runs the task, swallowing whatever it throws. */
    public static void run(ThrowingRunnable runnable) {
        try {
            runnable.run();
        } catch (Throwable ignored) {
        }
    }
}
