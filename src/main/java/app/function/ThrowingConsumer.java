/*
 * Single-argument consumer like Consumer that may throw any Throwable.
 */
package app.function;

@FunctionalInterface
public interface ThrowingConsumer<T> {
    void accept(T t) throws Throwable;
}
