/*
 * Shows the templates of a template list as a tree with a hidden root, filled by each group view
 * adding its nodes. After building, every row is expanded and row 2 is selected and opened for
 * editing once Swing is idle. Selecting a node publishes that node's actions. Adding or removing a
 * child rebuilds the parent's structure in the model and then moves selection and editing to the
 * new node or to a neighbour, always on a later event-queue turn.
 */
package oracle.hcs.templates.templateview;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TemplateJTree extends AbstractTemplateJTree{
    private static final Logger LOG = Logger.getLogger(TemplateGroupHyperView.class.getName());
    private TemplateNodeRenderer treeRenderer;
    
    public TemplateJTree(TemplateListHyperView templateListHyperView) {
        setShowsRootHandles(true);
        setRootVisible(false);
        treeRenderer = new TemplateNodeRenderer(this);
        treeRenderer.setupTreeRendering();
        // Registers the tree with the list view before the group views add their nodes.
        templateListHyperView.setTemplateTree(this);

        try {
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
            for (TemplateGroupHyperView tghv: templateListHyperView.getTemplateGroupHyperViews()) {
                tghv.addTemplateNodes(root);
            }

            // The model is set only if node creation succeeds; after an SQL or IO failure it is
            // just logged and the tree keeps its default model.
            setModel(new DefaultTreeModel(root));
        } catch (SQLException e) {
            LOG.log(Level.SEVERE, "Create Nodes", e);
        } catch (IOException e) {
            LOG.log(Level.SEVERE, "Create Nodes", e);
        }

        // getRowCount is re-read each pass, so rows revealed by expanding a parent are expanded
        // too, opening every level.
        for (int i = 0; i < getRowCount(); i++)
          expandRow(i);
        // Select the row at index 2 once the tree is shown.
        SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    TreePath path = TemplateJTree.this.getPathForRow(2);
                    TemplateJTree.this.setSelectionPath(path);
                    //activate the edit for the selection
                    TemplateJTree.this.startEditingAtPath(path);
                }
            });

    }
    
    /**
     * Only TemplateViewNode entries carry actions; any other node clears them with an empty list.
     */
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getPath();
        Object lpc = path.getLastPathComponent();
  
        if (lpc instanceof TemplateViewNode) {
            TemplateViewNode tvn = (TemplateViewNode)lpc;
            setActions(tvn.getActions());
        }      else {
        setActions(Collections.emptyList());
        }
    }
    
    public void addChild(DefaultMutableTreeNode parent, BaseTemplateHyperView child) {
        TemplateViewNode newTVN = new TemplateViewNode(child);
        parent.add(newTVN);
        if (getModel() instanceof DefaultTreeModel) {
            DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
            // Tells the model the parent's children changed so the view picks up the new node
            // before its path is selected.
            treeModel.nodeStructureChanged(parent);
            final TreePath editTP = getPath(newTVN);
            startEditOnPath(editTP);
        }
    }
  
    /**
     * Finds the node for child by identity, remembering its next sibling, else its previous one,
     * else the parent, so selection can move there after removal.
     */
    public void removeChild(DefaultMutableTreeNode parent, BaseTemplateHyperView child) {
        DefaultMutableTreeNode nearbyTVN = null;
        for (int i=0; i< parent.getChildCount(); i++) {
            TreeNode tn = parent.getChildAt(i);
            nearbyTVN = ((DefaultMutableTreeNode)tn).getNextSibling();
            if( nearbyTVN ==null ){
                nearbyTVN = ((DefaultMutableTreeNode)tn).getPreviousSibling();
                if (nearbyTVN == null) nearbyTVN = parent;
            }
            TemplateViewNode tvn = (TemplateViewNode)tn;                    
            // Reference comparison: only the node wrapping this exact view is removed, and the
            // loop stops at the first match.
            if (tvn.getBaseTemplateHyperView() == child) {
                parent.remove(tvn);
            break;
            }
        }
    
        if (getModel() instanceof DefaultTreeModel) {
            DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
            treeModel.nodeStructureChanged(parent);
            // nearbyTVN stays null only when the parent has no children, and then no editing is
            // started.
            if(nearbyTVN != null){
                startEditOnPath(getPath(nearbyTVN));
            }
        }
    }    
    
    /**
     * Hands layout and display updates to the renderer set up in the constructor.
     */
    public void refresh(){
        treeRenderer.adjustTreeDisplay();
        }        
    
    /**
     * Deferred to the event queue so that selection and editing happen after the model changes
     * above have been processed.
     */
    private  void startEditOnPath(final TreePath path) {
        SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    TemplateJTree.this.setSelectionPath(path);
                    //activate the edit for the selection
                    TemplateJTree.this.startEditingAtPath(path);
                }
            });
    }
}
