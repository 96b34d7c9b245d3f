/*
 * Base for named objects under an attribute dimension that keep their visible attributes as
 * DBObjectIDs under the "visibleAttributes" child key. Adding runs addLevel, then checkAttribute
 * to swap in the parent dimension's own attribute of the same name, then ID assignment, and
 * finally appends the ID to the list.
 */
package oracle.hcs.dimension.model;

import oracle.hcs.db.model.AbstractChildObjectWithDesc;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.property.Internal;
import oracle.javatools.db.property.References;

public abstract class DimensionedObject extends AbstractChildObjectWithDesc
{

  public DimensionedObject()
  {
  }

  public DimensionedObject(String name)
  {
    super(name);
  }

  @Internal
  public AttributeDimension getDimension()
  {
    return (AttributeDimension)getParent();
  }

  @References(value = DimensionAttribute.class, internal = true)
  public DBObjectID[] getAttributeIDs()
  {
    ChildSupport childSupport = this.getChildSupport("visibleAttributes");
    DBObjectID[] attributeIDs = (DBObjectID[])childSupport.getChildArray(DBObjectID.class);
    return attributeIDs;
  }

  public void setAttributeIDs(DBObjectID[] attributeIDs)
  {
    ChildSupport childSupport = this.getChildSupport("visibleAttributes");
    childSupport.setChildArray((Object[])attributeIDs);
  }

  /**
   * Null is ignored; otherwise the parent must be an AttributeDimension, because getParent is cast
   * without a check.
   */
  public void addLevel(DimensionAttribute attribute)
  {
    if (attribute != null)
    {
      AttributeDimension dim = (AttributeDimension)getParent();
      addAttributeImpl(attribute, dim);
    }
  }

  private void addAttributeImpl(DimensionAttribute attribute, AttributeDimension dim)
  {
    attribute = checkAttribute(attribute, dim);

    // An attribute with no ID gets a temporary one, written back to it so the stored ID and the
    // attribute stay linked.
    DBObjectID id = attribute.getID();
    if (id == null)
    {
      id = TemporaryObjectID.createID(attribute);
      attribute.setID(id);
    }
    ChildSupport childSupport = this.getChildSupport("visibleAttributes");
    childSupport.addChild(id);
  }

  private DimensionAttribute checkAttribute(DimensionAttribute attribute, AttributeDimension dim)
  {
    AttributeDimension myDim = dim;
    if (myDim == null)
    {
      throw new IllegalArgumentException((new StringBuilder()).append("need a dimension set to add attributes to  ").append(getName()).toString());
    }
    // This is an identity comparison: an attribute owned by a different dimension instance is
    // replaced by the parent's attribute of the same name, and a name the parent lacks throws
    // IllegalArgumentException.
    if (attribute.getDimension() != myDim)
    {
      String name = attribute.getName();
      attribute = myDim.findAttribute(name);
      if (attribute == null)
      {
        throw new IllegalArgumentException((new StringBuilder()).append("cannot add attribute ").append(name).append(" to hierarchy ").append(getName()).append(" - attribute doesn't exist on this attribute dimension").toString());
      }
    }
    return attribute;
  }


}
