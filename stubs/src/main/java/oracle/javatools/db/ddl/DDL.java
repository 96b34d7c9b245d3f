// Stand-in for SQL Developer's generated DDL: the ordered statements of one generation.
package oracle.javatools.db.ddl;

import java.util.ArrayList;
import java.util.List;

public class DDL {
  private final List<String> statements = new ArrayList<>();

  public void addStatement(String statement) {
    if (statement != null && !statement.trim().isEmpty()) statements.add(statement);
  }

  public List<String> getStatements() {
    return statements;
  }

  @Override
  public String toString() {
    return String.join(";\n", statements);
  }
}
