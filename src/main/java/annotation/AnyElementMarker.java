/*
 * Declares a documented marker annotation, recorded in class files but not kept at run time, for
 * fields, methods and types.
 */
package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({
    ElementType.FIELD, ElementType.METHOD, ElementType.TYPE
})
public @interface AnyElementMarker {
}
