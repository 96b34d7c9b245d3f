/*
 * Builds a tree one level at a time. load attaches each new node under the node found one depth up
 * by its parent key, so parents must be loaded before their children. If there is no parent key,
 * or no node is found for it, the new node becomes a root. changeDisplayColumn rewrites data slot
 * 1 of every node from the caption, description or unique-name slot.
 */
package oracle.hcs.tree.loader;

import java.util.List;

import oracle.hcs.tree.model.DefaultNode;
import oracle.hcs.tree.model.HierarchyNodeData;
import oracle.hcs.tree.model.Node;
import oracle.hcs.tree.model.Tree;

public class TreeLoaderBreadthFirst extends TreeLoader
{
  public TreeLoaderBreadthFirst(Tree tree)
  {
    super(tree);
  }

  final int MEMBER_CAPTION = 2;
  final int MEMBER_DESCRIPTION = 3;
  final int MEMBER_UNIQUE_NAME = 4;

  public Node load(HierarchyNodeData nodeData, Object userObject, int depth)
  {
    Node parent = null;
    if(nodeData.parent != null)
    {
      parent = getTree().findNode(nodeData.parent, depth - 1);
    }
    DefaultNode node = new DefaultNode(getTree(), parent, userObject);
    if(parent == null)
    {
      getTree().addRoot(node);
    }
    return node;
  }

  public void changeDisplayColumn(int column)
  {
    for(Node node : getTree().getRoots())
    {
      switch (column)
      {
      // Column 1 picks the description and 2 the unique name; any other value, including 0, falls
      // back to the caption.
      case 1:
        traverse(node, MEMBER_DESCRIPTION);
        break;
      case 2:
        traverse(node, MEMBER_UNIQUE_NAME);
        break;
      default:
        traverse(node, MEMBER_CAPTION);
      }
    }
  }

  private void traverse(Node node, int member)
  {
    if(node != null)
    {
      HierarchyNodeData hierarchyNodeData = (HierarchyNodeData)node.getUserObject();
      // Only slot 1 is overwritten, so the source slots stay intact and later column switches
      // still find their values.
      hierarchyNodeData.setData(1, hierarchyNodeData.getData(member));
      for(Node childDefaultNode : (List<Node>)node.getChildren())
      {
        traverse(childDefaultNode, member);
      }
    }
  }
}
