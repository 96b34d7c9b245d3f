/*
 * Abstract single-valued attribute that owns view columns; its SQL data type getter is final and
 * returns null.
 */
package oracle.hcs.syntax.metadata.mdm;

import oracle.hcs.syntax.SQLDataType;

public abstract class MdmBaseAttribute extends MdmSingleValuedAttribute implements MdmViewColumnOwner {
    @Override
    public final SQLDataType getSQLDataType() {
        return null;
    }
}
