package oracle.hcs.db.model;

public interface NamedObjectWithDesc extends NamedObject
{
  /**
   * The builder compares these type names case-insensitively against row types.
   */
  public static final String DESCRIPTION = "DESCRIPTION";
  public static final String CAPTION = "CAPTION";
  public static final String KEY = "KEY";
  public static final String ATTRIBUTE = "ATTRIBUTE";
   
  /**
   * Returns Description of the object
   * @return a String representing the Description of the Object.
   */
  public String getDescription();
  
  
  /**
   * Returns Caption of the object
   * @return a String representing the Caption of the Object.
   */
  public String getCaption();
  
}
