// Stand-in for SQL Developer's export handler base: a subclass names its query file, query keys and header per object type.
package oracle.dbtools.common.ddl.oracle;

import oracle.dbtools.common.utils.BasicDBObject;

public abstract class OracleObjectDDL {

    protected abstract String getDDLHeader(BasicDBObject object);

    protected abstract String getQueryFile();

    protected abstract String getQueryKey(String name);

    protected String getHeader(String typeLabel, String objectName) {
        return "-- DDL for " + typeLabel + " " + objectName + "\n";
    }
}
