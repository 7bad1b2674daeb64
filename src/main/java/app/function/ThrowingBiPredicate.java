package app.function;

import app.rx.annotations.AppConfig;

/**
 * A two-argument predicate; test may throw any Throwable, including checked ones.
 */
@FunctionalInterface
public interface ThrowingBiPredicate<T1, T2> {
    boolean test(@AppConfig T1 t1, @AppConfig T2 t2) throws Throwable;
}
