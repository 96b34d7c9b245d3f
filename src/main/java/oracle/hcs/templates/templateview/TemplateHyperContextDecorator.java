package oracle.hcs.templates.templateview;

import java.sql.Connection;
import java.util.List;

import oracle.hcs.util.Resources;

/**
 * Extends {@link TemplateHyperContext} by allowing you to wrap an existing {@link TemplateHyperContext} to override methods
 * as you need without modifying and breaking other implementations of {@link TemplateHyperContext}.
 */
public abstract class TemplateHyperContextDecorator implements TemplateHyperContext {

  /**
   * Every method not overridden is forwarded here. getTemplateTree and setTemplateTree are not
   * forwarded, so subclasses must supply them.
   */
  private final TemplateHyperContext wrapped;

  
  
  /**
   * 
   * @param wrapped the context to delegate calls to.
   */
  public TemplateHyperContextDecorator(TemplateHyperContext wrapped) {
    // Must be non-null, since every forwarding call dereferences it.
    this.wrapped = wrapped;;
  }
  
  @Override
  public Connection getConnection() {
    return wrapped.getConnection();
  }


  @Override
  public ResizeMode getResizeMode() {
    return wrapped.getResizeMode();
  }

  @Override
  public Resources getResources() {
    return wrapped.getResources();
  }

  @Override
  public TemplateHyperParamFinder getTemplateHyperParamFinder() {
    return wrapped.getTemplateHyperParamFinder();
  }

  @Override
  public boolean isTimeTemplate() 
  {
    return wrapped.isTimeTemplate();
  }
  
  @Override
  public void setTemplateHyperParamFinder(TemplateHyperParamFinder thpf) {
    wrapped.setTemplateHyperParamFinder(thpf);
  }

  @Override
  public List<QDRData> showQDRSelector(List<QDRData> qm, String qdrVariable,
                                       String qdrGroupVariable)
  {
    return wrapped.showQDRSelector(qm, qdrVariable, qdrGroupVariable);
  }
}
