package oracle.hcs.av.panels.cache;

import oracle.hcs.av.model.cache.AbstractAVNavigatorCacheModelNode;

/*
 * Controller used to control all panels that are a part of analytic view cache table.
 */
public class AVCacheController {
  private AVCacheEditorChangeManager editorChangeManager;

  public AVCacheController(AVCacheEditorChangeManager editorChangeManager) {
    this.editorChangeManager = editorChangeManager;
  }

  public void update(AbstractAVNavigatorCacheModelNode object) {
    editorChangeManager.showObjectEditorUpdates(object);

  }
}
