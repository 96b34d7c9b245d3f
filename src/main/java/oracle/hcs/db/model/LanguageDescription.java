package oracle.hcs.db.model;

import oracle.javatools.db.AbstractChildDBObject;

/**
 * Holds the description and caption for a single language. Child classifications are stored under
 * the same "classifications" key as on other objects.
 */
public class LanguageDescription extends AbstractChildDBObject implements Descriptions
{

  public static final String TYPE = "LANGUAGEDESCRIPTION";

  public LanguageDescription()
  {
    super();
  }
  
  /**
   * The argument is used only as the object name.
   */
  public LanguageDescription(String nature)
  {
    super();
    setName(nature);
  }
  
  public String getType() {
    return TYPE;
  }
  
  /**
   * Stored under "language". findLanguageDescription compares this value case-insensitively.
   */
  public void setLanguage(String language) 
  {
    setProperty("language", language);
  }

  public String getLanguage() 
  {
    return (String)getProperty("language");
  }
  
  /**
   * The builder stores "" rather than null here.
   */
  public void setDescription(String description) 
  {
    setProperty("description", description);
  }

  public String getDescription() 
  {
    return (String)getProperty("description");
  }
  
  
  public void setCaption(String caption) 
  {
    setProperty("caption",caption);
  }
  
  public String getCaption() 
  {
    return (String)getProperty("caption");
  }
  
  
  /**
   * Adds the classification at the Object level
   * @param classification The {@link Classification} to be added
   */
  public void addClassification(Classification classification){
    getChildSupport("classifications").addChild(classification);
  }
  
  /**
   * Gets the Classifications 
   * @return The {@link Classification}[]
   */
  public Classification[] getClassifications(){
    return getChildSupport("classifications").getChildArray(Classification.class);
  }
  
  /**
   * Assigns the list of classifications
   * @param classifications The {@link Classification}[] to be assigned to the object
   */
  public void setClassifications(Classification[] classifications)
  {
    getChildSupport("classifications").setChildArray(classifications);
  }
  
  /**
   * Removes the {@link Classification} from the object
   * @param classification The {@link Classification} to be removed
   */
  public void removeClassifications(Classification classification){
    getChildSupport("classifications").removeChild(classification);
  }

}
