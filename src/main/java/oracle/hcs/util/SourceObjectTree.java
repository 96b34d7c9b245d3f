package oracle.hcs.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import oracle.hcs.db.source.Column;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.db.view.ColumnNode;
import oracle.hcs.tree.view.JTree2;

/**
 * Class for holding and displaying the contents of the selected list.
 * This implementation shows all the (top-level-only) node objects in the
 * form of a simple database source object type (table, view, synonym)
 * and icon and name of the objects.
 *
 * <p>This class uses a DatabaseObjectRenderer to display the
 * nodes items.
 */
public class SourceObjectTree extends JTree2 {

  /**
   * List of what to display
   */
  protected List<TableDisplay> tableDisplay = new ArrayList<TableDisplay>();

  /**
   * Constructs the tree
   */
  public SourceObjectTree()
  {
    super();
    // Column children are attached by default; remove(TableDisplay.COLUMNS) turns that off for
    // nodes added later.
    tableDisplay.add(TableDisplay.COLUMNS);
    initUI();
  }

  public SourceObjectTree(TreeNode root)
  {
    super(root);
    tableDisplay.add(TableDisplay.COLUMNS);
    initUI();
  }

  public void remove(TableDisplay display) {
    tableDisplay.remove(display);
  }

  /**
   * Adds a node to the tree and populates the columns child
   * @param node
   */
  public void addNode(DefaultMutableTreeNode node) {
    DefaultMutableTreeNode parent;
    // ensure that the top node allows children
    node.setAllowsChildren(true);
    // A node equal to a direct child of the root is neither repopulated nor added a second time.
    if (!isNodeChild(node)) {
      // The node's user object must be a DatabaseSource, or this cast throws.
      DatabaseSource table = (DatabaseSource)node.getUserObject();
      if (this.tableDisplay.contains(TableDisplay.COLUMNS)) {
        // add columnNode
        Column[] columns = table.getColumns();
        // Columns are attached only to a node with no children yet, so a node that already carries
        // column nodes gets no duplicates.
        if (columns != null && node.getChildCount() < 1) {
          for (int i = 0; i < columns.length; i++) {
            node.add(new ColumnNode(columns[i]));
          }
        }
      }
      // add node to the tree
      TreeModel treeModel = getModel();
      // With any other model type the node is not added at all.
      if (treeModel instanceof DefaultTreeModel) {
        // An empty model gets a fresh root, which stays hidden because initUI turns root display
        // off.
        if (((DefaultTreeModel)treeModel).getRoot() == null) {
          parent = new DefaultMutableTreeNode("root");
        } else {
          parent = (DefaultMutableTreeNode)((DefaultTreeModel)treeModel).getRoot();
        }
        parent.add(node);
        ((DefaultTreeModel)treeModel).setRoot(parent);
      }
    }
  }

  /**
   * Returns true if the node is already a child of the tree root
   * @param node
   * @return
   */
  protected boolean isNodeChild(DefaultMutableTreeNode node) {
    if (treeModel instanceof DefaultTreeModel) {
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)((DefaultTreeModel)treeModel).getRoot();
      if (root != null) {
        for (int i = 0; i < root.getChildCount(); i++) {
          if (root.getChildAt(i).equals(node))
            return true;
        }
      }
      return false;
    }
    return false;
  }

  /**
   * Returns a List of DatabaseSourceObjects
   */
  public List<DatabaseSource> getList() {
    List sources = new ArrayList();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();
    // Null here means there is no root, while a root without children gives an empty list, so
    // callers must handle both.
    if (root == null) { // root is null, no data selected
      return null;
    }
    Enumeration enumList = root.children();
    while (enumList.hasMoreElements()) {
      Object listElement = ((DefaultMutableTreeNode)enumList.nextElement()).getUserObject();
      // Children without a user object are left out of the list.
      if (listElement != null) {
        sources.add((DatabaseSource)listElement);
      }
    }
    return sources;
  }

  /**
   * Initializes JTree for viewing
   */
  protected void initUI() {
    setRootVisible(false);
    setShowsRootHandles(true);
    setCellRenderer(new DatabaseObjectRenderer());
  }
}
