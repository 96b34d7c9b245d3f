/*
 * Describes one parameter: a type string, a class loaded by name, a lazily created dependency list
 * and two flags parsed from text with Boolean.valueOf.
 */
package oracle.hcs.templates.templateparameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TemplateParameter {

  private String type;
  private List<Dependancy> dependancies;
  private Class classObject;
  private boolean singleInstance;
  private boolean canWrap;

  public TemplateParameter() {
    super();
  }

  public void setCanWrap(String text) {
    // Only "true", in any letter case, gives true; any other text or null gives false.
    this.canWrap = Boolean.valueOf(text);
  }

  public boolean isCanWrap() {
    return canWrap;
  }

  public void setType(String text) {
    this.type = text;
  }

  public String getType() {
    return type;
  }

  public void setClass(String text) throws ClassNotFoundException {
    try {
      // If loading fails, the failure is printed and classObject keeps its earlier value, so
      // getParamClass may return null.
      classObject = Class.forName(text);
    } catch (Exception exp) {
      //Continue on! can still create a valid TemplateParameter
      System.out.println(text + " cannot be loaded");
    }
  }

  public Class getParamClass() {
    return classObject;
  }


  public void addDependancy (Dependancy dependancy) {
    if (dependancies == null) {
      dependancies = new ArrayList<Dependancy>();
    }
    dependancies.add(dependancy);
  }

  public List<Dependancy> getDependancies() {
    if (dependancies == null) {
      // Before any dependency is added this returns an immutable empty list rather than null;
      // after that it returns the live internal list.
      return Collections.emptyList();
    }
    return dependancies;
  }

  public void setSingleInstance(String text) {
    this.singleInstance = Boolean.valueOf(text);
  }

  public void setSingleInstance(boolean singleInstance) {
    this.singleInstance = singleInstance;
  }

  public boolean isSingleInstance() {
    return singleInstance;
  }
}
