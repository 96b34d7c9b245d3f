/*
 * Handles insert gestures on a node list. A double click, Enter or Ctrl+Right inserts the selected
 * node through the default action. A platform popup trigger selects the clicked node and shows a
 * menu with one insert action per mode. Every action looks up the node and TemplateHandler through
 * the GuiNodeSelector when it runs, and insertion failures are logged, not rethrown.
 */
package oracle.hcs.syntaxbuilder.shuttle;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.hcs.templates.templateview.TemplateData;

public class InputHandler extends MouseAdapter  {
    
    private static  final   Logger      LOG                 = Logger.getLogger(InputHandler.class.getName());
    /**
     * Modes offered in the popup, in the precedence order that the enabling loop in checkPopup
     * relies on.
     */
    private static final TemplateData.Mode[]   modes            = {TemplateData.Mode.REPLACE,    TemplateData.Mode.WRAP,   TemplateData.Mode.REPLACEALL};
    private static final KeyStroke[]    insertKeyStrokes = {KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_DOWN_MASK)};
    private final JPopupMenu        popupMenu;
    private final InsertAction[]    actions         = new InsertAction[3];
    /**
     * Carries no mode, so it calls the one-argument insertNode and leaves the choice of mode to
     * the handler.
     */
    private final InsertAction      defaultAction   = new InsertAction(null);
    private final GuiNodeSelector   selector;
    private static final String INSERT_NODE = "INSERT_NODE";

    public InputHandler( GuiNodeSelector  selector, ActionMap actionMap, InputMap inputMap) {
        this.selector = selector;
        popupMenu  = new JPopupMenu();
        for( int i=0; i < modes.length; i++) {
            actions[i] = new InsertAction(modes[i]);
            popupMenu.add(actions[i]);
        }
        for(KeyStroke stroke: insertKeyStrokes) {
            // Both keystrokes map to the same action key in the list's maps.
            inputMap.put(stroke, INSERT_NODE);
            actionMap.put(INSERT_NODE, defaultAction);
        }
    }
    
    @Override
    public void mouseClicked(MouseEvent event) {
        if( event.getClickCount() == 2) {
            selector.selectClickedNode(event);
            // Selecting first makes the default action work on the double-clicked row; the null
            // event is never read.
            defaultAction.actionPerformed(null);
        }
    }
    @Override
    public  void    mousePressed(MouseEvent event) {
        // Checked on both press and release, because platforms differ in which of the two events
        // is the popup trigger.
        checkPopup(event);
    }
    @Override
    public  void    mouseReleased(MouseEvent event) {
        checkPopup(event);
    }
    
    private void checkPopup(MouseEvent event) {
        if (event.isPopupTrigger()) {
            SpecTreeNode node = selector.selectClickedNode(event);
            if (node != null) {
                if( node.getTemplateHelper() != null) {
                    TemplateData.Mode[] modes = node.getTemplateHelper().availableModes(InputHandler.modes);
                    // modes contains all modes supported by this node and the
                    // base template sorted by precedence (lowest first)
                    // actions[] contains all possible actions sorted by
                    // precedence (lowest first) - make them synchronize
                    int mp=0, ap=0;
                    // Example: if availableModes returns {REPLACE, REPLACEALL}, REPLACE matches
                    // modes[0] and is enabled; WRAP does not match REPLACEALL and is disabled;
                    // REPLACEALL then matches modes[1] and is enabled. This works only when the
                    // returned modes keep the order of the static array.
                    for( ; ap<actions.length; ap++) {
                        if( mp < modes.length && actions[ap].buttons[0] == modes[mp]) {
                            mp++;
                            actions[ap].setEnabled(true);
                        } else
                            actions[ap].setEnabled(false);
                    }
                } else {
                    // Without a template helper, only REPLACE is offered.
                    actions[0].setEnabled(true);
                    actions[1].setEnabled(false);
                    actions[2].setEnabled(false);
                }
                popupMenu.show(event.getComponent(), event.getX(), event.getY());
            }
        }
    }
    
    
    
    private class InsertAction  extends AbstractAction {
        
        final TemplateData.Mode[]   buttons;
        
        InsertAction( TemplateData.Mode   button) {
            if( button != null) {
                // The mode's text becomes the popup menu label.
                this.putValue(Action.NAME, button.toString());
                buttons = new TemplateData.Mode[]{button};
            } else
                buttons = null;
        }
        
        @Override
        public  void    actionPerformed(ActionEvent  event) {
            SpecTreeNode     node     = selector.getSelectedNode();
            if( node == null)
                return;
            try {
                if( buttons != null) {
                    selector.getTemplateHandler().insertNode(node, buttons);
                } else
                    selector.getTemplateHandler().insertNode(node);
            } catch (Throwable ex) {
                LOG.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
        
    }
    
}
