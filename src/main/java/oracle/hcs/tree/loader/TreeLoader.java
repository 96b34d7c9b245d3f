package oracle.hcs.tree.loader;

import oracle.hcs.tree.model.Tree;

public abstract class TreeLoader
{
  private Tree tree; // tree for holding nodes
  private volatile boolean stopLoadingData; // Flag indicating whether data loading should be stopped.
  private volatile boolean loading; // Flag indicating whether data is being loaded.
  private volatile int finishedLoadingAtDepth; // Record the depth at which data loading was finished.

  public TreeLoader(Tree tree)
  {
    this.tree = tree;
    this.finishedLoadingAtDepth = -1;
    this.stopLoadingData = false;
  }

  public Tree getTree()
  {
    return tree;
  }

  public boolean isLoading()
  {
    return loading;
  }

  public void setLoadingState(boolean state)
  {
    this.loading = state;
  }

  public void setFinishedLoadingDepth(int depth)
  {
    this.finishedLoadingAtDepth = depth;
  }

  public void setStopLoadingData(boolean state)
  {
    this.stopLoadingData = state;
  }

  public boolean isStopLoadingData()
  {
    return this.stopLoadingData;
  }

  public void loadData()
    throws Exception
  {}

  public void loadChildren(Object userObject)
  {}

  public int getFinishedLoadingAtDepth()
  {
    return finishedLoadingAtDepth;
  }

  public void changeDisplayColumn(int column)
  {
  }
}
