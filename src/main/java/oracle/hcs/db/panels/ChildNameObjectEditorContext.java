/*
 * Holds one shared editing state, starting at NORMAL_EDIT. Name-field listeners read it and skip
 * automatic caption and description filling while it is INITIALIZE_EDIT.
 */
package oracle.hcs.db.panels;

public class ChildNameObjectEditorContext
{
  private static ChildNameObjectEditorContext instance = null;
  private int editingState;
  final public static int NORMAL_EDIT = 0;
  final public static int INITIALIZE_EDIT = 1;
  
  private ChildNameObjectEditorContext() {
    editingState = NORMAL_EDIT;
  }
  
  /**
   * Creates the instance on the first call and returns that same one afterwards.
   */
  public static ChildNameObjectEditorContext getInstance() {
    if (instance==null)
      instance = new ChildNameObjectEditorContext();
    return instance;
  }

  public void setEditingState(int editingState) {
    this.editingState = editingState;
  }

  public int getEditingState() {
    return editingState;
  }

}
