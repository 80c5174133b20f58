package mil.peldaren.usace.hec.dbf.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * These are attached to the field that defines the key index field.
 * It defines additional index fields
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Indexes {
	/**
	 * The indexes to create for the annotated field.
	 */
	public Index[] indexes() default {};
}
