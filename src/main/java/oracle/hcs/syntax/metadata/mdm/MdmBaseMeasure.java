/*
 * Abstract measure whose SQL data type getter returns null unless a subclass overrides it.
 */
package oracle.hcs.syntax.metadata.mdm;

import oracle.hcs.syntax.SQLDataType;

public abstract class MdmBaseMeasure extends MdmMeasure {
  public SQLDataType getSQLDataType() {
    return null;
  }
}
