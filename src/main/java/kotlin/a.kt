package kotlin

/**
 * Returns an empty array of the specified type [T].
 */
public inline fun <reified @kotlin.internal.o T> a(): Array<T?> = arrayOfNulls<T>(0)
