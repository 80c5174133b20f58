// Stand-in for RMA's rma.services.annotations.ServiceProvider (its jar is not served): the members the project sets.
// It only marks a class; the class is registered under META-INF/services/<service> by its own module.
package rma.services.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ServiceProvider {
    Class<?> service();

    int position() default Integer.MAX_VALUE;
}
