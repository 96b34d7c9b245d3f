/*
 * Plain holder that links a generated attribute name to its source dimension attribute and to a
 * level name. The original level name starts equal to the level name and is kept separately, so it
 * survives a later setLevelName.
 */
package oracle.hcs.dimension.model;

public class DimensionSpreadedAttribute
{
  private String name;
  private DimensionAttribute parentAttribute;
  /**
   * Current level name; changing it leaves levelOriginalName as it was unless that is set
   * explicitly.
   */
  private String levelName;
  private String levelOriginalName;

  public DimensionSpreadedAttribute(DimensionAttribute parentAttribute, String levelName, String name)
  {
    this.parentAttribute = parentAttribute;
    this.levelName = levelName;
    this.name = name;
    this.levelOriginalName = levelName;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public void setParentAttribute(DimensionAttribute parentAttribute)
  {
    this.parentAttribute = parentAttribute;
  }

  public DimensionAttribute getParentAttribute()
  {
    return parentAttribute;
  }

  public void setLevelName(String levelName)
  {
    this.levelName = levelName;
  }

  public String getLevelName()
  {
    return levelName;
  }

  public void setLevelOriginalName(String levelOriginalName)
  {
    this.levelOriginalName = levelOriginalName;
  }

  public String getLevelOriginalName()
  {
    return levelOriginalName;
  }
}
