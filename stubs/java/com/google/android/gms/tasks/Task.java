// Stand-in for Play services' Task: an already-finished result or failure handed to listeners.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T> {
    private final boolean successful;
    private final T result;
    private final Exception exception;

    private Task(boolean successful, T result, Exception exception) {
        this.successful = successful;
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(true, result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(false, null, exception);
    }

    /**
     * Calls the listener at once when the task succeeded.
     */
    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        if (successful) {
            // Runs inline on the caller's thread and ignores the activity, while Play services
            // calls the listener on the main thread, scoped to that activity.
            listener.onSuccess(result);
        }
        return this;
    }

    /**
     * Calls the listener at once when the task failed.
     */
    public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
        if (!successful) {
            listener.onFailure(exception);
        }
        return this;
    }
}
