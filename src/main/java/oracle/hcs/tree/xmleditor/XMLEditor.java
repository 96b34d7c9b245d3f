package oracle.hcs.tree.xmleditor;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules for showing an XML document as a tree: folded, hidden and relabelled nodes.
 */
public class XMLEditor
{
  private List<NodeFold> nodeFolds = new ArrayList<NodeFold>();
  private List<NodeHide> nodeHides = new ArrayList<NodeHide>();
  private List<NodeLabel> nodeLabels = new ArrayList<NodeLabel>();

  public XMLEditor()
  {
  }

  public void addNodeFold(NodeFold nodeFold)
  {
    nodeFolds.add(nodeFold);
  }

  public List<NodeFold> getNodeFolds()
  {
    return nodeFolds;
  }

  public void addNodeHide(NodeHide nodeHide)
  {
    nodeHides.add(nodeHide);
  }

  public List<NodeHide> getNodeHides()
  {
    return nodeHides;
  }

  public void addNodeLabel(NodeLabel nodeLabel)
  {
    nodeLabels.add(nodeLabel);
  }

  public List<NodeLabel> getNodeLabels()
  {
    return nodeLabels;
  }
}
