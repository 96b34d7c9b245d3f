package oracle.hcs.templates.templateview;

import java.sql.Connection;
import java.util.List;

import oracle.hcs.util.Resources;

/**
 * This interface provides access to information needed for the hyper template viewers,
 * which is considered "hyper" information.
 */
public interface TemplateHyperContext
{
  /**
   * Get the JDBC connection.
   * 
   * @return The connection for connecting to the database
   */
  public Connection getConnection();
  
  
  /**
   * Each context keeps the finder it is given. Decorators may hold their own instead of the
   * wrapped one.
   */
  public TemplateHyperParamFinder getTemplateHyperParamFinder();

  
  public void setTemplateHyperParamFinder(TemplateHyperParamFinder thpf);
  
  /**
    * Shows the QDR selector dialog.
    */
  public List<QDRData> showQDRSelector(List<QDRData> qm, String qdrVariable, String qdrGroupVariable);
  
  
  /**
   * TemplateHyperContextImpl uses LEGACY when no mode is passed.
   */
  enum ResizeMode {
    TEMPLATE,
    PARAMETER,
    LEGACY
  }
  
  
  
  /**
   * True when the template tree being viewed holds time templates.
   */
  public boolean isTimeTemplate();
  

  
  /**
   * This method retrieves resizing conditions
   * @return resize conditions, such as either both template and parameters resize, or
   *         only the parameter resizes.
   */
  public ResizeMode getResizeMode();
  
  public Resources getResources();
  
  public TemplateJTree getTemplateTree();
  
  public void setTemplateTree(TemplateJTree tree);
}
