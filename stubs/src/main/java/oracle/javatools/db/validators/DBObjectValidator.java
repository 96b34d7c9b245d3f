// Stand-in for SQL Developer's object validator: calls the @PropertyValidator methods registered for a property.
package oracle.javatools.db.validators;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;

public abstract class DBObjectValidator<T extends DBObject> {
  /** Marks a method (original, updated) that validates the named properties. */
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.METHOD)
  public @interface PropertyValidator {
    String[] value();
  }

  public enum NamespaceType { SCHEMA, TYPE }

  private final DBObjectProvider provider;

  protected DBObjectValidator(DBObjectProvider provider) {
    this.provider = provider;
  }

  public DBObjectProvider getProvider() {
    return provider;
  }

  public NamespaceType getNamespaceType() {
    return NamespaceType.SCHEMA;
  }

  /** Runs every validator method registered for the property. */
  public void validateObjectProperty(T original, T updated, String property) throws ValidationException {
    for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
      for (Method m : c.getDeclaredMethods()) {
        PropertyValidator pv = m.getAnnotation(PropertyValidator.class);
        if (m.isBridge() || pv == null || !Arrays.asList(pv.value()).contains(property) || m.getParameterCount() != 2) continue;
        try {
          m.setAccessible(true);
          m.invoke(this, original, updated);
        } catch (InvocationTargetException e) {
          if (e.getCause() instanceof ValidationException) throw (ValidationException)e.getCause();
          throw new ValidationException(updated, String.valueOf(e.getCause()));
        } catch (IllegalAccessException e) {
          throw new ValidationException(updated, e.toString());
        }
      }
    }
  }
}
