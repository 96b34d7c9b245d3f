/*
 * Child object that keeps a classification type, value and language as properties, rendered by
 * toString as a clause that getClassification also returns.
 */
package oracle.hcs.db.model;

import oracle.javatools.db.AbstractChildDBObject;

public class Classification extends AbstractChildDBObject 
{

  public static final String TYPE = "CLASSIFICATION";

  public Classification()
  {
    super();
  }
  
  public Classification(String classificationType, String value, String language)
  {
    super();
    setClassificationType(classificationType);
    setValue(value);
    setLanguage(language);
  }
  
  public void setClassificationType(String classificationType) 
  {
    setProperty("classificationType", classificationType);
  }
  
  public String getClassificationType() 
  {
    return (String)getProperty("classificationType");
  }
  
  public void setValue(String value) 
  {
    setProperty("classificationValue",value);
  }
  
  public String getValue() 
  {
    return (String)getProperty("classificationValue");
  }

  public void setLanguage(String language) 
  {
    setProperty("classificationLanguage",language);
  }
  
  public String getLanguage() 
  {
    return (String)getProperty("classificationLanguage");
  }
  
  /**
   * Writes CLASSIFICATION and the unquoted type, then VALUE and LANGUAGE in single quotes with
   * embedded quotes doubled; LANGUAGE appears only when a value exists. Type UNITS, value it's and
   * language en give CLASSIFICATION UNITS VALUE 'it''s' LANGUAGE 'en'.
   */
  public String toString() 
  {
    StringBuilder sb = new StringBuilder();
    sb.append(TYPE + " ");
    sb.append(getClassificationType());
    if(getValue()!=null){
      sb.append(" VALUE ");
      sb.append("'");
      sb.append(getValue().replace("'", "''"));
      sb.append("'");
      if(getLanguage()!=null){
      sb.append(" LANGUAGE ");
      sb.append("'");
      sb.append(getLanguage().replace("'", "''"));
      sb.append("'");
      }
    }
    return sb.toString();
  }
  
  
  public String getClassification(){
      return toString();
  }
  
  public String getType() {
    return TYPE;
  }
}
