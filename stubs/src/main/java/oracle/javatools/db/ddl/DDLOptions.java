// Stand-in for SQL Developer's DDL options: whether CREATE may replace, whether drops cascade.
package oracle.javatools.db.ddl;

public class DDLOptions {
  private boolean replace;
  private boolean cascade;

  public DDLOptions() {
  }

  public DDLOptions(boolean replace, boolean cascade) {
    this.replace = replace;
    this.cascade = cascade;
  }

  public boolean isReplace() { return replace; }
  public void setReplace(boolean replace) { this.replace = replace; }
  public boolean isCascade() { return cascade; }
  public void setCascade(boolean cascade) { this.cascade = cascade; }
}
