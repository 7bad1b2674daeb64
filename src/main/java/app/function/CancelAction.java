/*
 * Cancellation callback whose cancel method may throw any Throwable, checked included.
 */
package app.function;

@FunctionalInterface
public interface CancelAction {
    void cancel() throws Throwable;
}
