package oracle.hcs.av.model.cache;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Swing tree node tagged with one of three type strings, so root, measure-group and level-group
 * nodes can be told apart. The type is fixed at construction.
 */
public abstract class AbstractAVNavigatorCacheModelNode extends DefaultMutableTreeNode
{
  public static final String ROOT_NODE_TYPE = "rootNodeType";
  public static final String MEASURE_GROUP_NODE_TYPE = "MeasureGroupNodeType";
  public static final String LEVELS_NODE_TYPE = "LevelsNodeType";
  private String modelNodeType;

  public AbstractAVNavigatorCacheModelNode(String modelNodeType, Object userObject)
  {
    super(userObject);
    this.modelNodeType = modelNodeType;
  }

  /**
   * This method is used to get the model node type.
   * @return returns the model node type.
   */
  public String getModelNodeType()
  {
    return modelNodeType;
  }

}
