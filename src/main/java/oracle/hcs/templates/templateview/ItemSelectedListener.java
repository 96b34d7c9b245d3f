package oracle.hcs.templates.templateview;

/**
 * Interface for a parameter selected event
 */
public interface ItemSelectedListener {
  /**
   * Notification when a parameter has been selected by the user
   * @param hyperParam TemplateHyperParam for the selected param
   */
  public void itemSelected(TemplateHyperParam hyperParam);
}
