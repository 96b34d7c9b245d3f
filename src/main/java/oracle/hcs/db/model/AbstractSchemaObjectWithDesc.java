/*
 * Base for schema-level objects that keep a description, caption, default language, force-create
 * flag and dirty flags as properties, and hold language descriptions as a child collection named
 * languageDescriptions. Loading state, selection and the skip-validation flag are plain fields.
 * The constructor does not set the dirty flags, so their getters treat a missing value as false,
 * and isForceCreate does the same.
 */
package oracle.hcs.db.model;

import oracle.hcs.db.DBStringUtils;
import oracle.javatools.db.AbstractSchemaObject;
import oracle.javatools.db.property.Internal;

/**
 * Abstract implementation for {@link NamedObjectWithDesc}
 */

public abstract class AbstractSchemaObjectWithDesc extends AbstractSchemaObject 
                    implements StatefulDescriptions, TransientProperty,
                               NamedObjectWithDesc, LanguageDescriptionsHelper 
{

  private boolean skipValidation;
  private boolean fullyLoaded;
  public AbstractSchemaObjectWithDesc()
  {
    super();
  }
  
  private boolean selected;

  @Internal
  public boolean isFullyLoaded() {
    return fullyLoaded;
  }

  @Internal
  public void setFullyLoaded(boolean fullyLoaded) {
    this.fullyLoaded = fullyLoaded;
  }

  public void setForceCreate(boolean forceCreate) {
    setProperty("forceCreate", forceCreate);
  }

  public boolean isForceCreate() {
    // A force-create flag that was never set reads as false instead of failing when null is
    // unboxed.
    if (getProperty("forceCreate") != null) {
      return (Boolean)getProperty("forceCreate");
    } else
      return false;
  }

  @Override
  public String getExternalName() {
    return DBStringUtils.externalizeName(getName());
  }

  /**
   * Stores the same generated text as description and caption without touching the dirty flags; a
   * name ORDER_ID becomes Order Id.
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

  /**
   * Stored under the property key language, the same key LanguageDescription uses for its own
   * language code.
   */
  public void setDefaultLanguage(String language) 
  {
    setProperty("language",language);
  }

  public String getDefaultLanguage() 
  {
    return (String)getProperty("language");
  }

  /**
   * A plain field, so unlike forceCreate it is not held in the property map.
   */
  public void setSkipValidation(boolean skipValidation) {
    this.skipValidation = skipValidation;
  }

  public boolean isSkipValidation() {
    return skipValidation;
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
    Boolean dirty = (Boolean)getProperty("descriptionDirty");
    return (dirty == null) ? Boolean.FALSE : dirty;
  }
  
  public Boolean getCaptionDirty() 
  {
    Boolean dirty = (Boolean)getProperty("captionDirty");
    return (dirty == null) ? Boolean.FALSE : dirty;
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
    // Falls back to the name only when the description is null.
    String displayLabel = getDescription();
    if(displayLabel == null){
      displayLabel = getName();
    }
    return displayLabel;
  }
  
  /**
   * Externalizes the schema name and the object name separately and joins them with a dot;
   * getSchema is dereferenced, so a schema must be set.
   */
  public String getQualifiedName() {
   return String.format("%s.%s", DBStringUtils.externalizeName(getSchema().getName()),
                        DBStringUtils.externalizeName(getName()));
  }
  
  public void addLanguageDescription(LanguageDescription languageDescription){
    getChildSupport("languageDescriptions").addChild(languageDescription);
  }
  
  public LanguageDescription[] getLanguageDescriptions(){
    return getChildSupport("languageDescriptions").getChildArray(LanguageDescription.class);
  }
  
  public void setLanguageDescriptions(LanguageDescription[] languageDescriptions){
    getChildSupport("languageDescriptions").setChildArray(languageDescriptions);
  }

  public void removeLanguageDescription(LanguageDescription languageDescription){
    getChildSupport("languageDescriptions").removeChild(languageDescription);
  }

  public void removeAllLanguageDescriptions() {
    getChildSupport("languageDescriptions").clearChildren();
  }

  public LanguageDescription findLanguageDescription(String language){
    // Returns the first case-insensitive language match, or null.
    for(LanguageDescription languageDescription : getLanguageDescriptions()){
      if (languageDescription.getLanguage()
                             .equalsIgnoreCase(language)) {
        return languageDescription;
      }
    }
    return null;
  }
}
