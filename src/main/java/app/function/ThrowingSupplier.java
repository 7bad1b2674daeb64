/*
 * Supplies a value of type T; get may throw any Throwable.
 */
package app.function;

@FunctionalInterface
public interface ThrowingSupplier<T> {
    T get() throws Throwable;
}
