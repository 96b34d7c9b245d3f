package oracle.hcs.db.model;

import java.util.List;

import oracle.hcs.db.source.ColumnIdentifier;
import oracle.javatools.db.property.Internal;

/**
 * Classifications use the same "classifications" child key as the other description holders.
 */
public abstract class AbstractMappableSchemaObjectWithDesc extends AbstractSchemaObjectWithDesc implements
                                                                                    Descriptions
{
  private List<ColumnIdentifier> sourceColumns;
  private long timestamp;
  private boolean isValid;

  /**
   * The meaning of the returned code is set by each subclass.
   */
  public abstract int getNotMappableCause();

  @Internal
  public void setSourceColumns(List<ColumnIdentifier> sourceColumns) {
    // Keeps the caller's list as given. Later changes to that list show through the getter.
    this.sourceColumns = sourceColumns;
  }

  @Internal
  public List<ColumnIdentifier> getSourceColumns() {
    return sourceColumns;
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
  public void setClassifications(Classification[] classifications){
    getChildSupport("classifications").setChildArray(classifications);
  }

  /**
   * Removes the {@link Classification} from the object
   * @param classification The {@link Classification} to be removed
   */
  public void removeClassifications(Classification classification){
    getChildSupport("classifications").removeChild(classification);
  }

  /**
   * Stored as a property under "sharing".
   */
  public void setSharing(String sharing) {
    setProperty("sharing", sharing);
  }

  public String getSharing() {
    return (String)getProperty("sharing");
  }

  @Internal
  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  @Internal
  public long getTimestamp() {
    return timestamp;
  }


  /**
   * False until set.
   */
  @Internal
  public void setValid(boolean isValid) {
    this.isValid = isValid;
  }

  @Internal
  public boolean isValid() {
    return isValid;
  }
}
