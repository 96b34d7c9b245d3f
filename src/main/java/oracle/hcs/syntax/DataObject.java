/*
 * Abstract base for syntax objects that are not composite; getQueryDimensions is final and adds
 * nothing to the collection.
 */
package oracle.hcs.syntax;

import java.util.Collection;

public abstract class DataObject
  extends SyntaxObject
{
  public boolean isCompositeObject()
  {
    return false;
  }

  public final void getQueryDimensions(Collection tables)
  {
  }
}
