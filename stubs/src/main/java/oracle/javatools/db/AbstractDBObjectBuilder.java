// Stand-in for SQL Developer's object builder: creates an object, then fills it by calling every @PropertyBuilder method.
package oracle.javatools.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class AbstractDBObjectBuilder<T extends AbstractBuildableObject> {
  /** Marks a builder method that fills the listed properties of a created object. */
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.METHOD)
  public @interface PropertyBuilder {
    String[] value();
  }

  private final AbstractDBObjectProvider provider;
  private final String type;

  public AbstractDBObjectBuilder(AbstractDBObjectProvider provider, String type) {
    this.provider = provider;
    this.type = type;
  }

  public AbstractDBObjectProvider getProvider() {
    return provider;
  }

  public String getObjectType() {
    return type;
  }

  protected boolean canBuildComponents() {
    return false;
  }

  public abstract T createObject(String name, Schema schema, DBObjectID id);

  /** Creates the object and runs every {@link PropertyBuilder} method of this builder on it. */
  public T buildObject(String name, Schema schema, DBObjectID id) throws DBException {
    T obj = createObject(name, schema, id);
    if (obj == null) return null;
    for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
      for (Method m : c.getDeclaredMethods()) {
        if (m.isBridge() || !m.isAnnotationPresent(PropertyBuilder.class) || m.getParameterCount() != 1
            || !m.getParameterTypes()[0].isInstance(obj)) continue;
        try {
          m.setAccessible(true);
          m.invoke(this, obj);
        } catch (InvocationTargetException e) {
          Throwable t = e.getCause();
          if (t instanceof DBException) throw (DBException)t;
          throw new DBException(obj, t);
        } catch (IllegalAccessException e) {
          throw new DBException(obj, e);
        }
      }
    }
    return obj;
  }
}
