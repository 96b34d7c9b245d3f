/*
 * Schema-object verifier, registered under KEY, whose canRemove permits removal for any object.
 */
package oracle.hcs.db;

import oracle.ide.db.verifiers.AbstractSchemaObjectVerifier;

public class BaseAVVerifier extends AbstractSchemaObjectVerifier
{
  public static final String KEY = "BaseCubeVerifier";

  public BaseAVVerifier()
  {
    super();
  }

  public boolean canRemove(Object db)
  {
    return true;
  }
}
