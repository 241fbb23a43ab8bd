/*
 * Provides one process-wide cached thread pool, which creates threads as needed and reuses idle
 * ones.
 */
package com.elnoren.mobile.common;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The shared executor for background work. */
public class TaskExecutors {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
