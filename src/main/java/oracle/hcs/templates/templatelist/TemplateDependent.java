/*
 * Template subclass adding no state; Template lists these as dependencies.
 */
package oracle.hcs.templates.templatelist;

public class TemplateDependent extends Template
{
  public TemplateDependent()
  {
    super();
  }
}
