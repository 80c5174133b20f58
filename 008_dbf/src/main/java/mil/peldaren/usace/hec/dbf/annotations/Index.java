package mil.peldaren.usace.hec.dbf.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes an index.  This is meant to be used with the @Indexes annotation.
 */
@Target(value={ElementType.FIELD})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface Index {
	/** The name of the index */
	public String name() default "";

	/** Whethter of not the order should be descending */
	public boolean descending() default false;

	/** Allowing duplicates is the default */
	public static final int DUPLICATE = 0;
	/** Used for the unique field in the Index */
	public byte unique() default 0; 
	
	/** The filter to apply to this index,
	 * What records are included in this index
	 */
	public String filter() default "";

	/** The expression to use for the index. */
	public String expression() default "";
}
