/*
 * Callback for setting up a row object from a provider and another object.
 */
package oracle.hcs.db.panels;

import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.javatools.db.DBObjectProvider;

public interface DBObjectInitializer<T extends AbstractSchemaObjectWithDesc>
{
    public void init(DBObjectProvider prov, T rowObject, T from);
}
