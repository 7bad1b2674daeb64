/*
 * Declares a meta-annotation usable only on annotation classes, retained at runtime for
 * reflection.
 */
package picker.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Target(AnnotationTarget.ANNOTATION_CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ClassTargetMarker()
