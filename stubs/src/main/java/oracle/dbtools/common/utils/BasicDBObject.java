// Stand-in for SQL Developer's plain object reference used by DDL export: the object's name.
package oracle.dbtools.common.utils;

public class BasicDBObject {
    private final String objectName;

    public BasicDBObject(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectName() {
        return objectName;
    }
}
