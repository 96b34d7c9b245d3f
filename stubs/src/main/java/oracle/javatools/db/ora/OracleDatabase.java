// Stand-in for SQL Developer's Oracle database interface.
package oracle.javatools.db.ora;

import oracle.javatools.db.Database;

public interface OracleDatabase extends Database {
}
