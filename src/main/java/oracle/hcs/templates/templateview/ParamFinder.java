/*
 * Looks up a template Param by parameter name.
 */
package oracle.hcs.templates.templateview;

import oracle.hcs.templates.templatelist.Param;

public interface ParamFinder {
  public Param getParam(String paramName);
}
