// Stand-in for HEC's hec.lang.annotation.Scriptable (not served): marks the classes, constructors and methods
// that scripts may call; a script builder lists only these.
package hec.lang.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Scriptable
{
}
