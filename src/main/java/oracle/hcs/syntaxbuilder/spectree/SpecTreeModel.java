/*
 * Builds each parent's visible children as a new array on every call, leaving out nodes whose type
 * is "default". getChild, getChildCount and getIndexOfChild all index into that array, so their
 * indexes agree with each other but not with the node's own child indexes.
 */
package oracle.hcs.syntaxbuilder.spectree;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;

/**
 * Tree model over {@link SpecTreeNode}s. Children of type "default" are hidden,
 * and unless leaves are shown, a node whose children are all leaves is itself
 * treated as a leaf.
 */
public class SpecTreeModel extends DefaultTreeModel {

  protected boolean showLeaves;

  public SpecTreeModel(final TreeNode root, final boolean askAllowsChildren, final boolean argShowLeaves) {
    super(root, askAllowsChildren);
    this.showLeaves = argShowLeaves;
  }

  @Override
  public boolean isLeaf(final Object nodeArg) {
    if (!(nodeArg instanceof SpecTreeNode)) {
      return super.isLeaf(nodeArg);
    }
    final SpecTreeNode node = (SpecTreeNode) nodeArg;
    // Checks the flag only, without calling children(), so asking whether a node is a leaf does
    // not trigger a lazy load.
    if (node.isLazy()) {
      return false;
    }

    if (showLeaves) {
      return super.isLeaf(node);
    }
    if (super.isLeaf(node)) {
      return true;
    }
    // Hidden "default" children count here too. Example: when showLeaves is false, a node whose
    // children are all leaves is reported as a leaf.
    final Enumeration<?> children = node.children();
    while (children.hasMoreElements()) {
      final SpecTreeNode child = (SpecTreeNode) children.nextElement();
      if (!child.isLeaf()) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int getIndexOfChild(final Object parentArg, final Object childArg) {
    if (parentArg == null || childArg == null) {
      return -1;
    }
    final SpecTreeNode[] children = getSpecTreeNodes(parentArg);
    for (int index = 0; index < children.length; index++) {
      // Returns -1 when the child is hidden or is not under this parent.
      if (children[index].equals(childArg)) {
        return index;
      }
    }
    return -1;
  }

  @Override
  public Object getChild(final Object parent, final int index) {
    // An index at or beyond the visible count throws ArrayIndexOutOfBoundsException.
    return getSpecTreeNodes(parent)[index];
  }

  @Override
  public int getChildCount(final Object parent) {
    final Object[] children = getSpecTreeNodes(parent);
    return children.length;
  }

  private SpecTreeNode[] getSpecTreeNodes(final Object parentArg) {
    final SpecTreeNode parent = (SpecTreeNode) parentArg;
    final List<SpecTreeNode> childrenList = new ArrayList<>();

    final Enumeration<?> children = parent.children();
    while (children.hasMoreElements()) {
      final SpecTreeNode node = (SpecTreeNode) children.nextElement();
      // The match ignores case. Example: children typed "expr", "Default" and "expr" give two
      // visible children, and the third node sits at index 1.
      if (!node.getType().equalsIgnoreCase("default")) {
        childrenList.add(node);
      }
    }
    return childrenList.toArray(new SpecTreeNode[childrenList.size()]);
  }
}
