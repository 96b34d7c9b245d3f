package oracle.hcs.db.model;

import oracle.hcs.templates.stringexpr.ParamEval;
import oracle.hcs.templates.stringexpr.ParamValue;

/**
 * Combines string-template parameter roles with an internal name and an external name.
 */
public interface NamedObject 
      extends ParamValue, ParamEval
{
  /**
   * Name of the object
   * @return a String representing the objects name which is used to reference the object within 
   *         the database.
   */
  public String getName();
  
  /**
   * External Name of the object
   * @return a String representing the objects name, which can be used  
   * in the UI
   */
  public String getExternalName();
}
