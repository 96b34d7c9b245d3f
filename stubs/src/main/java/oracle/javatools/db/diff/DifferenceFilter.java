// Stand-in for SQL Developer's difference filter: decides which parts of a difference tree are kept.
package oracle.javatools.db.diff;

public interface DifferenceFilter {
  boolean accept(Difference difference);
}
