// Stand-in for SQL Developer's database-model log: hands out java.util.logging loggers.
package oracle.javatools.db;

import java.util.logging.Logger;

public final class DBLog {
  private DBLog() {}
  public static Logger getLogger() { return Logger.getLogger("oracle.javatools.db"); }
  public static Logger getLogger(Object o) {
    return Logger.getLogger(o == null ? "oracle.javatools.db" : (o instanceof Class ? ((Class<?>)o).getName() : o.getClass().getName()));
  }
}
