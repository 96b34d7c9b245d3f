/*
 * Describes one attribute of a hierarchy as a child object. It stores a name, an expression, an
 * order, a caption and a description as properties, and keeps a child collection of
 * classifications. Hierarchy holds these attributes and finds them by the name kept here.
 */
package oracle.hcs.hierarchy.model;

import oracle.hcs.db.DBStringUtils;
import oracle.hcs.db.model.AbstractChildObjectWithDesc;
import oracle.hcs.db.model.Classification;
import oracle.hcs.db.model.Descriptions;
import oracle.hcs.db.model.NamedObject;

public class HierarchyAttribute extends AbstractChildObjectWithDesc
  implements NamedObject, Descriptions
{
  public static final String TYPE = "HIERARCHY_ATTRIBUTE";

  public HierarchyAttribute()
  {
    super();
  }

  @Override
  public String getExternalName()
  {
    return DBStringUtils.externalizeName(getName());
  }

  public String getType()
  {
    return TYPE;
  }

  public void addClassification(Classification cls)
  {
      this.getChildSupport("classifications").addChild(cls);
  }

  public Classification[] getClassifications()
  {
      return (Classification[])this.getChildSupport("classifications").getChildArray(Classification.class);
  }

  public void setClassifications(Classification[] clss)
  {
      this.getChildSupport("classifications").setChildArray(clss);
  }

  public void setDescription(final String thedescription)
  {
    setProperty("description", thedescription);
  }

  public String getDescription()
  {
    return (String)getProperty("description");
  }

  public void setCaption(final String theCaption)
  {
    setProperty("caption", theCaption);
  }

  public String getCaption()
  {
    return (String)getProperty("caption");
  }

  /**
   * Scans the classifications in stored order and returns the first whose value equals the
   * argument, or null when none matches.
   */
  public Classification findClassification(String value)
  {
    for(Classification c : getClassifications())
    {
      if(c.getValue().equals(value))
        return c;
    }
    return null;
  }

  /**
   * The name is kept under its own property key; Hierarchy.findHierAttribute compares against this
   * getter.
   */
  public String getName()
  {
    return (String)getProperty("hierarchyAttributeName");
  }

  public void setName(String name)
  {
    setProperty("hierarchyAttributeName", name);
  }

  public String getExpression()
  {
    return (String)getProperty("hierarchyAttributeExpression");
  }

  public void setExpression(String expression)
  {
    setProperty("hierarchyAttributeExpression", expression);
  }

  /**
   * The order is stored and returned as a string, not as a number.
   */
  public String getOrder()
  {
    return (String)getProperty("hierarchyAttributeOrder");
  }

  public void setOrder(String order)
  {
    setProperty("hierarchyAttributeOrder", order);
  }
}
