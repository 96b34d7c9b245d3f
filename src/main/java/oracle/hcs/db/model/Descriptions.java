package oracle.hcs.db.model;

/**
 * Shared contract for anything holding a description, a caption and classifications.
 */
public interface Descriptions
{

  /**
   * Sets Descriptions for the object.
   * @param description The Description to be set.
   */
  public void setDescription(String description);
  
  /**
   * Gets the Description for the object
   * @return The Description of the Object
   */
  public String getDescription();
  
  /**
   * Sets Caption for the object.
   * @param caption The Caption to be set.
   */
  public void setCaption(String caption);
  
  /**
   * Gets the caption for the object. 
   * @return The caption 
   */
  public String getCaption();
  
  /**
   * Adds the classification at the Object level
   * @param classification The {@link Classification} to be added
   */
  public void addClassification(Classification classification);
  
  /**
   * Gets the Classifications 
   * @return The {@link Classification}[]
   */
  public Classification[] getClassifications();
  
  /**
   * Finds the Classification of the given type
   * @return The matching {@link Classification}, or null if none
   */
  default Classification findClassification(String classificationType){
    // Exact, case-sensitive type match; the first match wins. getClassifications must not return
    // null. A null argument matches nothing.
    Classification[] classifications = getClassifications();
    for(Classification classification : classifications){
      if (classification.getClassificationType()
                        .equals(classificationType)) {
        return classification;
      }
    }
    return null;
  }
  
  /**
   * Removes the {@link Classification} from the object
   * @param classification The {@link Classification} to be removed
   */
  public void removeClassifications(Classification classification);


}
