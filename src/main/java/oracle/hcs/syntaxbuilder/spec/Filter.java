package oracle.hcs.syntaxbuilder.spec;

/**
 * This is an interface for when something needs to filter an Iterable.
 *
 */
public interface Filter<T>
{
  /**
   * Return true if the passed item passes the filter.
   *
   * @param item the item being tested.
   * @return true if the item passes filter
   */
  public boolean matches(T item);
}
