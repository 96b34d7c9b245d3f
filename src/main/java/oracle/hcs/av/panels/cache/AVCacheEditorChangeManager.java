package oracle.hcs.av.panels.cache;

import oracle.hcs.av.model.cache.AbstractAVNavigatorCacheModelNode;

/*
 * Changes the behavior of analytic view editor depending on the role of
 * analytic view editor.
 */
public interface AVCacheEditorChangeManager {
  void showObjectEditorUpdates(AbstractAVNavigatorCacheModelNode clickedObj);
}
