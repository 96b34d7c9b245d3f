package oracle.hcs.templates.templateview;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.hcs.tree.view.JTree2;
import oracle.hcs.util.HyperParamActionListener;

public abstract class AbstractTemplateJTree extends JTree2 {

  /**
   * If set to true do not fire and event when only parameter is selected.
   * Parameter must be directly selected by mouse click on hyperlink
   */
  private boolean directSelection = true; 

  public AbstractTemplateJTree() {
    super();
  }

  public AbstractTemplateJTree(TreeModel treemodel) {
    super(treemodel);
  }

  public void setAllowDirectParameterSelection(boolean directselection) {
    directSelection = directselection;
  }

  /**
   * With direct selection on, a click only acts when it lands on a HyperParamActionListener inside
   * the clicked node's panel. Clicks outside any row, on other node types, or on a node with no
   * panel are ignored.
   */
  protected void mouseClicked(MouseEvent mouseevent) {
    if (directSelection) {
      //find if mouse click has any effect ie if it is on a hyperlink
      TreePath treepath = getPathForLocation(mouseevent.getX(), mouseevent.getY());
      if (treepath == null) {
        return;
      }
      Object treenode = treepath.getLastPathComponent();
      
      if (!(treenode instanceof TemplateNode))
        return;
        
      final TemplateNode node = (TemplateNode)treenode;
      // A TemplateNode's component must be a JPanel or null, because the cast fails otherwise.
      JPanel paramPanel = (JPanel)node.getComponent();

      if(paramPanel == null) return;

      // The event is in tree coordinates, so it is converted into the panel's coordinates for
      // getComponentAt to find the child under the pointer.
      MouseEvent mouseEvent2 = SwingUtilities.convertMouseEvent(mouseevent.getComponent(), mouseevent, paramPanel);
      Component control = paramPanel.getComponentAt(mouseEvent2.getX(), mouseEvent2.getY());
      if(control == null) return;
      if(!(control instanceof HyperParamActionListener)) return;
      final HyperParamActionListener al = (HyperParamActionListener)control;
      // The action runs after this mouse event has finished being handled, on the event thread.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          al.actionPerformed();
        }
      });
    }
  }
}
