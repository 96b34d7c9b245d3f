/*
 * Per-attribute test; the completion provider drops attributes for which it returns true.
 */
package oracle.hcs.dimension.panels;

import oracle.hcs.dimension.model.DimensionAttribute;

public interface AttributeMatchFilter
{
  public boolean filter(DimensionAttribute attribute);
}
