// Stand-in for SQL Developer's difference applier: brings an object in line with an updated version by copying it over.
package oracle.javatools.db.diff;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;

public class DifferenceApplier {
  private final DBObjectProvider provider;

  public DifferenceApplier(DBObjectProvider provider) {
    this.provider = provider;
  }

  public void apply(DBObject target, DBObject updated) {
    if (target != null && updated != null && target != updated) updated.copyTo(target);
  }
}
