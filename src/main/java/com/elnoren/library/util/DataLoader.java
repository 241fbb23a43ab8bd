package com.elnoren.library.util;

/** Produces a value for SafeRunner.call; may throw anything. */
public interface DataLoader<T> {
    /**
     * Throwable in the signature lets loaders throw checked exceptions without wrapping them.
     */
    T loadData() throws Throwable;
}
