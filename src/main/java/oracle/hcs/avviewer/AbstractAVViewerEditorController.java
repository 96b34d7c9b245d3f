package oracle.hcs.avviewer;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

public abstract class AbstractAVViewerEditorController implements Controller {
    /**
     * Whether the command is enabled or not
     *
     */
    public boolean update(IdeAction ideAction, Context context) {
      return false;
    }
}
