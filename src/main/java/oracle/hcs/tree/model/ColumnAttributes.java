package oracle.hcs.tree.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation used for column raw-data used for the column names and column editable information
 */

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ColumnAttributes {
	/**
	 * editable defaults to false, so a column is read-only unless it opts in.
	 */
	public String name();
	public boolean editable() default false;
}
