package oracle.hcs.tree.xmleditor;

/**
 * Hides the node at the given path.
 */
public class NodeHide
{
  private String node;

  public NodeHide()
  {
  }

  public void setNode(String node)
  {
    this.node = node;
  }

  public String getNode()
  {
    return node;
  }
}
