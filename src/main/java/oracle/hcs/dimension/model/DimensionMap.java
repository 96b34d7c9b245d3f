/*
 * Models how an attribute dimension maps onto source data: key, parent-key, query, where-clause
 * and join-condition expressions are stored as named string properties, and attribute-map children
 * are kept under the "attributeMaps" child key. Every attribute-map method goes through that same
 * child support, so add, set, remove and find all see one list. The owning dimension is reached
 * either directly or through a SubDimension parent.
 */
package oracle.hcs.dimension.model;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.property.Internal;

public class DimensionMap extends AbstractChildDBObject
{
  public static final String TYPE = "DIMENSION MAP";

  public DimensionMap()
  {
  }

  /**
   * Parents the map to the given dimension and takes that dimension's name; a null dimension fails
   * with NullPointerException at the getName call.
   */
  public DimensionMap(AttributeDimension dimension)
  {
    this.setParent(dimension);
    this.setName(dimension.getName());
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  /**
   * Each expression is kept under its own property key and read back with a String cast, so the
   * setter and getter of a pair must use the same key.
   */
  public void setKeyExpression(String keyExpression)
  {
    this.setProperty("keyExpression", keyExpression);
  }

  public String getKeyExpression()
  {
    return (String)this.getProperty("keyExpression");
  }

  public void setParentKeyExpression(String parentKeyExpression)
  {
    this.setProperty("parentKeyExpression", parentKeyExpression);
  }

  public String getParentKeyExpression()
  {
    return (String)this.getProperty("parentKeyExpression");
  }

  public void setMapQuery(String mapQuery)
  {
    this.setProperty("mapQuery", mapQuery);
  }

  public String getMapQuery()
  {
    return (String)this.getProperty("mapQuery");
  }

  public void setMapWhereClause(String mapWhereClause)
  {
    this.setProperty("mapWhereClause", mapWhereClause);
  }

  public String getMapWhereClause()
  {
    return (String)this.getProperty("mapWhereClause");
  }

  public void setMapJoinCondition(String mapJoinCondition)
  {
    this.setProperty("mapJoinCondition", mapJoinCondition);
  }

  public String getMapJoinCondition()
  {
    return (String)this.getProperty("mapJoinCondition");
  }

  /**
   * Typed array view of the children held under the "attributeMaps" key.
   */
  public DimensionAttributeMap[] getAttributeMaps()
  {
    ChildSupport childSupport = this.getChildSupport("attributeMaps");
    return (DimensionAttributeMap[])((DimensionAttributeMap[])childSupport.getChildArray(DimensionAttributeMap.class));
  }

  public void removeAttributeMap(DimensionAttributeMap attributeMap)
  {
    ChildSupport childSupport = this.getChildSupport("attributeMaps");
    childSupport.removeChild(attributeMap);
  }

  public void removeAllAttributeMaps()
  {
    ChildSupport childSupport = this.getChildSupport("attributeMaps");
    childSupport.clearChildren();
  }

  public void setAttributeMaps(DimensionAttributeMap[] attributes)
  {
    ChildSupport childSupport = this.getChildSupport("attributeMaps");
    childSupport.setChildArray((Object[])attributes);
  }

  public void addAttributeMap(DimensionAttributeMap attribute)
  {
    ChildSupport childSupport = this.getChildSupport("attributeMaps");
    childSupport.addChild(attribute);
  }

  /**
   * Returns the first map whose attribute name equals the given name exactly, case included,
   * skipping maps with no attribute; returns null when none match or the list is empty.
   */
  public DimensionAttributeMap findAttributeMap(String name)
  {
    ChildSupport childSupport = this.getChildSupport("attributeMaps");
    DimensionAttributeMap[] attrMaps =
      (DimensionAttributeMap[])childSupport.getChildArray(DimensionAttributeMap.class);
    for (DimensionAttributeMap attrMap : attrMaps)
    {
      if (attrMap.getAttribute() != null && attrMap.getAttribute().getName().equals(name))
        return attrMap;
    }
    return null;
  }

  /**
   * Drops each map whose attribute is unset, walking the array that was fetched before any removal
   * was made.
   */
  public void removeNullAttributeMaps()
  {
    ChildSupport childSupport = this.getChildSupport("attributeMaps");
    DimensionAttributeMap[] attrMaps =
      (DimensionAttributeMap[])childSupport.getChildArray(DimensionAttributeMap.class);
    for (DimensionAttributeMap attrMap : attrMaps)
    {
      if (attrMap.getAttribute() == null)
        removeAttributeMap(attrMap);
    }
  }

  /**
   * Resolves the owning AttributeDimension through SubDimension.getDimension when the parent is a
   * sub-dimension, or takes the parent itself when it is an attribute dimension; any other parent,
   * or no parent, gives null.
   */
  @Internal
  public AttributeDimension getDimension()
  {
    AttributeDimension dimension = null;
    DBObject parent = this.getParent();
    if (parent instanceof SubDimension)
    {
      SubDimension subDimension = (SubDimension)parent;
      dimension = subDimension.getDimension();
    }
    else if (parent instanceof AttributeDimension)
    {
      dimension = (AttributeDimension)parent;
    }
    return dimension;
  }
}
