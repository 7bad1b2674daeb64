/*
 * Supplies a boolean result; getAsBoolean may throw any Throwable.
 */
package app.function;

@FunctionalInterface
public interface ThrowingBooleanSupplier {
    boolean getAsBoolean() throws Throwable;
}
