// Stand-in for SQL Developer's object validator: checks an object's name by the provider's rules, then calls the @PropertyValidator methods of its properties.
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
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.diff.DiffEngine;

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

  /**
   * Validates an object before it is committed: its name by the provider's name rules, then through
   * validateObjectProperty every property of a new object (no original) or each changed property of an edited one.
   */
  public void validateObject(T original, T updated) throws ValidationException {
    try {
      provider.validateName(updated.getType(), provider.getExternalName(updated.getName()));
    } catch (InvalidNameException e) {
      throw new ValidationException(updated, e.getMessage());
    }
    Difference diff = original == null ? null : provider.getDiffEngine().difference(original, updated);
    for (String property : DiffEngine.getters(updated.getClass()).keySet()) {
      Difference d = diff == null ? null : diff.getChildDifference(property);
      if (diff == null || (d != null && !d.isSame())) validateObjectProperty(original, updated, property);
    }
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
