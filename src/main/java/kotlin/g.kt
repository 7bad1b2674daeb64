/*
 * Wraps a suspending block with receiver i<T, R> mapping T to R.
 */
package kotlin

@c1(version = "1.7")
@m2(q::class)
public class g<T, R>(public val block: suspend i<T, R>.(T) -> R)
