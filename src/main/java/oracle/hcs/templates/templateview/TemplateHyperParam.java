/*
 * Defines the base for parameters in template SQL syntax that are edited through a Swing
 * component: subclasses supply the component, the value, the SQL expression text, the parse
 * pattern and a pixel width. The setters wire in shared state (template contexts, the Param, the
 * owning view, the finder) before init runs, and most subclass init code reads the template
 * context. Params talk to each other only through their own listener list: a param records
 * dependent types with addDependantParam, and setUpDependencies then registers every matching
 * param as its listener. Visibility, value and validity changes reach those listeners through
 * firePropertyChangeEvent.
 */
package oracle.hcs.templates.templateview;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.hcs.db.IdentifierElement;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.templatelist.Param;
import oracle.javatools.db.DBObjectProvider;

/**
 * TemplateHyperParam are parameter-like components in the sql syntax with an 
 * underlying UI.
 */
@SuppressWarnings("unchecked")
public abstract class TemplateHyperParam 
  implements PropertyChangeListener {
  
  /**
   * Explicit name, which getName prefers over the Param's name when both are set.
   */
  private String              name;
  private String              type;
  private String              defaultValue;
  private boolean             editable;
  private Param               param;
  private BaseTemplateHyperView baseTemplateHyperView;
  private TemplateHyperContext templateHyperContext;
  private TemplateContext     templateContext;
  private ParamFinder         paramFinder;
  private String              expressionProperty;
  /**
   * Created lazily by addOptionalHyperParams, so it stays null for params that never add one.
   */
  private List<TemplateHyperParam> optionalParams; 
  /**
   * Listeners are called in the order they were added; the same listener can be added more than
   * once and is then called once per entry.
   */
  private List<PropertyChangeListener> propertyChangeListeners;
  private boolean             isOptional;
  
  public final static String READONLY = "readonly";

  /**
   * Types of the params that should listen to this one; it stays null until addDependantParam is
   * first called.
   */
  private Set<String> dependentParamsType;
  private boolean canWrap;
  private boolean addToGUI=true;
  

  public TemplateHyperParam() {
    propertyChangeListeners=new ArrayList<>();
    editable=true;
  }
  
  
  // to be implemented
  abstract public Component getComponent();
  abstract public Object getValue();
  
  public Object getValue(String propertyLabel){
    return getValue(); 
  } 
  
   
  abstract public boolean setValue(Object newValue);

  public String getExpression(String pattern) {
    return getExpression();
  }

  abstract public String getExpression();

  /** optional, but reserved
   */
  public void listenerSafeInit(){}
  
  /** optional
   */
  public void init() { }
   
  public void propertyChange(PropertyChangeEvent pce) { }
  
  
  /**
   * The stored default is the raw string, so getDefault returns "{X}" even though the value set is
   * X's current value.
   */
  public void setDefault(String def) {
    defaultValue = def;
    // a default in braces names another param whose value is used
    if (def.startsWith("{")) {
      // Drops the first and last characters, so "{schema}" becomes "schema", and takes that
      // param's value from the owning view; the view must be set before this runs.
      String str = def.substring(1, def.length() - 1);
      Object o = baseTemplateHyperView.getAllParamValue(str);
      def = o.toString();
    }
    setValue(def);
  }

  public String getDefault() {
    return defaultValue;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public boolean isEditable() {
    return editable;
  }
  
  public boolean isVisible(){
    return getComponent().isVisible();
  }

  public void setVisible(boolean visible){
    // Fires only on a real change, so listeners never see an event whose old and new values are
    // equal.
    if (getComponent().isVisible() != visible) {
       getComponent().setVisible(visible);
       firePropertyChangeEvent(new PropertyChangeEvent(this, VISIBLE_PROPERTY, !visible, visible));
    } 
  } 
  
  public void setValueMap(Map <String, String> valueMap ) throws SQLException, IOException { }

  /**
   * Registers as listeners of this param all the given params whose type
   * was added with addDependantParam.
   * 
   * @param params all hyperParams in this panel
   * @return true if at least one param was registered
   */
  public final boolean setUpDependencies(List<TemplateHyperParam> params) {
    // With no dependent types registered, no params are scanned and nothing is wired.
    if (dependentParamsType == null) {
      return false;
    }
    boolean hasChild = false;
    // Matching is by exact type string, so a param whose type is null is registered only if null
    // was added as a dependent type.
    for (TemplateHyperParam param : params) {
      String paramType = param.getType();
      if (dependentParamsType.contains(paramType)) {
        this.addPropertyChangeListener(param);
        hasChild = true;
      }
    }
    return hasChild;
  }
    
  /**
   * adds a param type whose params will listen to this param
   * @param type the type of the dependant params
   */
  public final void addDependantParam(String type) {
    if (dependentParamsType == null) {
      dependentParamsType = new HashSet<>();
    }
    dependentParamsType.add(type);
  }  

  public final String getName() {
    // An explicit name wins, otherwise the Param's name; it is null when neither is set.
    if (name!=null) return name;
    if (param!=null) return param.getName();
    return null;
  }
  
  public final void setName(String name) {
    this.name=name;
  }

  public final String getType() {
    return type;
  }

  public final void setType(String type) {
    this.type=type;
  }

  public final void setContext(TemplateContext tContext){
   templateContext = tContext; 
  }
  
  
  public final void setTemplateHyperContext(TemplateHyperContext cont){
   templateHyperContext = cont; 
  } 
   
  public final TemplateHyperContext getTemplateHyperContext() {
   return templateHyperContext; 
  } 
  
  public final TemplateContext getTemplateContext() {
   return templateContext; 
  }

  public final ParamFinder getParamFinder() {
    return paramFinder;
  }
  
  public final void setFinder(ParamFinder finder){
   paramFinder = finder; 
  }

  public final void setParam(Param param) {
   this.param = param; 
  }
 
  public final Param getParam(){
   return param; 
  }
  
  public final void setBaseTemplateHyperView(BaseTemplateHyperView view) {
   baseTemplateHyperView = view; 
  }
  
  public final BaseTemplateHyperView getBaseTemplateHyperView() {
   return baseTemplateHyperView; 
  }
  
  protected final void addOptionalHyperParams(TemplateHyperParam param){
   if (optionalParams==null) optionalParams=new ArrayList<>();
   optionalParams.add(param);
  }
  
  protected final void clearOptionalHyperParams(){
   if (optionalParams==null) return;
   optionalParams.clear();
  }
  
  public final List<TemplateHyperParam> getOptionalHyperParams(){
    // When nothing was added, this returns the shared immutable empty list, so callers must not
    // add to the result.
    if (optionalParams==null) return Collections.EMPTY_LIST;
    return optionalParams; 
  }
  
  
  public static final String VISIBLE_PROPERTY = "visible";
  
  public static final String VALUE_CHANGED = "VALUE_CHANGED";
  
  public static final String VALID_PROPERTY = "VALID_PROPERTY";
  
  
  public final void addPropertyChangeListener(PropertyChangeListener l) {
    propertyChangeListeners.add(l);
  }
  
  public final void removePropertyChangeListener(PropertyChangeListener l) {
    propertyChangeListeners.remove(l);  
  }

  protected final void firePropertyChangeEvent(PropertyChangeEvent evt) {
    for (PropertyChangeListener pcl:propertyChangeListeners) {
      pcl.propertyChange(evt);
    }
  }

  public final void setExpressionProperty(String property) {
    expressionProperty=property;
  }

  public final String getExpressionProperty() {
    return expressionProperty;
  }

  /**
   * Removes a leading schema qualifier only when the first identifier part equals the schema, for
   * example "SH.SALES" with schema "SH" gives "SALES", and "SH.T.C" gives "T.C". A one-part name,
   * a name with a different first part, or a null schema returns the input unchanged.
   */
  protected final String stripSchema(String original, String schema) {
    if (schema == null) {
      return original;
    }
    IdentifierElement e = new IdentifierElement(original);
    int cnt = e.getCount();
    if (cnt > 0 && e.getFirst().equals(schema)) {
      if (cnt == 2) {
        return e.getSecond();
      } else if (cnt == 3) {
        return String.format("%s.%s", e.getSecond(), e.getThird());
      }
    }
    return original;
  }
  
  /**
   * returns the parse pattern of this param.
   * @return the parse pattern
   */
  abstract public ParseNode getPattern();

  
  /**
   * tells whether the current value of the param is valid.
   */
  public boolean isValid(){
   return true;  
  } 
  
  public String getErrorMessage(){
    return null;
  }
  /**
   * tells a component whetever the Expression Editor can split it on more lines if it's too long or not
   * @param canWrap 
   */
  public void setCanWrap(boolean canWrap) {
    this.canWrap=canWrap;
  }
  
  public boolean isCanWrap() {
    return canWrap;
  }

  /**
   * returns the width of the hyper parameter in pixels.
   * @param numCharacter
   * @return the width
   */
  public abstract int getPixelSize(int numCharacter);

  public final boolean isAddToGUI() {
    return addToGUI;
  }

  public final void setAddToGUI(boolean addToGUI) {
    this.addToGUI = addToGUI;
  }  

  /**
   * return if the HyperParam is optional
   */
  
  public final boolean isOptional() {
    return isOptional;
  }

  public final void setIsOptional(boolean isOptional) {
    this.isOptional = isOptional;
  }  
  
  /**
   * Requires the template context to be set; without a provider, the name is returned as given.
   */
  protected String getObjectExternalName(String name) {
    String extName = name;
    DBObjectProvider provider = getTemplateContext().getProvider();
    if (provider != null) {
      extName = provider.getExternalName(name);
    }
    return extName;
  }
  
  protected String getObjectInternalName(String name) {
    String intName = name;
    DBObjectProvider provider = getTemplateContext().getProvider();
    if (provider != null) {
      intName = provider.getInternalName(name);
    }
    return intName;
  }
  
}
