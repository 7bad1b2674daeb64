/*
 * Runtime-retained marker that names the scheduler a constructor, method or type uses by default;
 * value holds one of the constants below or another name.
 */
package app.rx.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Documents the default Scheduler used by the operator/type if applicable.
 */
@Documented
@Target({ ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface SchedulerName {
    String NONE = "none";
    // NONE and CUSTOM are plain labels, while the other constants share the io.reactivex: prefix
    // followed by a scheduler kind.
    String CUSTOM = "custom";
    String COMPUTATION = "io.reactivex:computation";
    String IO = "io.reactivex:io";
    String NEW_THREAD = "io.reactivex:new-thread";
    String TRAMPOLINE = "io.reactivex:trampoline";
    String SINGLE = "io.reactivex:single";

    String value();
}
