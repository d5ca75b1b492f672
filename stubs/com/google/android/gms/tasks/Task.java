// Stand-in for Google Play services' com.google.android.gms.tasks.Task: an already finished result.
package com.google.android.gms.tasks;

public final class Task<T> {

    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        if (exception != null) {
            // Play services throws RuntimeExecutionException for a failed task; there
            // IllegalStateException means the task is not yet complete.
            throw new IllegalStateException(exception);
        }
        return result;
    }
}
