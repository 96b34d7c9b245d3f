// Stand-in for SQL Developer's offline DDL-generation database marker interface.
package oracle.javatools.db.ddl;

import oracle.javatools.db.DBObjectProvider;

public interface DDLDatabase extends DBObjectProvider {
}
