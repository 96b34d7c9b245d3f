/*
 * Adds to Descriptions a dirty flag for the description and one for the caption, each set and read
 * separately.
 */
package oracle.hcs.db.model;

public interface StatefulDescriptions extends Descriptions
{
  void markDescriptionDirty(boolean mark);
  
  void markCaptionDirty(boolean mark);
  
  Boolean getDescriptionDirty();
  
  Boolean getCaptionDirty();
}
