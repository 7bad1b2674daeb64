/*
 * Maps a primitive int to a T; apply may throw any Throwable.
 */
package app.function;

@FunctionalInterface
public interface ThrowingIntFunction<T> {
    T apply(int i) throws Throwable;
}
