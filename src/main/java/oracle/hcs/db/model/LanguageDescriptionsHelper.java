package oracle.hcs.db.model;

/**
 * Implemented by objects that own a list of per-language descriptions. The builder adds entries
 * through this interface.
 */
public interface LanguageDescriptionsHelper
{
  /**
   * Adds LanguageDescription Object as child node to current object
   * 
   * @param languageDescription
   */
  public void addLanguageDescription(LanguageDescription languageDescription);

  /**
   * Gets the LanguageDescriptions object casted
   * 
   * @return {@link LanguageDescription}[] Array of {@link LanguageDescription}
   */
  public LanguageDescription[] getLanguageDescriptions();

  /**
   * Sets the LanguageDescription Objects
   * 
   * @param languageDescriptions Array of {@link LanguageDescription}
   */
  public void setLanguageDescriptions(LanguageDescription[] languageDescriptions);
  
  /**
   * Removes LanguageDescription Object as child node to current object.
   * 
   * @param languageDescription
   * 
   */
  public void removeLanguageDescription(LanguageDescription languageDescription);
  
  /**
   * Removes all LanguageDescription Objects as child node to current object.
   */
  public void removeAllLanguageDescriptions();
    
  /**
   * Returns the matching LanguageDescription Object for the corresponding Language
   * 
   * @param languageCode 
   * @return {@link LanguageDescription}
   */
  public LanguageDescription findLanguageDescription(String languageCode);
  
  /**
   * Lets the helper's owner be identified by name.
   */
  public String getName();
  
}
