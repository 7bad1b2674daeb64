/*
 * Declares a documented annotation for fields and methods that carries one required string,
 * recorded in class files but not at run time.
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
    ElementType.FIELD, ElementType.METHOD
})
public @interface NamedMember {
    // The string has no default, so every use must supply it.
    String value();
}
