/*
 * Acts as an IDE controller for the pin-editor command: it toggles whether the context's current
 * node is pinned in CalculatedMeasurePinningTracker. It also swaps the toggle button's icon to
 * match the new state and refreshes the toolbar's actions.
 */
package oracle.hcs.syntaxbuilder.editor;

import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.hcs.av.calcs.CalculatedMeasurePinningTracker;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleToolButton;
import oracle.ide.controls.Toolbar;
import oracle.ide.model.Node;
import oracle.ide.view.View;
import oracle.javatools.icons.OracleIcons;

public class SyntaxEditorPinActionController implements Controller
{
   /**
    * Looked up or registered once, when the class loads, under the "VE_Pin_Editor" name.
    */
   public static final int PIN_EDITOR_CMD_ID = Ide.findOrCreateCmdID("VE_Pin_Editor");
   private ToggleToolButton pinToggle;
   private Toolbar toolbar;

   public SyntaxEditorPinActionController(ToggleToolButton pinToggle, Toolbar toolbar)
   {
      this.pinToggle = pinToggle;
      this.toolbar = toolbar;
   }

   /**
    * Any other command returns false so that another controller can handle it. For an unpinned
    * node, the button gets the pinned icon and the node is pinned; for a pinned node, the button
    * gets the pin icon and the node is unpinned.
    */
   public boolean handleEvent(IdeAction idea, Context context)
   {
      if(idea.getCommandId() == PIN_EDITOR_CMD_ID)
      {
        Node currentNode = context.getNode();
        if(!CalculatedMeasurePinningTracker.isPinned(currentNode))
        {
          pinToggle.setIcon(RaptorImagesArb.getIcon("PINNED"));
          CalculatedMeasurePinningTracker.pinNode(currentNode);
        }
        else
        {
          pinToggle.setIcon(OracleIcons.getIcon("pin.png"));
          CalculatedMeasurePinningTracker.unpinNode(currentNode);
        }

        View.updateToolbarActions(this.toolbar);
        return true;
      }

      return false;
   }

   public boolean update(IdeAction idea, Context context)
   {
      return true;
   }
}
