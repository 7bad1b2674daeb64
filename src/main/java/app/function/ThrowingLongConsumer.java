/*
 * Consumer of a primitive long that may throw any Throwable.
 */
package app.function;

@FunctionalInterface
public interface ThrowingLongConsumer {
    void accept(long j) throws Throwable;
}
