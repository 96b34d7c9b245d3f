/*
 * Initializer for new attribute dimensions; init ignores the provider and the original and only
 * asks the new dimension to generate its descriptions.
 */
package oracle.hcs.dimension.panels;

import oracle.hcs.db.panels.DBObjectInitializer;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.javatools.db.DBObjectProvider;

public class AttributeDimensionInitializer implements DBObjectInitializer<AttributeDimension>
{

  public AttributeDimensionInitializer()
  {
  }

  public void init(DBObjectProvider dbObjectProvider, AttributeDimension original,
                   AttributeDimension newDimension)
  {
    newDimension.generateDescriptions();
  }
}
