package kotlin

import kotlin.reflect.o

// Implemented by the compiler as an intrinsic; the body is never meant to run.
@c1(version = "1.2")
@kotlin.internal.f
public inline val @receiver:kotlin.internal.a o<*>.isInitialized: Boolean
    get() = throw h0("Implementation is intrinsic")
