/*
 * Supplies the query name and the dialog title for dropping one object, while
 * XMLQueryBasedActionHelper does the execution.
 */
package oracle.hcs.actions;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;

/**
 * Helper class to assist with not data driven dropping objects of various types
 *
 */
public class DropHelper extends XMLQueryBasedActionHelper{
    private static final String DROP_OBJECT_SQL = "dropObject";

    public DropHelper() {
        super();
    }

    public DropHelper(DBObject dbObject) {
        super(dbObject);
    }

    @Override
    public String getTitle() {
        String objectName = getDBObject().getObjectName();
        // Converts the stored object name to its external form for display.
        String cName =  getProvider().getExternalName(objectName);
        return HCSArb.format("DROP_DIALOG_TITLE", getDBObject().getSchemaName() + "." + cName);
    }

    @Override
    protected String getQueryName() {
        return DROP_OBJECT_SQL;
    }
    
   
}
