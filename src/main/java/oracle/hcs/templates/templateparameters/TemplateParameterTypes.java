/*
 * Keeps template parameters in the order they were added; add appends and the getter returns the
 * list itself.
 */
package oracle.hcs.templates.templateparameters;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of templateparameters.xml: the known template parameter types.
 */
public class TemplateParameterTypes {

  /**
   * Created up front, so the getter never returns null; duplicates are kept.
   */
  private List<TemplateParameter> templateParameters = new ArrayList<TemplateParameter>();

  public TemplateParameterTypes() {
    super();
  }

  public void addTemplateParameter(TemplateParameter templateParameter) {
    templateParameters.add(templateParameter);
  }

  public List<TemplateParameter> getTemplateParameters() {
    return templateParameters;
  }
}
