/*
 * Base for parts of an attribute dimension that list which of its attributes are visible. The
 * DimensionAttribute objects themselves are kept as children under the "visibleAttributes" key,
 * and every visible-attribute method reads or changes that one list. getDimension casts the parent
 * to AttributeDimension, so the object must be parented to one before that call.
 */
package oracle.hcs.dimension.model;

import oracle.hcs.db.model.AbstractChildObjectWithDesc;

public abstract class SubDimension extends AbstractChildObjectWithDesc
{

  public SubDimension()
  {
  }

  public SubDimension(String name)
  {
    super(name);
  }

  public AttributeDimension getDimension()
  {
    return (AttributeDimension)getParent();
  }

  /**
   * Typed array view of the visible-attribute children.
   */
  public DimensionAttribute[] getVisibleAttributes()
  {
    ChildSupport childSupport = this.getChildSupport("visibleAttributes");
    DimensionAttribute[] visibleAttributes =
      (DimensionAttribute[])childSupport.getChildArray(DimensionAttribute.class);
    return visibleAttributes;
  }

  public void removeVisibleAttribute(DimensionAttribute visibleAttribute)
  {
    ChildSupport childSupport = this.getChildSupport("visibleAttributes");
    childSupport.removeChild(visibleAttribute);
  }

  public void removeAllVisibleAttributes()
  {
    ChildSupport childSupport = this.getChildSupport("visibleAttributes");
    childSupport.clearChildren();
  }

  public void setVisibleAttributes(DimensionAttribute[] visibleAttributes)
  {
    ChildSupport childSupport = this.getChildSupport("visibleAttributes");
    childSupport.setChildArray((Object[])visibleAttributes);
  }

  public void addVisibleAttribute(DimensionAttribute visibleAttribute)
  {
    ChildSupport childSupport = this.getChildSupport("visibleAttributes");
    childSupport.addChild(visibleAttribute);
  }
}
