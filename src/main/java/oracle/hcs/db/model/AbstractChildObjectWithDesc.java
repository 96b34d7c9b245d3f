/*
 * Base for child database objects that keep a description, a caption and their dirty flags in the
 * property map, and hold LanguageDescription and Classification objects as child collections named
 * languageDescriptions and classifications. The selection and new-object flags are plain fields,
 * not properties. Both dirty flags start false and change only through the mark methods, since the
 * setters and generateDescriptions leave them untouched.
 */
package oracle.hcs.db.model;

import oracle.hcs.db.DBStringUtils;
import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.property.Internal;

/**
 * Abstract implementation for {@link NamedObjectWithDesc}
 */

public abstract class AbstractChildObjectWithDesc extends AbstractChildDBObject
                  implements Descriptions, StatefulDescriptions, 
                  TransientProperty, NamedObjectWithDesc,
                  LanguageDescriptionsHelper
{

  private boolean isNewObject;
  private boolean selected;

  public AbstractChildObjectWithDesc() 
  {
    super();
    setProperty("descriptionDirty", false);
    setProperty("captionDirty", false);
  }

  @Override
  public String getExternalName() {
    return DBStringUtils.externalizeName(getName());
  }
  
  public AbstractChildObjectWithDesc(String name) 
  {
    // Chains to the no-argument constructor first so both dirty flags are initialised before the
    // name is set.
    this();
    setName(name);
  }

  public AbstractChildObjectWithDesc(String name, String description) 
  {
    this();
    setName(name);
    setDescription(description);
  }
  
  /**
   * Joins the parent's string form and the name with a dot; a null parent gives null followed by
   * the dot and the name.
   */
  public String getFullID() 
  {
    String name = getName();
    return getParent() + "." + name;
  }
  
  /**
   * Stores one text derived from the name as both description and caption; a name SALES_FACT gives
   * Sales Fact.
   */
  public void generateDescriptions()
  {
    String description = DescriptionGenerator.generate(getName());
    setProperty("description", description);
    setProperty("caption", description);
  }
  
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
  
  public void markDescriptionDirty(boolean mark)
  {
    setProperty("descriptionDirty", mark);
  }
  
  public void markCaptionDirty(boolean mark)
  {
    setProperty("captionDirty", mark);
  }
  
  public Boolean getDescriptionDirty() 
  {
    // A missing flag reads as false, so this getter never returns null.
    Boolean dirty = (Boolean)getProperty("descriptionDirty");
    return (dirty == null) ? Boolean.FALSE : dirty;
  }
  
  public Boolean getCaptionDirty() 
  {
    Boolean dirty = (Boolean)getProperty("captionDirty");
    return (dirty == null) ? Boolean.FALSE : dirty;
  }
  
  @Internal
  public void setNewObject()
  {
    isNewObject = true;
  }

  @Internal
  public boolean isNewObject(){
    return isNewObject;
  }

  @Internal()
  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  @Internal()
  public boolean isSelected() {
    return selected;
  }
  
  @Internal()
  public String getDisplayLabel() {
    // Prefers the description and falls back to the name only when the description is null, so an
    // empty description is still shown.
    String displayLabel = getDescription();
    if(displayLabel == null){
      displayLabel = getName();
    }
    return displayLabel;
  }
  
  public void addLanguageDescription(LanguageDescription languageDescription){
    // The builder's processing methods add LanguageDescription objects to the languageDescriptions
    // child collection through this helper method.
    getChildSupport("languageDescriptions").addChild(languageDescription);
  }
  
  public LanguageDescription[] getLanguageDescriptions(){
    return getChildSupport("languageDescriptions").getChildArray(LanguageDescription.class);
  }
  
  public void setLanguageDescriptions(LanguageDescription[] languageDescriptions){
    getChildSupport("languageDescriptions").setChildArray(languageDescriptions);
  }

  public void removeAllLanguageDescriptions() {
    getChildSupport("languageDescriptions").clearChildren();
  }
  
  public void removeLanguageDescription(LanguageDescription languageDescription){
    getChildSupport("languageDescriptions").removeChild(languageDescription);
  }
  
  /**
   * Case-insensitive match on the language code, returning the first match or null when none
   * matches.
   */
  public LanguageDescription findLanguageDescription(String language){
    LanguageDescription[] languageDescriptions = getLanguageDescriptions();
    for(LanguageDescription languageDescription : languageDescriptions){
      if (languageDescription.getLanguage()
                             .equalsIgnoreCase(language)) {
        return languageDescription;
      }
    }
    return null;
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
