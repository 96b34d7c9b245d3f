package oracle.hcs.tree.xmleditor;

/**
 * Shows the node at the given path with another label.
 */
public class NodeLabel
{
  private String node;
  private String label;

  public NodeLabel()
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

  public void setLabel(String label)
  {
    this.label = label;
  }

  public String getLabel()
  {
    return label;
  }
}
