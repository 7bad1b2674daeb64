package app.task;

import androidx.annotation.Nullable;

/**
 * The outcome a TaskSource hands to its callback: a result, or the exception that stopped the task.
 */
public final class ResultHolder<T> {
    @Nullable
    private final T result;
    @Nullable
    private final Exception exception;

    public ResultHolder(@Nullable T result, @Nullable Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    @Nullable
    public T getResult() {
        return result;
    }

    @Nullable
    public Exception getException() {
        return exception;
    }
}
