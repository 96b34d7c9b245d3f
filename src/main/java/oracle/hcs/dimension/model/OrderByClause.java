/*
 * Describes one level's ordering as four string properties: the order-by key, the position of
 * nulls, a criteria value and an aggregation value. Each is stored under its own "levelOrderBy..."
 * key on the inherited property map and read back with a String cast.
 */
package oracle.hcs.dimension.model;

import oracle.javatools.db.AbstractChildDBObject;

public class OrderByClause extends AbstractChildDBObject
{

  public static final String TYPE = "LEVEL_ORDER_BY_CLAUSE";

  public OrderByClause()
  {
  }

  public void setOrderByKey(String orderByKey)
  {
    this.setProperty("levelOrderBy", orderByKey);
  }

  public String getOrderByKey()
  {
    return (String)this.getProperty("levelOrderBy");
  }

  public void setNullsPosition(String nullsPosition)
  {
    this.setProperty("levelOrderByNullsPosition", nullsPosition);
  }

  public String getNullsPosition()
  {
    return (String)this.getProperty("levelOrderByNullsPosition");
  }

  public String getType()
  {
    return TYPE;
  }

  public void setCriteria(String criteria)
  {
    this.setProperty("levelOrderByCriteria", criteria);
  }

  public String getCriteria()
  {
    return (String)this.getProperty("levelOrderByCriteria");
  }

  public void setAggregation(String aggregation)
  {
    this.setProperty("levelOrderByAggregation", aggregation);
  }

  public String getAggregation()
  {
    return (String)this.getProperty("levelOrderByAggregation");
  }
}
