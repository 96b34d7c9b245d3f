// Stand-in for SQL Developer's value holder: a mutable box for a value set from inside a closure.
package oracle.javatools.util;

public class Holder<T> {
  private T value;

  public Holder() { }
  public Holder(T value) { this.value = value; }

  public T get() { return value; }
  public void set(T value) { this.value = value; }
}
