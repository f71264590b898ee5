/*
 * Stand-in for the Huawei HMF tasks API (Huawei's own repository, not served): an already
 * finished task holding either a result or an exception; listeners are called at once.
 */
package com.huawei.hmf.tasks;

public class Task<T> {
    private final T result;
    private final Exception exception;
    private final boolean canceled;

    private Task(T result, Exception exception, boolean canceled) {
        this.result = result;
        this.exception = exception;
        this.canceled = canceled;
    }

    public static <T> Task<T> success(T result) {
        return new Task<>(result, null, false);
    }

    public static <T> Task<T> failure(Exception exception, boolean canceled) {
        return new Task<>(null, exception, canceled);
    }

    public boolean isSuccessful() {
        return exception == null && !canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Runs the listener at once on the calling thread, where HMF tasks run it on completion, on
     * the main thread by default.
     */
    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (listener != null && isSuccessful()) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (listener != null && !isSuccessful()) {
            listener.onFailure(exception);
        }
        return this;
    }
}
