package oracle.hcs.syntaxbuilder.spec;

import java.util.Iterator;
import java.util.List;

/**
 * FilterIterator is used to iterate over an iterable that matches a filter.
 *
 * @param <E> to iterate over
 */
public class FilterIterator<E> implements Iterator<E>, Iterable<E>
{
  private Iterator<E> iterator;
  private E current;
  private boolean hasNext;
  private Filter<? super E> filter;

  /**
   * Construct FilterIterator
   *
   * @param iterable is the collection to iterate
   * @param filter that returns the next matching element.
   */
  public FilterIterator(List<E> iterable, Filter<? super E> filter)
  {
    // A null list leaves hasNext false, so the iterator reports no elements.
    if (iterable == null)
      return;
    this.filter = filter;
    this.iterator = iterable.iterator();
    getNext();
  }

  /**
   * Get the next element that matches the filter.
   */
  protected void getNext()
  {
    // Look-ahead: the next match is fetched before it is requested, so hasNext is a plain field
    // read and the filter runs once per source element.
    while (true)
    {
      if (!iterator.hasNext())
      {
        hasNext = false;
        break;
      }
      E element = iterator.next();
      if (filter.matches(element))
      {
        current = element;
        hasNext = true;
        break;
      }
    }
  }

  @Override
  public boolean hasNext()
  {
    return hasNext;
  }

  @Override
  public E next()
  {
    E next = current;
    getNext();
    return next;
  }

  @Override
  public void remove()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Iterator<E> iterator()
  {
    // Returns itself, so it can be traversed only once, for example by a single for-each loop.
    return this;
  }
}
