/*
 * Offers the hierarchies of the analytic view in a combo box and turns the chosen one into a
 * "dimension.hierarchy" SQL reference. init reads the view from the template context, keeps it for
 * setValue, adds the hierarchies of all its dimensions, and then notifies listeners of the current
 * selection. The list renderer and getPixelSize both show each hierarchy as its dimension alias
 * and hierarchy alias joined by a dot. setValue maps a parsed "dim.hier" node back to a matching
 * hierarchy, and getExpression converts the names to external form, using the AV path or the plain
 * Hierarchy path as the context says.
 */
package oracle.hcs.templates.templateview;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.IdentifierElement;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.templates.syntaxparser.ParseNode;

/**
 * Hyper param to select a hierarchy of an analytic view.
 */
public class TemplateHyperParamAVHierarchy extends TemplateHyperParamCombo implements PropertyChangeListener {
  
  // by default we set Dimensionality.Hierarchy as a default qualified reference
  private static final String DEFAULT_VALUE = "dimension.hierarchy";

  /**
   * A single static node is shared by all instances, so callers must not change what getPattern
   * returns.
   */
  private static final ParseNode pattern = new ParseNode("av_hierarchy", HCSSyntaxType.HIERARCHY.toString(), ParseNode.PatternType.NONE);
  private AnalyticView analyticView;

  public TemplateHyperParamAVHierarchy() {
    // this is to show hierarchies as dimension.hierarchy aliases
    final ListCellRenderer renderer = hyperCombo.getRenderer();
    // Wraps the combo's existing renderer so that only the text changes to the alias form and the
    // look stays the same.
    hyperCombo.setRenderer(new ListCellRenderer() {
      public Component getListCellRendererComponent(
          JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
          return renderer.getListCellRendererComponent(list, uiValue(value), index, isSelected, cellHasFocus);
      }
    });
    
  }

  private String uiValue(Object hierarchyObject) {
    // Anything that is not an AVHierarchy renders as null; without a parent dimensionality only
    // the hierarchy alias is shown, and with one, dimension alias "TIME" and hierarchy alias "CAL"
    // give "TIME.CAL".
    if (hierarchyObject == null || !(hierarchyObject instanceof AVHierarchy)) {
      return null;
    }

    AVHierarchy hierarchy = (AVHierarchy) hierarchyObject;
    AVDimensionality dimensionality = (AVDimensionality) hierarchy.getParent();
    String dimAlias = "";

    String hierarchyName = hierarchy.getHierarchyAlias();
    if (dimensionality != null) {
      dimAlias = dimensionality.getDimensionAlias();
      hierarchyName = String.format("%s.%s", dimAlias, hierarchyName);
    }

    return hierarchyName;
  } 
  
  @Override
  public int getPixelSize(int charCount){
    // Measures the same text the renderer shows, in the combo's font; with no selection it falls
    // back to 100 pixels.
    if (getSelectedElement()!=null) {
      Object value = getSelectedElement();
      String hierarchyName = uiValue(value);
      Font measureFont = hyperCombo.getFont();
      FontMetrics metrics = hyperCombo.getFontMetrics(measureFont);
      int hgt = metrics.stringWidth(hierarchyName);
      return hgt;
    }
    return 100;
  }
  
  @Override
  public String getErrorMessage() {
    return HCSArb.getString("EXPRESSION_EDITOR_ERROR_NO_HIERARCHY");
  }
  
  @Override
  public ParseNode getPattern(){
   return pattern; 
  }
    
  @Override
  public void propertyChange(PropertyChangeEvent pce) {
  }
  
  @Override
  public void init() {
    TemplateContext context = getTemplateContext();
    AnalyticView analyticView = context.getAV();
    // The view is stored first so that later setValue calls can resolve aliases against it.
    setAV(analyticView);
    addHierarchies(analyticView);
  }

  void setAV(AnalyticView analyticView) {
    this.analyticView = analyticView;  
  }
  
  
  private void addHierarchies(AnalyticView analyticView) {
    AVDimensionality[] dims = analyticView.getDimensions();
    for (AVDimensionality dimension : dims) {
      AVHierarchy[] hiers = dimension.getHierarchies();
      for (AVHierarchy hier : hiers) {
        addElement(hier);
      }
    }
    // Reports whatever is selected after loading, which may be null, as the new value of a
    // VALUE_CHANGED event with a null old value.
    AVHierarchy curr = (AVHierarchy) getHierarchy();
    PropertyChangeEvent event = new PropertyChangeEvent(this, VALUE_CHANGED, null, curr);
    firePropertyChangeEvent(event);
  }

  
  private Object getHierarchy() {
    return getSelectedElement();
  }
  
  @Override
  public Object getValue(){
    return getHierarchy();
  }

  @Override
  public String getExpression() {
    String dimension = "";
    String hierarchy = "";
    TemplateContext context = getTemplateContext();
    // In AV mode the selection is an AVHierarchy and the aliases are used; otherwise it is cast to
    // Hierarchy and its name and dimension name are used.
    if (context.isAV()) {
      AVHierarchy avHierarchy = (AVHierarchy) getHierarchy();
      hierarchy = avHierarchy.getHierarchyAlias();
      AVDimensionality dim = (AVDimensionality) avHierarchy.getParent();
      dimension = dim.getDimensionAlias();
      return getExprFromDimensionality(dimension, hierarchy);
    }

    Hierarchy hcsHierarchy = (Hierarchy) getHierarchy();
    hierarchy = hcsHierarchy.getName();
    dimension = hcsHierarchy.getDimensionName();
    return getExprFromDimensionality(dimension, hierarchy);
  }
  
  private String getExprFromDimensionality(String dimension, String hierarchy){
   // Each part is converted to external form separately and then joined with a dot.
   String extDimension = getObjectExternalName(dimension);
   String extHierarchy = getObjectExternalName(hierarchy);
   return String.format("%s.%s", extDimension, extHierarchy);
  }
  
  @Override
  public String getDefault(){
   // A constant that ignores any default stored through setDefault.
   return DEFAULT_VALUE; 
  } 

  @Override
  public boolean setValue(Object o) {
    if (o instanceof ParseNode) {
      String val = ((ParseNode) o).getFullValue();
      IdentifierElement elem = new IdentifierElement(val);
      String dim = null;
      String hierarchy = null;

      // Only the first two identifier parts are used, so "TIME.CAL" selects hierarchy CAL of
      // dimension alias TIME. A single part, a missing view or an alias that doesn't match leaves
      // the selection as it was.
      if (elem.getCount() > 1) {
        dim = elem.getFirst();
        hierarchy = elem.getSecond();
        if (analyticView != null) {
          AVDimensionality avDim = analyticView.findDimensionalityForAlias(dim);
          if (avDim != null) {
            AVHierarchy avHier = avDim.findHierarchyByAlias(hierarchy);
            if (avHier != null) {
              setSelectedElement(avHier);
            }
          }
        }
      }
    }
    // Returns false in every case, even after a match was selected.
    return false;
  }
  
}
