/*
 * Selection flag whose reading defaults to false unless an implementer overrides isSelected.
 */
package oracle.hcs.db.model;

public interface TransientProperty 
{
  void setSelected(boolean selected);
  default boolean isSelected(){
    return false;
  }

}
