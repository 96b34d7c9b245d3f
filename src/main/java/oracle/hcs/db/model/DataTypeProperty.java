/*
 * Declares a readable and writable data type string for model objects that implement it.
 */
package oracle.hcs.db.model;

public interface DataTypeProperty 
{
  public String getDataType();

  public void setDataType(String dataType);
}
