// Stand-in for SQL Developer's @References marker: a property holding IDs of objects of the given class.
package oracle.javatools.db.property;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface References {
  Class<?> value();
  boolean internal() default false;
}
