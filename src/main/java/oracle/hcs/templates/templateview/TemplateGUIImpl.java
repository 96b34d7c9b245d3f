/*
 * Lazily builds the Swing panel for a template view, checks that its required parameters are valid
 * and turns the view's VALUE_CHANGED property events into syntax-changed notifications. The
 * ignoreChanges counter silences those notifications while this class itself sets parameter
 * values, during panel building, parse-node loading, WRAP handling and value-map loading.
 * Parameters exist only after getComponent has built the panel, so most entry points call it
 * first. getSyntax returns the view's expression only if every required parameter was valid when
 * the panel was built, otherwise null.
 */
package oracle.hcs.templates.templateview;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.hcs.templates.syntaxparser.ParseNode;

public class TemplateGUIImpl extends TemplateGUI {
  private static final Logger LOG = Logger.getLogger(TemplateGUIImpl.class.getName());
  private final BaseTemplateHyperView view;
  private boolean valid;
  private final TemplateHelperImpl templateHelper;
  private Map<String, String> paramValues;
  private JPanel message;
  /**
   * Nonzero means property changes come from this class and must not be reported; increments and
   * decrements are paired around each internal update.
   */
  private volatile int ignoreChanges =0;
  private List<TemplateHyperParam> pendingHyperParams;
  /**
   * Exceptions from listeners are logged here so they never propagate back into the view's
   * property-change dispatch.
   */
  private PropertyChangeListener changeListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      if (ignoreChanges == 0)
        if ("VALUE_CHANGED".equals(evt.getPropertyName())) {
          try {
            fireSyntaxChanged(evt.getSource());
          } catch (Throwable e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
          }
        }
    }
  };
  /**
   * Computed once on the first panel build and kept afterwards, even across dispose.
   */
  private List<TemplateHyperParam> nonOptionals;

  public TemplateGUIImpl(final TemplateHelperImpl templateHelper, final BaseTemplateHyperView view) {
    super();
    this.view = view;
    this.templateHelper = templateHelper;
  }

  /**
   * valid is false until getComponent has run, so calling this before the panel exists yields
   * null.
   */
  public String getSyntax() throws SQLException, IOException {
    if (valid) {
      return view.getExpression();
    } else {
      return null;
    }
  }

  /**
   * Without a parse pattern matcher there is nothing to match, so the node is ignored.
   */
  public void loadParseNode(ParseNode node, String activeToken) {
    try {
      if (templateHelper.getParsePatternMatcher() == null)
        return;
      ignoreChanges = 1;
      // make sure the components are loaded FIRST else the hyperparams are
      // null.
      getComponent();
      pendingHyperParams = new ArrayList<TemplateHyperParam>();
      getAllHyperParams(view,pendingHyperParams);
      templateHelper.getParsePatternMatcher().loadParseNodes(node, pendingHyperParams);
      // The reset appears in both paths so a failure while matching does not leave notifications
      // silenced.
      ignoreChanges = 0;
    } catch (Exception e) {
      ignoreChanges = 0;
      LOG.log(Level.FINEST, "Issues handling caret change in TemplateGUIImpl.loadParseNode", e);
    }
  }


  public TemplateData getSyntax(TemplateData.Mode mode)
    throws SQLException, IOException {
    ignoreChanges++;
    LinkedList<TemplateHyperParam> hyperParams = new LinkedList<TemplateHyperParam>();
    
    getAllHyperParams(view,hyperParams);
    // WRAP only acts when setValueMap supplied a "selection" entry; every parameter that can wrap
    // receives that text, so the selection ends up inside the generated expression.
    if (mode == TemplateData.Mode.WRAP && paramValues!=null && paramValues.get("selection") != null)
      for (TemplateHyperParam param : hyperParams){
        if (param.isCanWrap()){
          param.setValue(paramValues.get("selection"));
        }
      }
    // May be null when the panel was invalid; the resulting TemplateData gets offset and length
    // -1.
    final String expr = getSyntax();

    ignoreChanges--;
    return new TemplateData(expr, mode);
  }

  public void createAllTemplateParams() {
    getComponent();
  }

  @Override
  public Component getComponent() {
    // Built only once; later calls return the same panel until dispose clears it.
    if (message == null) {
      try {
        message = new JPanel(new BorderLayout(0,0));
        message.setName(CONTAINER_NAME);
        // struts pad the south, west and east edges
        message.add(Box.createVerticalStrut(3),BorderLayout.SOUTH);
        message.add(Box.createHorizontalStrut(3),BorderLayout.WEST);
        message.add(Box.createHorizontalStrut(3),BorderLayout.EAST);
        ignoreChanges++;
          JPanel panel = view.getPanel(0);
         ignoreChanges--;
          
          view.addPropertyChangeListener(changeListener);
          
          // Parameters listed as optional children of another parameter are dropped, so their
          // validity never blocks the template: if A lists B as optional, [A, B] becomes [A].
          if (nonOptionals==null){
            nonOptionals = new LinkedList<TemplateHyperParam>();
            getAllHyperParams(view,nonOptionals);
            List<TemplateHyperParam> optionals = new LinkedList<TemplateHyperParam>();
            for (TemplateHyperParam copy : nonOptionals){
              optionals.addAll(copy.getOptionalHyperParams());
            }
            nonOptionals.removeAll(optionals);
          }    
          // Each invalid required parameter adds its error message as a paragraph, and the HTML
          // label then replaces the editing panel.
          valid = true;
          StringBuilder buff = new StringBuilder("<html><body>");
          for (TemplateHyperParam param : nonOptionals){
              if (!param.isValid()) {
                valid = false;
                buff.append("<p>").append(param.getErrorMessage()).append("</p>");
          }
        }
          buff.append("</body></html>");          
          if (valid)
            message.add(panel);
          else 
            message.add(new JLabel(buff.toString()));
          
          
      } catch (Exception e) {
        // On failure the partly built container is still returned and kept.
        logErrorCreatingTemplate(e);
      }
    }
    return message;
  }

  private void logErrorCreatingTemplate(Exception e)  {
    if (templateHelper.getTemplate() != null)
        LOG.log(Level.SEVERE,String.format("Error creating %s template",templateHelper.getTemplate().getName()), e);
    else
      LOG.log(Level.SEVERE,String.format("Error creating %s template",view.getName()), e);
    StringWriter stringWriter = new StringWriter();
    PrintWriter writer = new PrintWriter(stringWriter);
    e.printStackTrace(writer);
    LOG.log(Level.SEVERE, stringWriter.toString());
  }

  /**
   * Walks group views depth-first, appending parameters in view order; a group whose views cannot
   * be read is logged and skipped, and views of other types add nothing.
   */
  static void getAllHyperParams(BaseTemplateHyperView view, List<TemplateHyperParam> list){ 
    if (view instanceof TemplateGroupHyperView) {
      TemplateGroupHyperView groupView = (TemplateGroupHyperView)view;
      try{
        for (BaseTemplateHyperView hyperView : groupView.getAllTemplateViews()){
          getAllHyperParams(hyperView, list);
        }
      }catch (Exception e){
        LOG.warning(String.format("Could not get views for group %s", groupView.getName()));
      }
    } else if (view instanceof TemplateHyperView){
      for (TemplateHyperParam param :  view.getHyperParams())
        list.add( param);
    }
  }

  @Override
  public void setValueMap(Map<String, String> paramValueMap) {
    // Builds the panel first so the parameters exist; a failure on one parameter is logged and the
    // rest still load, and the map is kept for later WRAP requests.
    getComponent();
    ignoreChanges++;
    LinkedList<TemplateHyperParam> hyperParams = new LinkedList<TemplateHyperParam>();
    getAllHyperParams(view,hyperParams);
    for (TemplateHyperParam param : hyperParams){
      try{
        param.setValueMap(paramValueMap);
      }catch (Exception e){
        LOG.warning(String.format("Error trying to load parameter values for %s", param.getName()));
      }
    }
    paramValues = paramValueMap;
    ignoreChanges--;
  }

  /**
   * After this, the next getComponent rebuilds the container and registers the listener again.
   */
  public void dispose() {
    message = null;
    view.removePropertyChangeListener(changeListener);
  }

  @Override
  public JPanel getTemplateViewPanel() {
    // Builds the view panel directly without registering the change listener or checking validity;
    // returns null if building fails.
    JPanel panel = null;
    try {
      panel = view.getPanel(0);
    } catch (Exception e) {
      logErrorCreatingTemplate(e);
    }
    return panel;
  }
}
