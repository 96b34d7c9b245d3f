/*
 * Holds one text value, stored by setText and returned unchanged by getType.
 */
package oracle.hcs.templates.templateparameters;

public class Dependancy {
  private String text;

  public void setText(String text) {
    this.text = text;
  }

  public String getType() {
    return text;
  }
}
