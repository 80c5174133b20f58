package mil.peldaren.usace.hec.dbf.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation determines which fields in a class should be
 * used as columns.
 */
@Target(value={ElementType.FIELD})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface Column {
	/**
	 * @return The name of the column (at most 10 characters), or empty
	 * 	if no name has been specified.
	 */
	public String name() default "";

	/**
	 * The DBF field type.
	 */
	public char fieldType() default 'C';

	/**
	 * The DBF field size.
	 */
	public int fieldSize() default 10;

	/**
	 * The number of decimal places.
	 */
	public int numDecimal() default 0;

	/**
	 * If this is true, the value in this column is allowed to be null
	 */
	public boolean allowNull() default true;

}
