// Stand-in for SQL Developer's navigator URL resolver: maps a schema object to its navigator URL.
package oracle.dbtools.raptor.navigator.db;

import java.net.URL;

import oracle.javatools.db.Database;
import oracle.javatools.db.SchemaObject;

public interface DBURLResolver {
    URL resolveSchemaObject(Database db, SchemaObject obj);
}
