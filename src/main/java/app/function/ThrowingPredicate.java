/*
 * Single-argument predicate like Predicate whose test may throw any Throwable.
 */
package app.function;

@FunctionalInterface
public interface ThrowingPredicate<T> {
    boolean test(T t) throws Throwable;
}
