/*
 * Adapts a JTree to the ItemPicker interface so that nodes can move between a SourceObjectTree and
 * a SelectionTree inside a SourceSelectionDialog. getSelectedItems and getAllSelectableItems wrap
 * nodes as ObjectSelection transferables and record nodes in toRemove; removeSelectedItems later
 * reloads those nodes and empties the list. addSelectedItems unwraps transferables and adds them
 * to whichever tree kind this picker holds. Double-clicks and drops move no data themselves; both
 * only fire the single registered action listener. In single-selection mode, a removal disables
 * moves and the next add enables them again.
 */
package oracle.hcs.util;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.bali.ewt.shuttle.ItemPicker;
import oracle.bali.share.event.ListenerManager;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.db.view.SynonymFolderNode;
import oracle.hcs.db.view.SynonymNode;
import oracle.hcs.db.view.TableFolderNode;
import oracle.hcs.db.view.TableNode;
import oracle.hcs.db.view.ViewFolderNode;
import oracle.hcs.db.view.ViewNode;

/**
 * Special ItemPicker for use in a JTree instead of a JList.
 * This is necessary since trees use paths to find nodes
 * and lists just use indices. Furthermore, transferring data for the two is
 * different as well.
 */
public class TreePicker
  implements ItemPicker, PropertyChangeListener {
  JTree tree;
  Component display = null;
  /**
   * Used to add columns for added sources and, on a drop, to look up the from and to pickers.
   */
  SourceSelectionDialog dialog;
  private ListenerManager m_manager = new ListenerManager();
  private ActionListener actionListener;
  /**
   * addSelectedItems asks each transferable for data in this flavor and casts the result to
   * DefaultMutableTreeNode.
   */
  DataFlavor nodeFlavor = new DataFlavor(DefaultMutableTreeNode.class, "Tree Node");
  private final DataFlavor[] flavors =
  { nodeFlavor };
  /**
   * Nodes whose subtrees removeSelectedItems reloads. Entries are added only if not already
   * present.
   */
  private List<TreeNode> toRemove = new ArrayList<TreeNode>();
  private boolean singleSelection = false;
  private boolean disableMove = false;

  public TreePicker(JTree tree, Component display, SourceSelectionDialog dialog) {
    this(tree, display, dialog, false);
  }

  public TreePicker(JTree tree, Component display,
                    SourceSelectionDialog dialog, boolean single) {
    this.tree = tree;
    this.display = display;
    this.dialog = dialog;
    this.singleSelection = single;
    // Tree property changes are passed on to this picker's listeners by propertyChange.
    tree.addPropertyChangeListener(this);
    tree.addMouseListener(new DoubleClickHandler());
    tree.setDragEnabled(true);
    tree.setTransferHandler(new DragAndDropHandler());
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    m_manager.addListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    m_manager.removeListener(l);
  }

  /**
   * Returns false while moves are disabled, or when the root is missing or has no children.
   */
  public boolean isSelectableItemPresent() {
    if (disableMove)
      return false;
    DefaultMutableTreeNode root =
      (DefaultMutableTreeNode)tree.getModel().getRoot();
    if (root == null)
      return false;
    return root.getChildCount() > 0;
  }

  /**
   * Returns true only when every selected path ends in a table, view or synonym node. One folder
   * or other node in the selection makes it false.
   */
  public boolean isItemSelected() {
    if (tree == null || tree.getSelectionPaths() == null)
      return false;
    else {
      if (disableMove)
        return false;
      TreePath[] paths = tree.getSelectionPaths();
      if (paths != null) {
        for (TreePath next : paths) {
          DefaultMutableTreeNode node =
            (DefaultMutableTreeNode)next.getLastPathComponent();
          if (node == null)
            return false;

          if (!(node instanceof TableNode || node instanceof ViewNode ||
                node instanceof SynonymNode))
            return false;

        }
        return true;
      } else
        return false;
    }
  }

  public void deselectAll() {
  }

  public boolean
  addInitialSelection(List<DefaultMutableTreeNode> initSelection) {
    // Only a SourceObjectTree with a non-empty list is filled. Nodes whose user object is not a
    // DatabaseSource are skipped, and single mode stops after the first node added. The result is
    // true even if no node qualified.
    if (!(tree instanceof SourceObjectTree) || initSelection == null ||
        initSelection.size() <= 0)
      return false;
    for (DefaultMutableTreeNode next : initSelection) {
      if (next.getUserObject() instanceof DatabaseSource) {
        dialog.addColumns((DatabaseSource)next.getUserObject());
        ((SourceObjectTree)tree).addNode(next);
        if (singleSelection)
          break;
      }
    }
    return true;
  }

  public boolean addSelectedItems(Transferable[] selectedItems) {
    DefaultMutableTreeNode node = null;
    List<DefaultMutableTreeNode> nodeList = new ArrayList();
    for (Transferable t : selectedItems) {

      try {
        node = (DefaultMutableTreeNode)t.getTransferData(nodeFlavor);
      } catch (UnsupportedFlavorException ufe) {
      } catch (IOException ie) {
      }

      nodeList.add(node);
    }
    // In the source tree, each node carrying a DatabaseSource contributes its columns to the
    // dialog and is added to the tree.
    if (tree instanceof SourceObjectTree) {
      for (DefaultMutableTreeNode next : nodeList) {
        if (next.getUserObject() instanceof DatabaseSource) {
          dialog.addColumns((DatabaseSource)next.getUserObject());
          ((SourceObjectTree)tree).addNode(next);

        }
      }
    }
    DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
    // In the selection tree, each node's owner and folder are expanded. The node is then removed
    // and added again so it appears once, and its new parent is reloaded so the view shows it.
    if (tree instanceof SelectionTree) {
      for (DefaultMutableTreeNode next : nodeList) {
        //Expand all parent nodes in selection tree
        SelectionTree selectionTree = (SelectionTree)tree;
        expandNodes(selectionTree, next);
          // Remove a node from the selection tree by finding the appropriate owner/source folder node.
        selectionTree.removeSelectionNode(next);
        // Add a node to the selection tree by finding the correct owner/source folder to insert under.
        selectionTree.addNode(next);
        model.reload(next.getParent());
      }
    }
    if (singleSelection)
      disableMove = false;
    return true;
  }

  /**
   * Expands the owner node and the matching folder under it; each is expanded only if it is
   * currently collapsed.
   */
  private void expandNodes(SelectionTree selectionTree,
                           DefaultMutableTreeNode next) {
    DefaultMutableTreeNode ownerNode =
      selectionTree.findOwnerNode(next, (TreeNode)tree.getModel().getRoot());
    if (ownerNode != null) {
      expandNode(ownerNode);
    }
      // If the ownerNode isn't null then the table folder node can be safely expanded.
    DefaultMutableTreeNode dmtn =
      ownerNode != null ? getDirectParentNode(ownerNode, next) : null;
    if (dmtn != null) {
      expandNode(dmtn);
    }

  }

  private void expandNode(DefaultMutableTreeNode node) {
    TreePath path = new TreePath(node.getPath());
    if (tree.isCollapsed(path)) {
      tree.expandPath(path);
    }
  }

  /**
   * Returns the first child of the owner whose folder type matches the node type: TableNode to
   * TableFolderNode, ViewNode to ViewFolderNode, SynonymNode to SynonymFolderNode. Returns null
   * for other node types or when no such folder exists.
   */
  private DefaultMutableTreeNode getDirectParentNode(DefaultMutableTreeNode ownerNode,
                                                     DefaultMutableTreeNode next) {
    for (int x = 0; x < ownerNode.getChildCount(); x++) {
      DefaultMutableTreeNode dnode =
        (DefaultMutableTreeNode)ownerNode.getChildAt(x);
      if (next instanceof TableNode && dnode instanceof TableFolderNode) {
        return dnode;
      } else if (next instanceof ViewNode && dnode instanceof ViewFolderNode) {
        return dnode;
      } else if (next instanceof SynonymNode &&
                 dnode instanceof SynonymFolderNode) {
        return dnode;
      }

    }
    return null;
  }

  /**
   * Relies on toRemove having been filled by getSelectedItems or getAllSelectableItems. In single
   * mode, further moves stay off until addSelectedItems runs.
   */
  public void removeSelectedItems() {
    DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
    for (TreeNode nextNode : toRemove)
      model.reload(nextNode);
    tree.clearSelection();
    toRemove.clear();
    if (singleSelection)
      disableMove = true;
  }

  public void removeAllSelectableItems() {
    DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
    model.reload();
    toRemove.clear();
  }

  /**
   * Depth-first walk that collects every table, view or synonym node at any depth, including any
   * below another such node. Unlike getSelectedItems, it records the node itself in toRemove
   * rather than its parent.
   */
  private void visitAllNodes(DefaultMutableTreeNode node,
                             List<ObjectSelection> list) {
    if (node instanceof TableNode || node instanceof ViewNode ||
        node instanceof SynonymNode) {
      list.add(new ObjectSelection(node));
      if (!toRemove.contains(node))
        toRemove.add(node);
    }
    if (node.getChildCount() > 0) {
      for (int x = 0; x < node.getChildCount(); x++) {
        DefaultMutableTreeNode nextChild =
          (DefaultMutableTreeNode)node.getChildAt(x);
        visitAllNodes(nextChild, list);
      }
    }

  }

  /**
   * Yields one transferable per selected path and records that node's parent in toRemove. In a
   * SelectionTree it also registers the node through addSelectionNode.
   */
  public Transferable[] getSelectedItems() {
    List<ObjectSelection> list = new ArrayList();
    TreePath[] paths = tree.getSelectionPaths();
    if (paths != null) {
      for (TreePath next : paths) {
        DefaultMutableTreeNode node =
          (DefaultMutableTreeNode)next.getLastPathComponent();
        if (node != null) {
          ObjectSelection obj = new ObjectSelection(node);
          list.add(obj);
          if (!toRemove.contains(node.getParent()))
            toRemove.add(node.getParent());
          if (tree instanceof SelectionTree) {
            ((SelectionTree)tree).addSelectionNode(node);
          }
        }
      }
    } else if (tree instanceof SourceObjectTree) { // just select the DatabaseSource node if folder is not expanded in Selection Tree
      DefaultMutableTreeNode currentSourceNode =
        (DefaultMutableTreeNode)tree.getModel().getRoot();
      if (currentSourceNode != null) {
        if (currentSourceNode.getChildCount() > 0) {
          currentSourceNode =
              (DefaultMutableTreeNode)currentSourceNode.getChildAt(0);
          list.add(new ObjectSelection(currentSourceNode));
          if (!toRemove.contains(currentSourceNode.getParent()))
            toRemove.add(currentSourceNode.getParent());
        }
      }
    }
    ObjectSelection[] transferables =
      new ObjectSelection[list.size()];
    list.toArray(transferables);
    return transferables;
  }

  public Transferable[] getAllSelectableItems() {
    List<ObjectSelection> list = new ArrayList();
    DefaultMutableTreeNode root =
      (DefaultMutableTreeNode)tree.getModel().getRoot();
    if (root != null)
      visitAllNodes(root, list);
    ObjectSelection[] transferables =
      new ObjectSelection[list.size()];
    list.toArray(transferables);
    return transferables;
  }

  public DataFlavor[] getSelectionDataFlavors() {
    return flavors;
  }

  /**
   * Accepts any flavors without checking them.
   */
  public boolean canAcceptFlavors(DataFlavor[] dataFlavor) {
    return true;
  }

  public Component getComponent() {
    if (display != null)
      return display;
    return tree;
  }

  public void disableMove() {
    disableMove = true;
  }

  /**
   * Forwards every tree property change as a "selection" event with this picker as source, keeping
   * the old and new values and dropping the original property name.
   */
  public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
    Enumeration listeners = m_manager.getListeners();
    if (listeners != null) {
      PropertyChangeEvent event =
        new PropertyChangeEvent(this, "selection",
                                propertyChangeEvent.getOldValue(),
                                propertyChangeEvent.getNewValue());
      while (listeners.hasMoreElements()) {
        PropertyChangeListener pcl =
          (PropertyChangeListener)listeners.nextElement();
        pcl.propertyChange(event);
      }

    }

  }

  public void addActionListener(ActionListener listener) {
    this.actionListener = listener;
  }

  public void removeActionListener(ActionListener l) {
  }

  /**
   * Any left-button click with a count of two or more fires the listener with this picker as
   * source.
   */
  class DoubleClickHandler extends MouseAdapter {
    public void mouseClicked(MouseEvent evt) {
      if (evt.getClickCount() >= 2 &&
          SwingUtilities.isLeftMouseButton(evt)) {
        actionListener.actionPerformed(new ActionEvent(TreePicker.this,
                                                       evt.getID(),
                                                       null,
                                                       evt.getModifiers()));
      }
    }

  }

  class DragAndDropHandler extends TransferHandler {
    public boolean canImport(TransferHandler.TransferSupport support) {
      // Accepts any transfer that offers the tree-node flavor.
      if (!support.isDataFlavorSupported(nodeFlavor)) {
        return false;
      }
      return true;
    }

    public int getSourceActions(JComponent c) {
      return TransferHandler.COPY_OR_MOVE;
    }

    public boolean importData(TransferHandler.TransferSupport support) {
      if (!support.isDrop()) {
        return false;
      }
      // The dropped data is never read. The drop picks the from picker for a SourceObjectTree or
      // the to picker for a SelectionTree, and fires the action listener with that picker as
      // source. For any other tree, picker stays null.
      JTree tree = (JTree)support.getComponent();
      TreePicker picker = null;
      if (tree instanceof SourceObjectTree)
        picker = dialog.getFromPicker();
      else if (tree instanceof SelectionTree)
        picker = dialog.getToPicker();
      ActionEvent evt =
        new ActionEvent(picker, MouseEvent.MOUSE_CLICKED, null,
                        InputEvent.BUTTON1_MASK);
      actionListener.actionPerformed(evt);
      return true;
    }

    protected Transferable createTransferable(JComponent c) {
      // Only the first selected item becomes the drag payload. Calling getSelectedItems here also
      // records parents in toRemove, just as a regular selection fetch does.
      return getSelectedItems()[0];
    }

  }
}
