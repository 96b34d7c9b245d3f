// Stand-in for SQL Developer's object transaction: collects updates, gives their difference; commit runs their DDL.
package oracle.javatools.db.refactoring;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.diff.Difference;

public class DBObjectTransaction {
  private final DBObjectProvider provider;
  private final List<Object> parameters = new ArrayList<>();
  private final List<Object[]> updates = new ArrayList<>();
  private final List<Difference> listDifferences = new ArrayList<>();
  private boolean cascade;
  private boolean replace;
  private boolean refactorUpdatedObject;

  public DBObjectTransaction(DBObjectProvider provider) {
    this.provider = provider;
  }

  public DBObjectProvider getProvider() { return provider; }
  public void addParameter(Object parameter) { parameters.add(parameter); }
  public void setCascade(boolean cascade) { this.cascade = cascade; }
  public void setReplace(boolean replace) { this.replace = replace; }
  public void setRefactorUpdatedObject(boolean b) { refactorUpdatedObject = b; }
  public void includeUpdate(DBObject original, DBObject updated) { updates.add(new Object[] {original, updated}); }
  public void includeListDifference(Difference difference) { if (difference != null) listDifferences.add(difference); }

  /** The difference of the single included update, or of all updates as a list. */
  public Difference getTransactionDifference() throws DBException {
    if (updates.size() == 1 && listDifferences.isEmpty())
      return provider.getDiffEngine().difference(updates.get(0)[0], updates.get(0)[1]);
    List<Object> o = new ArrayList<>(), u = new ArrayList<>();
    for (Object[] p : updates) { o.add(p[0]); u.add(p[1]); }
    return provider.getDiffEngine().difference(o.toArray(), u.toArray());
  }

  /** Generates the DDL of every included change with the DDL generator registered for its type and runs it. */
  public void commit() throws DBException {
    if (!(provider instanceof AbstractDBObjectProvider) || !(provider instanceof Database))
      throw new DBException("Cannot commit on " + provider);
    List<Difference> diffs = new ArrayList<>(listDifferences);
    diffs.add(getTransactionDifference());
    Connection conn = ((Database)provider).getConnection();
    for (Difference d : diffs) {
      for (Difference one : d.getOriginalObject() instanceof DBObject || d.getUpdatedObject() instanceof DBObject
                            ? List.of(d) : d.getChildren()) {
        DBObject obj = (DBObject)(one.getUpdatedObject() != null ? one.getUpdatedObject() : one.getOriginalObject());
        if (obj == null) continue;
        DDLGenerator gen = ((AbstractDBObjectProvider)provider).getDDLGenerator(obj.getType());
        if (gen == null) throw new DBException(obj, "No DDL generator for " + obj.getType());
        for (String sql : gen.getUpdateDDL(new DDLOptions(replace, cascade), one).getStatements()) {
          try (Statement st = conn.createStatement()) {
            if (!standin.Dialect.intercept(conn, sql)) st.execute(standin.Dialect.translate(sql));
          } catch (SQLException e) {
            throw new DBException(obj, e);
          }
        }
      }
    }
  }
}
