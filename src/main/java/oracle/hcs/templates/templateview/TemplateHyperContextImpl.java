/*
 * Gives hyper template views a JDBC connection, localized resources, a resize mode and settable
 * slots for the parameter finder and template tree, and shows the QDR selector as a modal dialog.
 * It never reports a time template; the wrapper in TemplateHelperImpl overrides that from its
 * group.
 */
package oracle.hcs.templates.templateview;

import java.awt.Dimension;
import java.sql.Connection;
import java.util.List;
import java.util.Vector;

import oracle.dbtools.raptor.controls.UIUtils;
import oracle.hcs.HCSArb;
import oracle.hcs.syntaxbuilder.qdr.QDRPanel;
import oracle.hcs.util.Resources;

/**
 * Default implementation of {@link TemplateHyperContext}, backed by a
 * {@link Connection} and {@link Resources}.
 * 
 * @see {@link TemplateHyperContextDecorator}, helper idiom to extend an
 *                                             existing TemplateHyperContext.
 */
public class TemplateHyperContextImpl implements TemplateHyperContext
{
  private TemplateJTree templateTree;
  private TemplateHyperParamFinder finder;
  private Connection conn;
  private ResizeMode resizeMode;
  private Resources resources;
  
  
  public TemplateHyperContextImpl(final Connection conn, final Resources resources) {
    // Defaults the resize mode to LEGACY.
    this(conn, resources, ResizeMode.LEGACY);
  }
  
  public TemplateHyperContextImpl(final Connection conn, final Resources resources, final ResizeMode resizeMode) {
    this.conn = conn;
    this.resizeMode =  resizeMode;
    this.resources = resources;
  }
  
  
  @Override
  public Connection getConnection() {
    return conn;
  }

  
  @Override
  public TemplateHyperParamFinder getTemplateHyperParamFinder() {
    return finder;
  }
  
  @Override
  public void setTemplateHyperParamFinder(TemplateHyperParamFinder finder) {
    this.finder = finder;
  }
  
  
  /**
   * The panel edits clones of each entry; on acceptance that cloned list is returned, otherwise
   * null, and the caller's list is not returned in either case.
   */
  @Override
  public List<QDRData> showQDRSelector(List<QDRData> qm, String q, String field)
  {
    Vector<QDRData> qdrs = new Vector();
    // clone the list
    for(QDRData qd : qm) {
      qdrs.add((QDRData)qd.clone());
    }
    // show the selector panel
    final QDRPanel qp = new QDRPanel(conn, qdrs, q, field);
    qp.setSize(300, 350);
    qp.setPreferredSize(new Dimension(300,350));
    if(UIUtils.showPanelAsDialog(qp, HCSArb.getString("QDR_SELECTOR_TITLE"), null,
        7)) {
      return qdrs;
    }
    
    return null;
  }

  
  @Override
  public boolean isTimeTemplate() {
    // TemplateHelperImpl's wrapper overrides this with its group's time-template flag.
    return false;
  }
  
  @Override
  public ResizeMode getResizeMode() {
    return resizeMode;
  }

  @Override
  public Resources getResources() {
    return resources;
  }

  @Override
  public TemplateJTree getTemplateTree() {
    return templateTree;
  }

  @Override
  public void setTemplateTree(TemplateJTree templateTree) {
    this.templateTree = templateTree;
  }
}
