/*
 * Runnable counterpart whose run may throw any Throwable, checked ones included.
 */
package app.function;

@FunctionalInterface
public interface ThrowingRunnable {
    void run() throws Throwable;
}
