// Stand-in for SQL Developer's object-action controller: the post-action callback would refresh the navigator; there is none here, so it only logs.
package oracle.dbtools.raptor.controls.sqldialog;

import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.DBObject;

public class ObjectActionController {
    public static Runnable getPostProcessCallback(ObjectAction action, DBObject dbObject) {
        return () -> Logger.getLogger(ObjectActionController.class.getName()).fine("navigator refresh (reload="
            + action.isReload() + ", parent=" + action.isReloadParent() + "): "
            + dbObject.getSchemaName() + "." + dbObject.getObjectName() + " " + dbObject.getObjectType());
    }
}
