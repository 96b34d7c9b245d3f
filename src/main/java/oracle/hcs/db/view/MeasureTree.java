/*
 * Shows an analytic view and its stored and calculated measures as a tree of check boxes, and
 * answers questions about which nodes are checked. The constructor hands the tree to a
 * CheckTreeManager, which holds the check state. The selection queries read that manager's
 * selection model while walking the DefaultMutableTreeNode hierarchy recursively. init replaces
 * the model's root with a hidden root named "root" that holds one analytic-view node, whose
 * children are measure nodes. Listener registration and the enabled state are passed to the
 * manager as well as to the tree.
 */
package oracle.hcs.db.view;

import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.hcs.HCSImagesArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.tree.view.CheckTreeManager;
import oracle.hcs.tree.view.JTree2;
import oracle.hcs.tree.view.NodeIcon;

public class MeasureTree extends JTree2
{
    /**
     * Holds the check-box state; it is assigned in initUI, so it stays null until the superclass
     * constructor has finished.
     */
    private CheckTreeManager checkTreeManager;

    public MeasureTree()
    {
        initUI();
    }
    

    public void setSelectedAll(boolean selected)
    {
        checkTreeManager.setSelectedAll(selected);
    }
    
    public void selectMeasureNode(String folderName, String measureName)
    {
        // The name array follows the path from the hidden root that init builds, whose user object
        // is the string root, then the folder name, then the measure name.
        TreePath tp = this.findByName(this, new String[] { "root", folderName, measureName });
        checkTreeManager.setSelected(tp, true);
    }
    
    /**
     * Returns false when the root is null or is not a DefaultMutableTreeNode.
     */
    public boolean isSelected(Object userObject)
    {
        if (getModel().getRoot() instanceof DefaultMutableTreeNode)
        {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
            return isNodeSelected(root, userObject);
        }
 
        return false;
    }
    
    /**
     * Searches depth-first. A node whose user object equals the target returns its own check
     * state, and its subtree is not searched. Otherwise the children are tried in order and the
     * first true wins, so if any duplicate that is reached is selected, the answer is true.
     * Children that are not DefaultMutableTreeNode are skipped.
     */
    private boolean isNodeSelected(DefaultMutableTreeNode node, Object userObject)
    {
        Object currentUserObject = node.getUserObject();
        if (currentUserObject != null && currentUserObject.equals(userObject))
        {
            TreePath tp = getPath(node);
            return checkTreeManager.getSelectionModel().isPathSelected(tp, true);
        }
        
        for (int i = 0; i < node.getChildCount(); i++)
        {
            if (node.getChildAt(i) instanceof DefaultMutableTreeNode)
            {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
                if (isNodeSelected(child, userObject))
                {
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * True only when every reachable node is checked, the hidden root included; a null or foreign
     * root counts as fully selected.
     */
    public boolean isFullySelected()
    {
        if (getModel().getRoot() instanceof DefaultMutableTreeNode)
        {
           DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
           return isNodeFullySelected(root);
        }
 
        return true;
    }

    /**
     * Stops at the first unchecked node, so the result is false as soon as the node or any
     * descendant is not selected; a leaf needs only its own check.
     */
    private boolean isNodeFullySelected(DefaultMutableTreeNode node)
    {
        // check current node
        TreePath tp = getPath(node);
        boolean selected = checkTreeManager.getSelectionModel().isPathSelected(tp, true);
        if (!selected)
            return false;
        
        for (int i = 0; i < node.getChildCount(); i++)
        {
            if (node.getChildAt(i) instanceof DefaultMutableTreeNode)
            {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
                if (!isNodeFullySelected(child))
                    return false;
            }
        }
        
        return true;
    }

    /**
     * Does nothing unless the model is a DefaultTreeModel; setting a new root replaces the whole
     * earlier tree.
     */
    public void init(AnalyticView analyticView)
    {
        if (getModel() instanceof DefaultTreeModel)
        {
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
            root.add(getMeasureTree(analyticView));
            DefaultTreeModel model = (DefaultTreeModel) getModel();
            model.setRoot(root);
        }
    }


    /**
     * Gives the analytic-view node one child per measure, in the order
     * getStoredAndCalculatedMeasures returns them.
     */
    private DefaultMutableTreeNode getMeasureTree(AnalyticView analyticView)
    {
        DefaultMutableTreeNode rootAV = new AVNode(analyticView);
        
        for (AVBaseMeasure measure : analyticView.getStoredAndCalculatedMeasures())
            rootAV.add(new MeasureNode(measure));
        
        return rootAV;
    }
    

    private void initUI()
    {
        // The string root stays hidden, and the handles let the analytic-view node be expanded
        // from the top level.
        this.setRootVisible(false);
        this.setShowsRootHandles(true);

        // Chooses the icon from the runtime class of the object passed in: the analytic-view icon
        // for an AVNode, the measure icon for a MeasureNode, and null for anything else. The
        // disabled icon is the same.
        NodeIcon showCheckSelectedNodeIcon = new NodeIcon() {
            @Override
            public Icon getIcon(Object userObject)
            {
                if (userObject instanceof AVNode)
                    return HCSImagesArb.getIcon("AV_ICON");
                else if (userObject instanceof MeasureNode)
                    return HCSImagesArb.getIcon("MEASURE_ICON");
                return null;
            }
            
            public Icon getDisabledIcon(Object userObject)
            {
                if (userObject instanceof AVNode)
                    return HCSImagesArb.getIcon("AV_ICON");
                else if (userObject instanceof MeasureNode)
                    return HCSImagesArb.getIcon("MEASURE_ICON");
                
                return null;
            }
        };
        checkTreeManager = new CheckTreeManager(this, showCheckSelectedNodeIcon);
    }
    

    
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        super.addPropertyChangeListener(listener);
        // A call that arrives before initUI has assigned the manager, such as one from the
        // superclass constructor, registers only with the tree itself.
        if (checkTreeManager != null)
            checkTreeManager.addPropertyChangeListener(listener);
    }


    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        super.removePropertyChangeListener(listener);
        checkTreeManager.removePropertyChangeListener(listener);
    }
    
    
    /**
     * Clears only the manager's listeners; listeners that were added to the tree through super
     * stay registered.
     */
    public void removeAllPropertyChangeListeners()
    {
        checkTreeManager.removeAllPropertyChangeListeners();
    }


    public void enablePropertyChangeListeners(boolean v)
    {
        // Turns only the manager's notifications on or off; the tree's own listeners are not
        // affected.
        checkTreeManager.enablePropertyChangeListeners(v);
    }
    

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // Keeps the check boxes enabled or disabled in step with the tree.
        checkTreeManager.setEnabled(enabled);
    }
}
