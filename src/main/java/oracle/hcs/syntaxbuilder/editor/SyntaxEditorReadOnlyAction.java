/*
 * Acts as an IDE controller that flips the editor pane between editable and read-only and keeps
 * its toggle button in step. Each event toggles editability, then rewrites the action's name, icon
 * and description and the button's icon and tooltip. The button's action must be a ToggleAction.
 */
package oracle.hcs.syntaxbuilder.editor;

import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.plsql.Messages;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleAction;
import oracle.ide.controls.ToggleToolButton;
import oracle.javatools.editor.BasicEditorPane;

public class SyntaxEditorReadOnlyAction implements Controller
{

   /**
    * Registered under "SyntaxEditor_Read_Only"; handleEvent does not compare against it.
    */
   public static final int READ_ONLY_CMD_ID = Ide.findOrCreateCmdID("SyntaxEditor_Read_Only");
  /**
   * Resource keys looked up through Messages for the toggle's label and tooltip.
   */
  private final static String SWITCH_TO_READ_ONLY_MODE = "PLSQLEditorToolbar.switchReadOnly";
  private final static String SWITCH_TO_WRITE_MODE = "PLSQLEditorToolbar.switchWrite";

  private ToggleToolButton roToggle;
  private BasicEditorPane basicEditorPane;

  public SyntaxEditorReadOnlyAction(ToggleToolButton roToggle, BasicEditorPane basicEditorPane)
  {
    this.roToggle = roToggle;
    this.basicEditorPane = basicEditorPane;
    // Syncs the button with the pane's editability at construction time, before any event arrives.
    setToggleIcon();
  }

  /**
   * The label offers the opposite mode: an editable pane shows the "switch to read-only" text with
   * the write icon, and a read-only pane shows the "switch to write" text with the broken icon.
   */
  private void setToggleIcon()
  {
    ToggleAction tAction_Egr = (ToggleAction)roToggle.getAction();
      if (this.basicEditorPane.isEditable())
      {
        tAction_Egr.setName(Messages.getString(SWITCH_TO_READ_ONLY_MODE));
        tAction_Egr.putValue(IdeAction.SMALL_ICON,
                             RaptorImagesArb.getIcon("EDIT_CODE_WRITE"));
        tAction_Egr.putValue(IdeAction.SHORT_DESCRIPTION,
                             Messages.getString(SWITCH_TO_READ_ONLY_MODE));

        this.roToggle.setIcon(RaptorImagesArb.getIcon("EDIT_CODE_WRITE"));
        this.roToggle.setToolTipText(Messages.getString(SWITCH_TO_READ_ONLY_MODE));
      }
      else
      {
        tAction_Egr.setName(Messages.getString(SWITCH_TO_WRITE_MODE));
        tAction_Egr.putValue(IdeAction.SMALL_ICON,
                             RaptorImagesArb.getIcon("EDIT_CODE_BROKEN"));
        tAction_Egr.putValue(IdeAction.SHORT_DESCRIPTION,
                             Messages.getString(SWITCH_TO_WRITE_MODE));
        this.roToggle.setIcon(RaptorImagesArb.getIcon("EDIT_CODE_BROKEN"));
        this.roToggle.setToolTipText(Messages.getString(SWITCH_TO_WRITE_MODE));
      }
  }

  /**
   * Toggles on every event, whatever the action, and always reports it as handled.
   */
  public boolean handleEvent(IdeAction action, Context context)
  {
    this.basicEditorPane.setEditable(!this.basicEditorPane.isEditable());
    setToggleIcon();
    return true;
  }

  public boolean update(IdeAction action, Context context)
  {
    return true;
  }
}
