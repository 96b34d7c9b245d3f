/*
 * Supplies a dialog title and the XML query key for compiling one HCS object.
 */
package oracle.hcs.actions;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;

/**
 * Helper for compiling HCS objects.
 */
public class CompileHelper extends XMLQueryBasedActionHelper {
    private static final String COMPILE_OBJECT_SQL = "compileObject";

    public CompileHelper() {
        super();
    }

    public CompileHelper(DBObject node) {
        super(node);
    }

    @Override
    public String getTitle() {
        DBObject obj = getDBObject();
        String objName = obj.getObjectName();
        // The title joins the owner and the provider's external name with a dot, for example S.X
        // when the owner is S and the external name is X.
        String extName = getProvider().getExternalName(objName);
        String owner = getDBObject().getSchemaName();
        return HCSArb.format("COMPILE_DIALOG_TITLE",
                             owner + "." + extName);
    }

    @Override
    protected String getQueryName() {
        return COMPILE_OBJECT_SQL;
    }
}
