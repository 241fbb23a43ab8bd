package com.elnoren.library.network;

/** The outcome of a request delivered through LiveData: success with data, or failure with a message. */
public class Resource<T> {

    /**
     * A separate flag, because data may be null on success and message may be null on failure.
     */
    private final boolean success;
    public final T data;
    public final String message;

    private Resource(boolean success, T data, String message) {
        this.success = success;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<T>(true, data, null);
    }

    public static <T> Resource<T> error(String message) {
        return new Resource<T>(false, null, message);
    }

    public boolean isSuccess() {
        return success;
    }
}
