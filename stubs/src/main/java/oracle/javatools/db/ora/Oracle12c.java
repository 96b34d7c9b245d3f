// Stand-in for SQL Developer's Oracle 12c database class: the provider class editors are registered for.
package oracle.javatools.db.ora;

public class Oracle12c extends OracleDatabaseImpl {
  public Oracle12c(String connectionName) {
    super(connectionName);
  }
}
