package mil.peldaren.usace.hec.dbf.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only to be used with a @Type annotation
 */
@Target(value={})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface Parameter {

	// Name of one configuration parameter for the user type named by @Type.
	public String name();

	public String value();

}
