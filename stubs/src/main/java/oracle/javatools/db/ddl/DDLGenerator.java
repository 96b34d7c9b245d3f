// Stand-in for SQL Developer's DDL generator interface: turns a difference between object versions into statements.
package oracle.javatools.db.ddl;

import oracle.javatools.db.diff.Difference;

public interface DDLGenerator {
  DDL getUpdateDDL(DDLOptions options, Difference difference) throws UnsupportedDDLException;
}
