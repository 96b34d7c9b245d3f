package oracle.hcs.av.panels.cache;

import oracle.hcs.av.model.cache.AbstractAVNavigatorCacheModelNode;

//---------------------------------------------------------------------------
//
//    <p>A simple interface to support push-style communication from the
//       navigator panel to interested components.
//    
//---------------------------------------------------------------------------
public interface NavigatorCacheSelectionChangeHandler
{

  //---------------------------------------------------------------------------
  // NavigatorCacheSelectionChangeHandler.navigatorNodeChanged()
  //
  // <p>Will fire when nodes in the navigator panel are selected by the user.
  //
  // @param node
  //
  //---------------------------------------------------------------------------  
  public void navigatorNodeChanged(AbstractAVNavigatorCacheModelNode node);
  
}
