// Stand-in for SQL Developer's object comparator: orders model objects by name, then type.
package oracle.javatools.db.diff;

import java.util.Comparator;

import oracle.javatools.db.DBObject;

public class DBObjectComparator implements Comparator<DBObject> {
  public int compare(DBObject a, DBObject b) {
    int c = compareStrings(a == null ? null : a.getName(), b == null ? null : b.getName());
    return c != 0 ? c : compareStrings(a == null ? null : a.getType(), b == null ? null : b.getType());
  }

  private static int compareStrings(String a, String b) {
    if (a == null) return b == null ? 0 : -1;
    return b == null ? 1 : a.compareTo(b);
  }
}
