// Stand-in for SQL Developer's navigator database element: a node whose navigator URL names connection, schema, type and object, plus a property map.
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.Node;

public class DatabaseElement extends Node {
    private final Map<String, Object> properties = new HashMap<>();

    public DatabaseElement() {
    }

    public DatabaseElement(URL url) {
        super(url);
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    public String getConnectionName() {
        return DBURLFormatHelper.getConnectionName(getURL());
    }

    public String getSchemaName() {
        return DBURLFormatHelper.getSchema(getURL());
    }

    public String getObjectType() {
        return DBURLFormatHelper.getType(getURL());
    }

    public String getObjectName() {
        return DBURLFormatHelper.getName(getURL());
    }

    @Override
    public Object getData() {
        return getObjectName();
    }

    @Override
    public String getShortLabel() {
        return getObjectName() != null ? getObjectName() : String.valueOf(getObjectType());
    }
}
