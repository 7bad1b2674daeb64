/*
 * Two-argument consumer like BiConsumer, except accept may throw any Throwable.
 */
package app.function;

@FunctionalInterface
public interface ThrowingBiConsumer<T1, T2> {
    void accept(T1 t1, T2 t2) throws Throwable;
}
