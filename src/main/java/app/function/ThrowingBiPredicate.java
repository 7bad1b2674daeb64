/*
 * Two-argument predicate over non-null arguments that may throw any Throwable.
 */
package app.function;

import androidx.annotation.NonNull;

@FunctionalInterface
public interface ThrowingBiPredicate<T1, T2> {
    boolean test(@NonNull T1 t1, @NonNull T2 t2) throws Throwable;
}
