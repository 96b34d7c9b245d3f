/*
 * Turns rows of type, value and language into descriptions, captions, classifications and
 * per-language LanguageDescription children on model objects. Rows without a language update the
 * object itself through setDescription or setClassification. Rows with a language are grouped into
 * a LanguageDescription, which setLanguageDescription fills and a LanguageDescriptionsHelper
 * receives. processClassificationsResultSet does this for a whole ResultSet in one pass.
 * processLanguageDescriptions takes one row per call and keeps the pending group in a
 * LanguageDescriptionsCount that the caller passes back each time.
 */
package oracle.hcs.db.model;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.javatools.db.AbstractBuildableObject;
import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.AbstractDBObjectProvider;

/**
 * Abstract builder handling descriptions, captions and classifications.
 */

public abstract class AbstractAVDBObjectBuilder<T extends AbstractBuildableObject>
               extends AbstractDBObjectBuilder<T>
{


  private final static String DESCRIPTION = "DESCRIPTION";
  private final static String CAPTION = "CAPTION";
  private final static String METADATA_LINK="METADATA LINK";
  private final static String DATA_LINK="DATA LINK";
  private final static String METADATA="metadata";
  private final static String OBJECT="object";
  private final static String NONE="NONE";
  /**
   * Removed from descriptions through replaceAll, which reads it as a regular expression; it holds
   * no special characters, so it matches literally.
   */
  private static final String LINE_SEPARATOR =
    System.lineSeparator();
  
  
  public AbstractAVDBObjectBuilder(AbstractDBObjectProvider dbObjectProvider,
                                   String builderName) 
  {
    super(dbObjectProvider,builderName);
  }
  
  /**
   * Mutable holder for the pending LanguageDescription and the number of its entries set so far,
   * carried across calls to processLanguageDescriptions; it starts with no description and a count
   * of zero.
   */
  protected class LanguageDescriptionsCount {
    private int descriptionsCount = 0;
    private LanguageDescription languageDescription;
    
    public LanguageDescriptionsCount(){
      super();
    }
    
    public void setDescriptionsCount(int descriptionsCount) {
      this.descriptionsCount = descriptionsCount;
    }

    public int getDescriptionsCount() {
      return descriptionsCount;
    }

    public void setLanguageDescription(LanguageDescription languageDescription) {
      this.languageDescription = languageDescription;
    }

    public LanguageDescription getLanguageDescription() {
      return languageDescription;
    }
  }
  
  /**
   * A DESCRIPTION value also becomes the caption when no caption is set yet, while a CAPTION value
   * always overwrites the caption; a null or other type changes nothing. Line separators are
   * removed first, so Sales, a separator and data are stored as Salesdata.
   */
  public void setDescription(Descriptions descriptionsObject,
                             String type, String description){

    if(description != null){
      //Strip line separators from the description.
      description = description.replaceAll(LINE_SEPARATOR,"");
    }
    if(type == null)
      return;
    if(type.equalsIgnoreCase(DESCRIPTION)){
      descriptionsObject.setDescription(description);
      if(descriptionsObject.getCaption() == null){
        descriptionsObject.setCaption(description);
      }
    }
    if(type.equalsIgnoreCase(CAPTION)){
      descriptionsObject.setCaption(description);
    }
  }

  public void setClassification(Descriptions descriptionsObject,
                                String classificationType, String value, String language){
    descriptionsObject.addClassification(new Classification(classificationType,
                                                            value,
                                                            language));
  }
  
  /**
   * Only DESCRIPTION and CAPTION are applied, and a null value is stored as an empty string, so
   * the field that was set never holds null.
   */
  public void setLanguageDescription(LanguageDescription languageDescription, String type, String value){
    
    if(type == null)
      return;
    if(type.equalsIgnoreCase(DESCRIPTION)){
      languageDescription.setDescription(value);
      if(languageDescription.getDescription() == null){
        languageDescription.setDescription("");
      }
    }else if(type.equalsIgnoreCase(CAPTION)){
      languageDescription.setCaption(value);
      if(languageDescription.getCaption() == null){
        languageDescription.setCaption("");
      }
    }
  }
  
  /**
   * Reads column 1 as type, column 2 as value and column 3 as language. Consecutive rows of one
   * language fill one LanguageDescription, which goes to the helper when two entries are counted
   * (checked as the next row starts), when the language changes with entries pending, or after the
   * last row. For DESCRIPTION/en, CAPTION/en, DESCRIPTION/fr: en reaches 2 and is added as the fr
   * row starts, then fr starts at 1 and is added after the loop.
   */
  protected void processClassificationsResultSet(Descriptions descriptionsObject,
                                                 LanguageDescriptionsHelper languageDescriptionHelper,
                                                 ResultSet rs) throws SQLException{
    int descriptionsCount =0;
    LanguageDescription languageDescription = null;
    while(rs.next()){
      
      if(descriptionsCount == 2){
        //Reset desc count
        descriptionsCount = 0;
        //Add LanguageDescription
        languageDescriptionHelper.addLanguageDescription(languageDescription);
      }
      
      String language = rs.getString(3);
      String type = rs.getString(1);
      String value = rs.getString(2);
      
      // Rows without a language belong to the object itself; descriptions and captions go through
      // setDescription, and every other type becomes a classification with a null language.
      if(language == null){
        //Handle Descriptions for given Object
        if(type.equalsIgnoreCase(DESCRIPTION) || type.equalsIgnoreCase(CAPTION)){
          setDescription(descriptionsObject, type, value);
        }else{
          setClassification(descriptionsObject, type, value, language);
        }
        continue;
      }
      
      if(languageDescription == null){
        languageDescription = new LanguageDescription();
        languageDescription.setLanguage(language);
      }
      
      if(languageDescription.getLanguage().equalsIgnoreCase(language)){
        //Set Desc
        setLanguageDescription(languageDescription,type,value);
        //Increment count
        descriptionsCount = descriptionsCount+1;
      }else{
        //Add the pending LanguageDescription
        if(descriptionsCount > 0) languageDescriptionHelper.addLanguageDescription(languageDescription);
        //Reset desc count
        descriptionsCount = 0;
        //Create LanguageDescription
        languageDescription = new LanguageDescription();
        languageDescription.setLanguage(language);
        
        //Set Desc
        setLanguageDescription(languageDescription,type,value);
        //Increment count
        descriptionsCount = descriptionsCount+1;
      }
    }
    //Add the last complete LanguageDescription
    if(descriptionsCount > 0){
      languageDescriptionHelper.addLanguageDescription(languageDescription);
    }
  }
  
  /**
   * Handles one row per call, with state kept in the holder between calls. A change of language
   * adds the pending group whatever its count, while a group left with one entry after the last
   * call stays in the holder, because this method does not add it.
   */
  protected void processLanguageDescriptions(LanguageDescriptionsCount languageDescriptionsCount, 
                                             String language, String type, String description,
                                             Descriptions descriptionsObject,
                                             LanguageDescriptionsHelper languageDescriptionHelper){
    
    if(language == null){
      //Handle Descriptions for given Object
        setDescription(descriptionsObject,type,description);
    } else{
      //Start a new LanguageDescription if none is pending.
      if(languageDescriptionsCount.getLanguageDescription() == null){
        LanguageDescription languageDescription = new LanguageDescription();
        languageDescription.setLanguage(language);
        languageDescriptionsCount.setLanguageDescription(languageDescription);
      }
      
      if(languageDescriptionsCount.getLanguageDescription().getLanguage().equalsIgnoreCase(language)){
        //Set Desc
        setLanguageDescription(languageDescriptionsCount.getLanguageDescription(),type,description);
        //Increment count
        languageDescriptionsCount.setDescriptionsCount(languageDescriptionsCount.getDescriptionsCount()+1);
      }else{
        //Add the pending LanguageDescription
        languageDescriptionHelper.addLanguageDescription(languageDescriptionsCount.getLanguageDescription());
        //Reset desc count
        languageDescriptionsCount.setDescriptionsCount(0);
        //Create LanguageDescription
        LanguageDescription languageDescription = new LanguageDescription();
        languageDescription.setLanguage(language);
        
        languageDescriptionsCount.setLanguageDescription(languageDescription);
        //Set Desc
        setLanguageDescription(languageDescriptionsCount.getLanguageDescription(),type,description);
        //Increment count
        languageDescriptionsCount.setDescriptionsCount(languageDescriptionsCount.getDescriptionsCount()+1);
      }
      
      // Reaching two entries closes the group at once: it is added and the holder cleared, so the
      // next row starts a new LanguageDescription even in the same language.
      if(languageDescriptionsCount.getDescriptionsCount() == 2){
        //Add LanguageDescription
        languageDescriptionHelper.addLanguageDescription(languageDescriptionsCount.getLanguageDescription());
        //Reset desc count
        languageDescriptionsCount.setDescriptionsCount(0);
        //Reset languageDescription
        languageDescriptionsCount.setLanguageDescription(null);
      }

    }
    
    
  }
   
  /**
   * Exact, case-sensitive match; any other string, lower-case spellings included, maps to NONE.
   */
  protected String getSharing(String shareString) {
    if (shareString.equals(METADATA_LINK)) {
      return METADATA;
    }
    if (shareString.equals(DATA_LINK)) {
      return OBJECT;
    }
    return NONE;
  }
}
