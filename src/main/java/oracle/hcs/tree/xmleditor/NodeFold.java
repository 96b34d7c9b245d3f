package oracle.hcs.tree.xmleditor;

/**
 * Folds the node at the given path (usually an attribute) into the node at path "to".
 */
public class NodeFold
{
  private String node;
  private String to;

  public NodeFold()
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

  public void setTo(String to)
  {
    this.to = to;
  }

  public String getTo()
  {
    return to;
  }
}
