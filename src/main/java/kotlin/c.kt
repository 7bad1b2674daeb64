/*
 * Converts a UShort code to a Char via its Int value.
 */
package kotlin

@c1(version = "1.5")
@m2(q::class)
@kotlin.internal.f
public inline fun a(code: UShort): Char = code.toInt().toChar()
