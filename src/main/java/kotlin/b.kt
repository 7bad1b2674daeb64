/*
 * Declares annotation b, kept in binary output, for parameters, functions and properties.
 */
package kotlin

@c1(version = "1.3")
@p4.b
@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY,
)
public annotation class b
