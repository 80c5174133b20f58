package mil.peldaren.usace.hec.dbf.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Use this on a coloumn to determine how a field in a class
 * will be written.
 */
@Target(value={ElementType.FIELD})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface Type {
    /** The fully qualified name of the java class to be used.  Must implement UserType */
    public String type();

    /** Optional parameters to be used in the instantiation of the usertype */
    public Parameter[] parameters() default {};
}
