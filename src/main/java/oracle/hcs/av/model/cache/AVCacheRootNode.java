package oracle.hcs.av.model.cache;

/**
 * This is a dummy object used as the root node for the cache model.
 */
public class AVCacheRootNode extends AbstractAVNavigatorCacheModelNode
{
  
  /**
   * Root of the cache model tree, typed ROOT_NODE_TYPE.
   */
  public AVCacheRootNode(Object userObject)
  {
    super(ROOT_NODE_TYPE, userObject);
  }

}
