/*
 * Backs one template step in a template editor: it turns the step's UI string into a Swing panel
 * of labels and parameter widgets, keeps the values the user or evaluation produced, and expands
 * string expressions against them. Views form a chain through their parent view, and name lookups,
 * dependency setup and add/remove actions climb that chain. getPanel builds the panel once, in a
 * fixed order: it creates hyper params from the tokenized UI text, wires their dependencies, runs
 * init, applies defaults and attaches the Resizer. Value lookups fall through hyper params, the
 * allParams map, currentParameterValues, the global ParamValue, schema metadata and finally
 * subclass template values. Property changes from the parameters reach this view and are passed on
 * to its own registered listeners.
 */
package oracle.hcs.templates.templateview;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.model.AbstractMappableSchemaObjectWithDesc;
import oracle.hcs.db.model.NamedObject;
import oracle.hcs.templates.stringexpr.ParamEval;
import oracle.hcs.templates.stringexpr.ParamProperty;
import oracle.hcs.templates.stringexpr.ParamStringExpr;
import oracle.hcs.templates.stringexpr.ParamValue;
import oracle.hcs.templates.stringexpr.ParseException;
import oracle.hcs.templates.stringexpr.StringExprParser;
import oracle.hcs.templates.templatelist.BaseTemplate;
import oracle.hcs.templates.templatelist.Param;
import oracle.hcs.templates.templatelist.TemplateExpression;
import oracle.hcs.templates.templatelist.TemplateGroup;
import oracle.hcs.templates.templatelist.TemplateList;
import oracle.hcs.templates.templateview.TemplateHyperContext.ResizeMode;
import oracle.hcs.util.ButtonMenu;
import oracle.hcs.util.Resources;
import oracle.javatools.icons.OracleIcons;

/**
 * Subclasses supply the template list, the name, the UI string, the full expression and the
 * dependency hook that ancestors run. They may also override the add, remove and template-value
 * hooks, which return defaults here.
 */
public abstract class BaseTemplateHyperView implements TemplateHyperParamFinder, ParamFinder, ParamValue, ParamEval, PropertyChangeListener, ParamProperty {
    private static final Logger LOG = Logger.getLogger(BaseTemplateHyperView.class.getName());

    public static final String TEMPLATE_ADDED = "TEMPLATE_ADDED"; // New content added.
    public static final String TEMPLATE_REMOVED = "TEMPLATE_REMOVED"; // Content removed.
    public static final String TEMPLATE_REORDERED = "TEMPLATE_REORDERED"; // Reordered.
    public static final String TEMPLATE_INCLUDE = "TEMPLATE_INCLUDE"; // Include state changed.

    /**
     * True when the view lives in a tree editor; getPanel then builds AbstractActions for the tree
     * instead of buttons and menus.
     */
    private boolean treeStyle = false;

    private static final int VERTICAL_SPACING = 5;
    /**
     * Padding added after every measured component when the Resizer packs rows: 5 + 8 = 13 pixels.
     */
    private static final int PARAM_SPACING = VERTICAL_SPACING + 8;
    
    /**
     * Marker that opens an inline string expression, written either as $sexpr[...]$ or as
     * $sexpr:target[...]$.
     */
    private static final String SEXPR_MARK = "$sexpr";
    private static final int SEXPR_MARK_LENGTH = SEXPR_MARK.length();

    private final BaseTemplate baseTemplate;
    private final TemplateGroup templateGroup;
    /**
     * Default values keyed by hyper param type, applied after each param's init in getPanel; may
     * be null.
     */
    private final Map<String, String> paramDefaults;
    /**
     * Every hyper param built for this view, including optional and hidden ones, in the order the
     * UI string names them.
     */
    private final List<TemplateHyperParam> hyperParams;
    private final TemplateContext templateContext;
    private final EventListenerList propertyChangeListeners;
    private final TemplateHyperContext hyperContext;
    /**
     * Values keyed by parameter name; each entry is a String, a List of Strings after repeated
     * puts, or a Boolean under include.
     */
    private final Map<String, Object> allParams;
    /**
     * Last-resort source for values that neither local map holds; may be null.
     */
    private final ParamValue globalParamValue;

    /**
     * Tree node under which the tree actions of child views add or remove their views.
     */
    private DefaultMutableTreeNode parentNode;
    private final BaseTemplateHyperView parentTemplateHyperView;

    /**
     * Actions offered for this view in tree style; set by getPanel of this view or of a child
     * view.
     */
    private List<AbstractAction> actions;

    /**
     * Pixel height of one row for the Resizer; getPanel replaces it with the label font's max
     * ascent plus 5.
     */
    protected int ROW_HEIGHT = 12;

    /**
     * Set at the start of the first getPanel call so the panel is built at most once.
     */
    private boolean panelInitialized = false;
    protected JPanel panel;

    private static final String INCLUDE_PARAM = "include";
    private JCheckBox isIncludedCheckBox;
    private JPopupMenu popupMenu = new JPopupMenu();

    /**
     * Text labels and GUI-visible hyper params in panel order; the Resizer sums their widths to
     * decide how many rows are needed.
     */
    private LinkedList<GuiComponent> components = new LinkedList<>();

    /**
     * Values recorded while expressions are evaluated, such as $sexpr assignment targets;
     * getAllParamValue reads this map after allParams.
     */
    protected HashMap<String, String> currentParameterValues = new HashMap<>();

    private final String EXPRESSION_PROPERTY_PARAM = "name";

    /**
     * Stores the collaborators and creates empty collections; no widgets are built until getPanel
     * runs.
     */
    public BaseTemplateHyperView(BaseTemplateHyperView parentTemplateHyperView, TemplateContext templateContext,
                                 TemplateHyperContext hyperContext, boolean treeStyle,BaseTemplate baseTemplate, TemplateGroup templateGroup,
                                 Map<String, String> paramDefaults, ParamValue globalParamValue) {
        this.baseTemplate = baseTemplate;
        this.templateGroup = templateGroup;
        this.templateContext = templateContext;
        this.hyperContext = hyperContext;
        this.treeStyle = treeStyle;
        this.parentTemplateHyperView = parentTemplateHyperView;
        
        // Registers this view with the hyper context as its param finder before any hyper params
        // exist.
        hyperContext.setTemplateHyperParamFinder( this );

        propertyChangeListeners = new EventListenerList();
        hyperParams = new ArrayList<>();
        allParams =  new HashMap<>();
        panel =  new JPanel();
        this.paramDefaults = paramDefaults;
        this.globalParamValue = globalParamValue;
    }

    public boolean getTreeStyle() {
        return treeStyle;
    }

    public BaseTemplateHyperView getParentTemplateHyperView() {
        return parentTemplateHyperView;
    }

    /**
     * Empties both value maps but keeps the include entry, so the checkbox state survives a reset.
     */
    protected void clearAllParamValues() {
        currentParameterValues.clear();
        Object value = null;
        if( allParams.containsKey( INCLUDE_PARAM ) ) {
            value = allParams.get( INCLUDE_PARAM );
        }
        allParams.clear();
        if( value != null ) {
            allParams.put(INCLUDE_PARAM, value);
        }
    }
    
    /**
     * Looks in allParams, then currentParameterValues, then the global ParamValue. A failed global
     * lookup is logged and yields null.
     */
    protected Object getAllParamValue( String paramName ) {
        Object value = allParams.get( paramName );
        if( value == null ) {
            value = currentParameterValues.get( paramName );
        }
        if( value == null && globalParamValue != null ) {
            try {
                value = globalParamValue.getValue(paramName);
            } catch ( SQLException | IOException | IllegalAccessException | InvocationTargetException e) {
                LOG.log(Level.SEVERE, String.format("Fetching Global Value property %s", paramName ), e);
            }
        }
        return value;
    }
    
    /**
     * Collects repeated values for one name: the first put stores the String, and the second turns
     * the entry into a list. Example: put(dim, A) then put(dim, B) leaves [A, B], and a third put
     * of C appends C. A null value on an existing entry still converts a String entry to a list
     * but adds nothing to it.
     */
    protected void putAllParamValue( String name, String value ) {
        Object obj = allParams.get( name );
        
        if( obj == null ) {
            allParams.put( name, value );
        } else { 
            List<String> newList = null;
            if( obj instanceof String ) {
                newList = new ArrayList<>();
                newList.add( obj.toString() );
                allParams.put(name, newList ); 
            }
            else {
                newList = (List<String> )obj;
            }
            if( value != null ) {
                newList.add(value);
            }
        }
    }

    
    /**
     * Public entry to putAllParamValue, with the same list-collecting behaviour.
     */
    public void putGlobalAllParamValue( String name, String value ){
        putAllParamValue(name, value);
    }
    
    public List<AbstractAction> getActions() {
        return actions;
    }

    public void setActions( List<AbstractAction> actions ) {
        this.actions = actions;
    }

    public abstract TemplateList getTemplateList();
    
    public abstract String getName();
    
    public TemplateGroup getTemplateGroup() {
        return templateGroup;
    }

    public BaseTemplate getTemplate() {
        return baseTemplate;
    }

    public TemplateContext getTemplateContext() {
        return templateContext;
    }
    
    public TemplateHyperContext getTemplateHyperContext() {
        return hyperContext;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeListeners.add(PropertyChangeListener.class, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeListeners.remove(PropertyChangeListener.class,  listener);
    }
    
    @Override
    public void propertyChange( PropertyChangeEvent evt)  {
    
        // EventListenerList stores class and listener pairs, so listeners sit at odd indexes;
        // walking from the end notifies the most recently added listener first. Hyper params
        // register this view as a listener, so their changes are relayed through here.
        Object[] listeners = propertyChangeListeners.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
                ((PropertyChangeListener) listeners[i + 1]).propertyChange( evt);
        }
    }


    /**
     * Resolves a hyper param by name first, which includes parent views and the _name and
     * _description suffixes, then by type in this view only. It returns that param's value for the
     * property, replacing an ItemElement value with its expression. Returns null when no param
     * matches.
     */
    public Object getProperty(String property) throws SQLException, IOException {
        TemplateHyperParam hyperParam = getHyperParamForName(property);
        if(hyperParam == null ) {
            hyperParam = getHyperParamForType(property);
        }
        if(hyperParam != null) {
            Object ret = hyperParam.getValue(property);
            if (ret instanceof ItemElement)
                ret = ((ItemElement) ret).getExpression();
            return ret;
        }

        return null;
    }
    
    protected abstract String getUi();

    /**
     * Hook for subclasses. The base has no template values and returns null, and it is the final
     * fallback in the resolvers below.
     */
    protected Object getTemplateValue(String property) throws SQLException, IOException {
        return null;
    }
    
    protected int indexOf(BaseTemplateHyperView thisTemplate) {
        return 0;
    
    }

    /**
     * Wraps getTemplateValue so that any exception is logged and reported as null.
     */
    @Override
    public Object getValue(String paramName) {
        Object ret = null;
         try {
             ret = getTemplateValue( paramName );
         } catch (Exception e) {
            LOG.log(Level.SEVERE, String.format("Fetching Template Value property %s", paramName ), e);

         }
        return ret;
    }

    /**
     * Reads a property from the first argument. For a view, expression$ in any case returns the
     * view's full expression, and any other name tries its value maps, then its hyper params. For
     * a NamedObject, the object's own value is returned. Failures are logged; an empty argument
     * list or any other argument type gives null.
     */
    @Override
    public Object getValue(String propertyName, Object... parms) {

        if (parms != null && parms.length > 0) {
            Object obj = parms[0];
            if (obj instanceof BaseTemplateHyperView) {
                BaseTemplateHyperView thisTemplate = (BaseTemplateHyperView) obj;
                if( !propertyName.equalsIgnoreCase("expression$") ) {
                    Object ret = thisTemplate.getAllParamValue( propertyName );
                    
                    if( ret == null ) {
                        try {
                            ret = thisTemplate.getProperty(propertyName);
                        } catch( Exception e ) {
                            LOG.log(Level.SEVERE, String.format("Error fetching Template Property %s", propertyName), e);
                        }
                    }
                    return ret;
                }
                else {
                    try {
                        return thisTemplate.getExpression();
                    } catch( Exception e ) {
                        LOG.log(Level.SEVERE, "Error fetching Template Value Expressions", e);
                    }
                }
            }
            if (obj instanceof NamedObject) {
                NamedObject no = (NamedObject) obj;
                try {
                    return no.getValue(propertyName);
                } catch( Exception e ) {
                    LOG.log(Level.SEVERE, String.format("Error fetching NamedObject %s", propertyName),  e);
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Counts this step as one selection only when it is included and its template has an include
     * condition; without a condition the count is zero.
     */
    public int getSelectedCount() {
        if( isIncluded() && getTemplate().getIncludeCondition() != null ) {
            return 1;
        }
        return 0;
    }
    
    public abstract String getExpression() throws SQLException, IOException;

    /**
     * Included unless an include entry says otherwise. The stored value is read through toString,
     * so only text equal to true, ignoring case, counts as selected.
     */
    public boolean isIncluded() {
        Object objSelected = allParams.get(INCLUDE_PARAM);
        boolean selected = true;
        if( objSelected != null ) {
            selected = Boolean.valueOf(objSelected.toString());
        }
        return selected;
    }
    
    /**
     * Takes effect only after getPanel has created the checkbox; before that, neither the checkbox
     * nor allParams changes.
     */
    public void setIsIncluded(boolean val) {
        if( isIncludedCheckBox != null ) {
            isIncludedCheckBox.setSelected( val );
            allParams.put( INCLUDE_PARAM, new Boolean(val));
        }
    }
    
    /**
     * Evaluates one $sexpr block with the StringExprParser. A colon after the marker means the
     * text up to [ names a target: for $sexpr:flag[a==b]$ the colon is at index 6 and [ at 11, so
     * the target is flag and the expression is a==b. Without a colon, $sexpr[x]$ strips to x.
     * Parse errors are logged and returned as a quoted message string in place of a value.
     */
    String evaluateStringExpr(String includeExpr) throws SQLException, IOException {
        String assignTo = null;
        int lineStart = SEXPR_MARK_LENGTH; // After $sexpr

        if (includeExpr.length() > lineStart && includeExpr.charAt(lineStart) == ':') { // if assign to specified...
            lineStart = includeExpr.indexOf('[', lineStart); // look for the start expression...
            assignTo = includeExpr.substring(SEXPR_MARK_LENGTH + 1, lineStart);
        }
        // if includeCondition is of '$sexpr[...]$' form, strip off the outer form...
        if (includeExpr.startsWith(SEXPR_MARK) && includeExpr.endsWith("]$")) {
            includeExpr = includeExpr.substring(lineStart + 1, includeExpr.length() - 2);
        }
        // Input that is not wrapped in the marker form is parsed as it stands.
        String result = includeExpr;
        try {
            // The parser's ParamValue from before the call is put back once parsing returns.
            ParamValue existingParams = StringExprParser.getParamValue();
            result = StringExprParser.getParseTree(includeExpr, new ParamValue() {
                // Resolution order: hyper param property, then the value maps and global values,
                // then schema metadata, then the subclass template value. getMetadataProperty
                // returns the name itself when the context has no base object, so the last step is
                // reached only when a metadata read gave null.
                public Object getValue(String arg) throws SQLException, IOException {
                    Object val = BaseTemplateHyperView.this.getProperty( arg );
                    if( val == null ) {
                        val = BaseTemplateHyperView.this.getAllParamValue(arg );
                    }
                    if( val == null ) {
                        val = getMetadataProperty(arg);
                    }
                    if( val == null ) {
                        val = BaseTemplateHyperView.this.getTemplateValue( arg );
                    }
                    return val;
                }

            });
            
            StringExprParser.setParamValue(existingParams);
            
            
            // A named target stores the result, making it available to later lookups through
            // currentParameterValues.
            if( assignTo != null ) {
                currentParameterValues.put( assignTo, result );
            }
        } catch (ParseException pe) {
            LOG.log(Level.SEVERE, String.format("Expression %s failed with %s", includeExpr, pe.getMessage()), pe );
            result = String.format(" \"%s\"->%s\n", includeExpr, pe.getMessage());
        }
        return result;
    }
    
    private String evaluateStringExprs(String result) throws SQLException, IOException {
        int startIdx = -1;
        String eval = null;
        if( result == null ) {
            return null;
        }
        
        while( true ) { 
            startIdx = result.indexOf(SEXPR_MARK); 
            if( startIdx == -1 ) {
                break;
            }
            int nextIdx = result.indexOf("]$");
            if( nextIdx < 0 ) {
                break;
            }
            
            String expression = result.substring(startIdx, nextIdx + 2 );
            
            String newResult = "";
            eval = evaluateStringExpr( expression );
            
            String before = result.substring(0, startIdx );
            
            if( eval == null ) {
                if( before.isEmpty() ) {
                    return null;
                }
                eval = "";
            }
            
            newResult = before + eval;

            newResult += result.substring(nextIdx + 2, result.length() );
            result = newResult;
        }
        return result;
    }
   
    /**
     * For type cube, reads the property from the context's analytic view. For any other type,
     * finds the nearest hyper param of that type in this view or its ancestors and, if its value
     * for the property is a NamedObject, reads the property from that object. When neither path
     * applies, falls back to the context-wide lookup.
     */
    private Object getMetadataProperty(String type, String property) {
        if( type != null && type.equalsIgnoreCase("cube") ) {
            AnalyticView av = getTemplateContext().getAV();
            if( av != null ) {
                return getMetadataProperty( av, property );
            }
        }
        else {
            TemplateHyperParam thp = getScopedHyperParamForType(type);
            if( thp != null && thp.getValue( property) instanceof NamedObject no ) {
                if( no != null ) {
                    return getMetadataProperty( no, property );
                }
            }
        }
        return getMetadataProperty( property );
    }

    /**
     * Context-wide metadata: uses the base dimension when the context is not an analytic view, and
     * the analytic view otherwise. In the analytic view case, name returns the base
     * dimensionality's dimension alias. With no object, the property name itself is returned; for
     * example, caption yields caption.
     */
    private Object  getMetadataProperty( String property ) {
        Object ret =  property;
        AbstractMappableSchemaObjectWithDesc object = null;
        if( getTemplateContext().isAV() == false ) {
            object = getTemplateContext().getBaseDimension();
        }
        else {
            if( getTemplateContext().getBaseDimensionality() != null && property.equals("name") ) {
                return getTemplateContext().getBaseDimensionality().getDimensionAlias();
            }
            object = getTemplateContext().getAV();
        }
        
        if( object != null ) {
            ret =  getMetadataProperty(object, property);
         }
        return ret; 
    }
    
    /**
     * Reads one property through NamedObject.getValue. A null or empty property gives null without
     * a call, and any exception is logged and gives null.
     */
    private Object getMetadataProperty(NamedObject no, String property) { 
        Object obj = null;
    
        if( property != null && property.length() > 0 ) {
            try {
                obj = no.getValue(property);
            } catch (Exception e) {
                LOG.log(Level.SEVERE, "Exception getMetadataProperty for property=" + property, e);
                return null;
            }
        }
        return obj;
    }
    
    /**
     * Expands a view string without an item element.
     */
    public String getExpression(String view, AVBaseMeasure measure) throws SQLException, IOException {
        return getExpression( view, measure, null );
    }
    
    /**
     * Expands a view string through ParamStringExpr. It uses this view's resolver, which looks
     * values up in the same order as evaluateStringExpr, and also passes along
     * currentParameterValues.
     */
    public String getExpression(String view, AVBaseMeasure measure, ItemElement itemElement ) throws SQLException, IOException {
        
        ParamValue pv = new ParamValue( ) {
            public Object getValue(String arg) throws SQLException, IOException  {
                Object val = BaseTemplateHyperView.this.getProperty( arg );
                if( val == null ) {
                    val = BaseTemplateHyperView.this.getAllParamValue(arg );
                }
                if( val == null ) {
                    val = BaseTemplateHyperView.this.getMetadataProperty(arg);
                }
                if( val == null ) {
                    val = BaseTemplateHyperView.this.getTemplateValue( arg );
                }
                return val;
                
            };

        };
        
        return ParamStringExpr.getInstance().getExpression( view, pv, this, measure, itemElement, currentParameterValues );

    }
    
    /**
     * Resolves a parameter reference, optionally with a property. The hyper param is the item
     * element's optional param when its name matches; otherwise it is found by name up the parent
     * chain, then by type in this view. The result starts as the parameter name itself. The result
     * is stored in the given map, which shadows the field of the same name, only when a hyper
     * param was found.
     */
    public String getParamPropertyValue(String paramName, String property, 
                                         AVBaseMeasure measure, ItemElement itemElement, HashMap<String, String>currentParameterValues) throws SQLException, IOException {
    
        TemplateHyperParam thisThp =null;
        if( itemElement != null && itemElement.getOptional() != null && itemElement.getOptional().getName().equals(paramName)) {
            thisThp = itemElement.getOptional();
        } else {
            thisThp = getHyperParamForName( paramName );
        }
        if( thisThp == null ) {
            thisThp = getHyperParamForType(paramName);
        }
        
        String val = "{" + paramName + "}";
        String currentValue = paramName;
        // With a property and a NamedObject value, the property is read from that object, and a
        // null read keeps the parameter name as the result. Otherwise the param's expression for
        // the property is expanded recursively, using the item element when the value is one.
        if( thisThp != null ) {
            Object objValue = thisThp.getValue();
            if( property != null && objValue != null && objValue instanceof NamedObject ) {
                Object obj = getMetadataProperty( (NamedObject )objValue, property );
                if( obj != null ) {
                    currentValue = obj.toString();
                }
                
            }
            else {
                val = thisThp.getExpression(property );
    
                if( objValue instanceof ItemElement) {
                    
                    String s =getExpression( val, measure, (ItemElement )objValue);
    
                    currentValue = s;
                }
                else {
                    currentValue = getExpression( val, measure );
                }
                                   
            }
        }
        else {
            // With no hyper param, measure resolves to the given measure's name, and stays the
            // literal text measure when no measure is given.
            if( paramName.equalsIgnoreCase("measure") ) {
    
                if( measure != null ) {
                    currentValue = measure.getName();
                }
            }
            else {
                // Other names look the property up in the value maps, then in metadata scoped by
                // the parameter name as type. If both miss, the result is null rather than the
                // name.
                if( property == null ) {
                    property = paramName;
                }
                String propParam = paramName;
                if( paramName == null ) {
                    propParam = paramName;
                }
                Object obj = getAllParamValue( property );
                
                if( obj == null ) {
                    obj = getMetadataProperty(propParam, property);
                }
                
    
                if( obj != null ) {
                    currentValue = obj.toString();
                }
                else {
                    currentValue = null;
                }
            }
        }
        if( thisThp != null ) {
            currentParameterValues.put( paramName, currentValue );
        }
        return currentValue;
    }

    /**
     * Returns null in the base view. The add menu and add actions built in getPanel call this on
     * the parent view.
     */
    public BaseTemplateHyperView addNewTemplateView(BaseTemplate newBaseTemplate, TemplateContext templateContext,
                                                    TemplateHyperContext hyperContext, boolean treeStyle, TemplateGroup templateGroup,Map<String, String> paramDefaults, ParamValue globalParamValue) throws SQLException, IOException {
        return null;
    }

    /**
     * Returns null in the base view.
     */
    public BaseTemplateHyperView createTemplateView(BaseTemplate newBaseTemplate, TemplateContext templateContext,
                                                    TemplateHyperContext hyperContext, boolean treeStyle, TemplateGroup templateGroup,Map<String, String> paramDefaults, ParamValue globalParamValue) throws SQLException, IOException {
        return null;
    }

    /**
     * Returns false in the base view; the remove button and remove action built in getPanel call
     * this on the parent view.
     */
    public boolean removeTemplateView(BaseTemplateHyperView thyperview, boolean treeStyle) {
        return false;
    }

    public void setParentNode(DefaultMutableTreeNode parentNode) {
        this.parentNode = parentNode;
    }

    public DefaultMutableTreeNode  getParentNode() {
        return parentNode;
    }

    /**
     * Returns the panel built by getPanel.
     */
    public Component getNodePanel() throws SQLException, IOException {
        return getPanel(0);
    }

    /**
     * Builds the panel on the first call, in this order: layout, localized UI text, include
     * checkbox, add/remove controls when the parent is a list template, then labels and hyper
     * params from the tokenized UI text, dependency wiring, init, defaults and finally sizing. A
     * template with no UI string gets null.
     */
    public JPanel getPanel(int index) throws SQLException, IOException {
        if (!panelInitialized) {
            // Set before building so a nested or repeated call does not build the panel again.
            panelInitialized = true;

            String ui = getUi();
            int numChars = 0;

            if( getTemplate() != null && ui == null ) {
                return null;
            }

            Resources resources = hyperContext.getResources();
            panel.removeAll();
            // FlowLayout by default. A template layout of BoxLayout switches to a horizontal box
            // with a 5-pixel leading gap.
            panel.setLayout( new  FlowLayout(FlowLayout.LEFT, HORIZONTAL_SPACING, 2 ));

            if (getTemplate() != null) {
                String layout = getTemplate().getLayout();
                if (layout != null && layout.equals("BoxLayout")) {
                    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
                    panel.add(Box.createRigidArea(new Dimension(VERTICAL_SPACING, 0)));
                }
            }
            
            // The UI text is treated as a key and replaced by its localized text from the template
            // list's resource file.
            if( resources != null && ui != null ) {
                if( getTemplateList() != null  ) {
                    ui = resources.getXLIFFResource(getTemplateList().getFileName(), ui);
                }
            }
            // The evaluated include condition sets the initial check state. Boolean.parseBoolean
            // is used, so only true in any case checks the box, and the state is mirrored into
            // allParams under include.
            if( getTemplate() != null && getTemplate().getIncludeCondition() != null ) {
                boolean selected = false;
                String includeCondition = getTemplate().getIncludeCondition();
                if (includeCondition != null) {
                    String result = evaluateStringExpr(includeCondition);
                    selected = Boolean.parseBoolean(result);
                }

                isIncludedCheckBox = new JCheckBox();

                isIncludedCheckBox.setSelected(selected);
                allParams.put(INCLUDE_PARAM, new Boolean(selected));
                isIncludedCheckBox.setToolTipText(HCSArb.get("CALC_TEMPLATE_INCLUDE_STEP_TOOL_TIP"));

                // Every change to the checkbox updates allParams and fires TEMPLATE_INCLUDE to
                // this view's listeners.
                isIncludedCheckBox.addChangeListener(ce -> {
                    boolean checked = isIncludedCheckBox.isSelected();
                    allParams.put(INCLUDE_PARAM, new Boolean(checked));
                    propertyChange( new PropertyChangeEvent(this , TEMPLATE_INCLUDE, checked, !checked) );
                });

                panel.add(isIncludedCheckBox);
                if (panel.getLayout() instanceof BoxLayout) {
                    panel.add(Box.createRigidArea(new Dimension(VERTICAL_SPACING, 0)));
                }
            }

            // Add and remove controls appear only when the parent view's template is a list.
            if ( this.parentTemplateHyperView != null &&  this.parentTemplateHyperView.getTemplate() != null && 
                this.parentTemplateHyperView.getTemplate().isList() ) {
                // Outside tree style, a view with a template gets a remove button. A view without
                // a template gets an add button whose menu has one entry per group template.
                if (treeStyle == false) {
                    if (getTemplate() != null) {
                        JButton removeButton = new JButton(OracleIcons.getIcon(DELETE_PNG));
                        removeButton.setToolTipText(HCSArb.get("CALC_TEMPLATE_REMOVE_STEP_TOOL_TIP"));
                        removeButton.setPreferredSize(new Dimension(25, 17));
                        panel.add(removeButton);
                        removeButton.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent ae) {
                                    BaseTemplateHyperView.this.parentTemplateHyperView.removeTemplateView(BaseTemplateHyperView.this, BaseTemplateHyperView.this.treeStyle);
                                }
                            });
                    } else {
                        popupMenu = new JPopupMenu();

                        List<JMenuItem> menuItemList = new ArrayList<>();
                        for (final BaseTemplate template : templateGroup.getTemplates()) {
                            // Menu labels are expanded through getExpression, so they can contain
                            // parameter references.
                            String menu = getExpression(template.getMenu(), null);
                            JMenuItem menuItem = new JMenuItem(menu);
                            popupMenu.add(menuItem);
                            menuItemList.add(menuItem);

                            // Choosing an entry asks the parent list view to add a new view for
                            // that template; failures are only logged.
                            menuItem.addActionListener((ActionEvent e) -> {
                                try {
                                    this.parentTemplateHyperView.addNewTemplateView(template, getTemplateContext(),
                                            getTemplateHyperContext(), getTreeStyle(), templateGroup, paramDefaults, globalParamValue);
                                } catch (Exception exeptn) {
                                    LOG.log(Level.SEVERE, "Exception adding a child template", exeptn);
                                }
                            });
                        }
                        if (getTreeStyle() == false) {

                            JToggleButton button = ButtonMenu.createButtonMenu(null, OracleIcons.getIcon(ADD_PNG),
                                                                               menuItemList);
                            button.setToolTipText(HCSArb.get("CALC_TEMPLATE_ADD_STEP_TOOL_TIP"));
                            button.setPreferredSize(new Dimension(50, 17));
                            panel.add(button);
                        }
                    }
                } else {
                    // In tree style the controls become AbstractActions. Remove asks the parent
                    // view to drop this view, then removes it from the tree under the parent's
                    // node.
                    AbstractAction remove = new AbstractAction(HCSArb.get("CALC_TEMPLATE_MENU_REMOVE_STEP")) {
                        public void actionPerformed(ActionEvent e) {
                            BaseTemplateHyperView.this.parentTemplateHyperView.removeTemplateView(BaseTemplateHyperView.this, BaseTemplateHyperView.this.treeStyle);
                            BaseTemplateHyperView.this.getTemplateHyperContext().getTemplateTree().removeChild(
                                BaseTemplateHyperView.this.parentTemplateHyperView.parentNode, BaseTemplateHyperView.this);
                        }
                    };

                    remove.putValue("REMOVE", true);
                    List<AbstractAction> actionList = new ArrayList<>();
                    actionList.add(remove);
                    setActions(actionList);
                    List<AbstractAction> addList = new ArrayList<>();
                    // One add action per group template; each adds the new view through the parent
                    // and then inserts it into the tree under the parent's node.
                    for (final BaseTemplate template : templateGroup.getTemplates()) {
                        String menu = getExpression(template.getMenu(), null);

                        AbstractAction action = new AbstractAction(menu) {
                            public void actionPerformed(ActionEvent e) {
                                try {
                                    BaseTemplateHyperView newTemplate =
                                        BaseTemplateHyperView.this.parentTemplateHyperView.addNewTemplateView(
                                            template, BaseTemplateHyperView.this.getTemplateContext(), BaseTemplateHyperView.this.getTemplateHyperContext(),
                                            BaseTemplateHyperView.this.getTreeStyle(), BaseTemplateHyperView.this.templateGroup , paramDefaults, globalParamValue);
                                    BaseTemplateHyperView.this.getTemplateHyperContext().getTemplateTree().addChild(
                                        BaseTemplateHyperView.this.parentTemplateHyperView.parentNode, newTemplate);

                                } catch (Exception exeptn) {
                                    LOG.log(Level.SEVERE, "Exception adding a child template", exeptn);
                                }

                            }
                        };

                        addList.add(action);
                    }
                    // if the current parent has a UI (display string) then add the list of templates to the parent
                    // otherwise give them to the grandparent and merge them with this view's remove action
                    if (this.parentTemplateHyperView.getUi() != null) {
                        this.parentTemplateHyperView.setActions(addList);
                    } else {
                        // Without a grandparent, the add actions are kept only on this view,
                        // placed before its remove action.
                        BaseTemplateHyperView container = this.parentTemplateHyperView.getParentTemplateHyperView();
                        if(container != null){
                            container.setActions(addList);
                        }
                        List<AbstractAction> mixList = new ArrayList<>();
                        mixList.addAll(addList);
                        mixList.addAll(actionList);
                        setActions(mixList);
                    }
                }
            }

            // One Resizer serves every listener; it is attached only when the resize mode is not
            // LEGACY.
            Resizer resizer = new Resizer( hyperContext.getResizeMode() );
            
            if (ui != null) {
                JLabel label = new JLabel();
                // Row height follows the default label font: max ascent plus 5 pixels.
                ROW_HEIGHT = label.getFontMetrics(label.getFont()).getMaxAscent() +  VERTICAL_SPACING; 
                // Walks the UI text token by token: group 1 is plain text with its surrounding
                // spaces, and group 3 is the name inside braces. For Add {measure} to x the tokens
                // are Add , measure, to  and x.
                Matcher m = tokenizer.matcher(ui);
                while (m.find()) {
                    String text = m.group(1);
                    if (text != null) {
                        
                        JLabel nextLabel =  new JLabel(text);
                        // Text labels add their character count for legacy sizing, and each
                        // parameter adds 40.
                        numChars += text.length();
                        panel.add(nextLabel);
                        components.add( new GuiComponent(nextLabel));
                        continue;
                    }
                    String parameter = m.group(3);
                    numChars += 40;
                    TemplateHyperParam thp = null;
                    
                    // The factory builds the widget for the parameter, and its component is named
                    // template.parameter. If the factory returns null, a PARAM: placeholder label
                    // is shown instead, and the Resizer does not measure it.
                    thp = TemplateHyperParamFactory.getInstance().getHyperParam(this, hyperContext, templateContext, this, parameter);
                    if (thp != null) {
                        thp.getComponent().setName(baseTemplate.getName() + "." + parameter);
                        addParameterComponents(thp );
                    } else {
                        panel.add(new JLabel("PARAM:" + parameter));
                    }

                }
                
                // Dimensional Templates insert the dimension as well...
                String contextType = getTemplate().getContext();
                // Dimension-context templates always get a dimension param. When the UI text does
                // not name one, it is created hidden so its value is still available.
                if( contextType != null && contextType.equalsIgnoreCase("DIMENSION")) {
                    if( ui.contains("{dimension}") == false ) {
                        TemplateHyperParam thp = TemplateHyperParamFactory.getInstance().getHyperParam(this, hyperContext, templateContext, this, "dimension");
                        if (thp != null) {
                            thp.getComponent().setName(baseTemplate.getName() + ".dimension");
                            thp.setAddToGUI(false);

                            addParameterComponents(thp );
                        }
                    }
                }
                // Dependencies are set up after every param exists and before init, so each param
                // can see the full list.
                setupAllHyperParamDependencies();

                for (TemplateHyperParam templateHyperParam : hyperParams) {
                    templateHyperParam.init();
                }
                
                // Defaults are keyed by param type and applied after init. The Resizer listens to
                // each param, so widget changes recompute the size.
                for (TemplateHyperParam templateHyperParam : hyperParams) {
                    if( paramDefaults != null ) {
                        String newDefault = paramDefaults.get( templateHyperParam.getType());
                        if( newDefault != null ) {
                            templateHyperParam.setDefault(newDefault);  
                        }                       
                    }
                    if( hyperContext.getResizeMode() != ResizeMode.LEGACY ) {
                        templateHyperParam.addPropertyChangeListener( resizer);
                    }
                }
            }

            // Non-legacy modes size the panel dynamically from hierarchy, ancestor and component
            // events.
            if( hyperContext.getResizeMode() != ResizeMode.LEGACY ) {
                panel.addHierarchyListener(resizer);
                panel.addAncestorListener(resizer);
                panel.addComponentListener( resizer );
            }
            else if (!treeStyle) {
                // Legacy sizing fixes the width at 400 and picks a height from the character
                // estimate: above 260 gives 72, above 170 gives 60, otherwise 24. Example: two
                // 45-character text tokens and two params give 90 + 80 = 170, so the height is 24.
                // Box layouts always get 400 by 24.
                if( panel.getLayout() instanceof FlowLayout ) {
                    if (numChars > 300)
                        panel.setPreferredSize(new Dimension(400, 72));
                    else if (numChars > 260)
                        panel.setPreferredSize(new Dimension(400, 72));
                    else if (numChars > 170)
                        panel.setPreferredSize(new Dimension(400, 60));
                    else
                        panel.setPreferredSize(new Dimension(400, 24));
                }
                else {
                    panel.setPreferredSize(new Dimension(400,24));
                }
            }
        }
        return panel;
    }

    /**
     * Registers this view as a listener and records the param; only params marked for the GUI are
     * placed on the panel and measured. Optional params are flagged and added recursively after
     * their owner, so they follow it in panel order.
     */
    private void addParameterComponents(  TemplateHyperParam thp ) {
        thp.addPropertyChangeListener(this);
        hyperParams.add(thp);
        if( thp.isAddToGUI() ) {
            panel.add(thp.getComponent());
            components.add( new GuiComponent(thp));
        }
        List<TemplateHyperParam> optionalParams = thp.getOptionalHyperParams();
        for( TemplateHyperParam optional : optionalParams ) {
            optional.setIsOptional(true);
            addParameterComponents( optional);
        }
    }

    public void setupAllHyperParamDependencies() {
        setupHyperParamDependencies(hyperParams );
    }
    
    public abstract boolean setupTemplateHyperParamDependencies(List<TemplateHyperParam> params);
    
    /**
     * Each param first wires itself against the whole list. The list is then offered to ancestors,
     * starting at the grandparent and skipping the immediate parent, until one accepts it. Returns
     * whether any ancestor did.
     */
    public boolean setupHyperParamDependencies(List<TemplateHyperParam> params) {
        for (TemplateHyperParam templateHyperParam1 : params) {
            templateHyperParam1.setUpDependencies(params);
        }

        boolean up = false;
        BaseTemplateHyperView th = getParentTemplateHyperView();
        if( th != null ) {
            th = th.getParentTemplateHyperView();
        }
        while( !up && th != null ) {
             up = th.setupTemplateHyperParamDependencies(params);
             if( !up ) {
                th = th.getParentTemplateHyperView();
             }
        }
        return up;
    }

    /**
     * Names of params whose component is visible, using the type text when a param has no name.
     */
    public List<String> getVisibleParamNames() throws SQLException, IOException {
        List<String> paramList = new ArrayList<>();
        for (TemplateHyperParam templateHyperParam : getHyperParams() ) {
            if (templateHyperParam.getComponent().isVisible()) {
                if (templateHyperParam.getName() != null) {
                    paramList.add(templateHyperParam.getName());
                } else {
                    paramList.add(templateHyperParam.getType().toString());
                }
            }
        }

        return paramList;
    }

    /**
     * Matches a param name, or that name followed by _name or _description, ignoring case; for
     * example, Measure_Description finds a param named measure. The loop runs to the end, so the
     * last match wins. With no match here, the parent chain is searched.
     */
    public TemplateHyperParam getHyperParamForName(String name) {

        TemplateHyperParam hyperParam = null;
        for (TemplateHyperParam thp : getHyperParams()) {
            String parampName = thp.getName();
            if (parampName != null ) { 
                if ( parampName.equalsIgnoreCase(name) )
                    hyperParam = thp;    
                if ( (parampName + "_name").equalsIgnoreCase(name) ) 
                    hyperParam = thp;
                if ( (parampName + "_description").equalsIgnoreCase(name) ) 
                    hyperParam = thp;
            }
        }

        BaseTemplateHyperView parent = getParentTemplateHyperView();
        if( hyperParam == null && parent != null ) {
           hyperParam =  parent.getHyperParamForName(name);
        }
        
        return hyperParam;
    }

    /**
     * Type lookup in this view, then in each ancestor until one matches.
     */
    public TemplateHyperParam getScopedHyperParamForType(String type) {

        TemplateHyperParam hyperParam = getHyperParamForType(type);
        BaseTemplateHyperView parent = this.parentTemplateHyperView;

        while( hyperParam == null && parent != null ) {
           hyperParam =  parent.getHyperParamForType(type);
            parent = parent.parentTemplateHyperView;
        
        }

        return hyperParam;
    }

    /**
     * Type lookup in this view only; returns the first param whose type text equals the given
     * type, ignoring case.
     */
    public TemplateHyperParam getHyperParamForType(String type) {
        for (TemplateHyperParam templateHyperParam : getHyperParams()) {
            if (templateHyperParam.getType().toString().equalsIgnoreCase(type)) {
                return templateHyperParam;
            }
        }
        return null;
    }
    
    public ParamValue getGlobalParamValue() {
        return globalParamValue;
    }

    /**
     * Group params take precedence over template list params, and names are compared exactly,
     * including case.
     */
    public Param getParam(String paramName) {
        for (Param param : templateGroup.getParams()) {
            if (param.getName() != null && param.getName().equals(paramName)) {
                return param;
            }
        }
        
        if( getTemplateList() != null ) {
            for (Param param : getTemplateList().getParams()) {
                if (param.getName() != null && param.getName().equals(paramName)) {
                    return param;
                }
            }
        }

        return null;
    }

    public List<TemplateHyperParam> getHyperParams() {
        return hyperParams;
    }


    /**
     * Names of all params, visible or not, using the type text when a param has no name.
     */
    public List<String> getParamNames() {
        List<String> paramList = new ArrayList<>();
        for (TemplateHyperParam templateHyperParam : hyperParams) {
            if (templateHyperParam.getName() != null) {
                paramList.add(templateHyperParam.getName());
            } else {
                paramList.add(templateHyperParam.getType().toString());
            }
        }

        return paramList;
    }
    
    protected Map<String, String > getParamDefaults()  {
        return paramDefaults;
    }

   public HashMap<String, String> getCurrentParameterValues() {
       return currentParameterValues;
   }
   
   /**
    * Builds name-to-text pairs for the template's expressions. A condition is evaluated first: a
    * null result leaves the expression selected, and any other result must read true. An
    * expression with no text borrows the same-named expression from the template list. Selected
    * expressions are expanded with getExpression.
    */
   public Map<String, String> getTemplateExpressions() throws SQLException, IOException {
        Map<String, String> expressions = new HashMap<>();
        for (TemplateExpression templateExpr : baseTemplate.getTemplateExpressions()) {
            String name = templateExpr.getName();
            String expression = templateExpr.getExpression();
            String condition = templateExpr.getCondition();
            boolean selected = true;
            if (condition != null) {
                String result = evaluateStringExpr(condition);
                if (result != null) {
                    selected = Boolean.valueOf(result);
                }
            }

            if (expression == null) {
                TemplateExpression te = getTemplateList().findTemplateExpression(name);
                if (te != null)
                    expression = te.getExpression();
            }     

            if( selected ) {
             expressions.put(name, getExpression(expression, null ));
            }
        }
       return expressions;
   }
   
   private static final int HORIZONTAL_SPACING = 4;
   /**
    * Tokenizer for UI text. Group 1 is either a run of non-space, non-brace characters with the
    * spaces around it, or pure whitespace. Group 2 is a braced parameter, with its name in group
    * 3.
    */
   private static final Pattern tokenizer = Pattern.compile("((?:\\s*[^\\{\\}\\s]+\\s*)|(?:\\s+))|(\\{([^\\{\\}]+)\\})");

   /**
    * Keeps the panel's size in step with the width of its enclosing container, wrapping components
    * into rows.
    */
   private class Resizer extends ComponentAdapter implements PropertyChangeListener, HierarchyListener, AncestorListener {
        private ResizeMode mode = ResizeMode.LEGACY;
        private Component container; 
        
        public Resizer( ResizeMode mode ) {
            this.mode = mode;
        }
       
        /**
         * Searches up to 10 ancestors for a component named TEMPLATEGUI_CONTAINER. If found, size
         * events come from that container instead of the panel. Otherwise the panel remains the
         * container, and the search repeats on the next event.
         */
        private void findContainer() {
            int depth = 10;
            container = panel;
            
            while( container != null && depth > 0 && ("TEMPLATEGUI_CONTAINER".equals(container.getName()) == false) ) {
                container = container.getParent();
                depth--;
            }
            if( depth == 0 || container == null ) {
                container = panel;
            }
            else {
                panel.removeComponentListener(this);
                container.addComponentListener( this );
            }
        }
        
        public void componentResized( ComponentEvent e) {
            calculateSize();
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            calculateSize();
        }

        @Override
        public void hierarchyChanged(HierarchyEvent evt) {
            calculateSize();
        }
        
        /**
         * Recomputes the preferred, minimum and actual size from the packed component widths.
         * Nothing is done while the container is narrower than 7 pixels, and any error is logged
         * and swallowed.
         */
        private void calculateSize() {
            try {
                if( container == null || panel == container ) {
                    findContainer();
                }
                // Usable width is the container width minus 6; any narrower ancestor cuts it
                // further to that ancestor's width minus 50.
                int parentWidth = container.getWidth() - 6;
                
                int currentPaneWidth = panel.getWidth();
                int currentPaneHeight = panel.getHeight();
                int maxWidth = 0;

                if(parentWidth > 0 ) {
                    int index = 0;
                    Component comp = container.getParent();
                    while( comp != null ) {
                        int width = comp.getWidth();                            
                        if( width < parentWidth ) {
                            parentWidth = width - 50; 
                        }
                        comp = comp.getParent();
                    } 
                    
                    // Greedy row packing: each time the running width reaches the limit, a row is
                    // added and the running width restarts at the current component. Example: with
                    // a limit of 300, three widths of 120 and a ROW_HEIGHT of 17, the sums are
                    // 120, 240 and then 360, which adds a row, so the height is 34 with 120 left
                    // over.
                    int width = 0;
                    maxWidth = 0;
                    int rows = ROW_HEIGHT;
                    boolean ifempty = true;
                    for( GuiComponent c : components ) {
                        int thisWidth = c.getWidth(parentWidth);
                        width += thisWidth;
                        maxWidth += thisWidth;
                        ifempty &= (thisWidth == 0);
                        if( width >= parentWidth ) {
                            rows += ROW_HEIGHT;
                            width = thisWidth;
                         }
                    }
                    // If every component measured zero, the panel collapses to zero height;
                    // otherwise a final run still wider than the limit adds rows.
                    if( ifempty ) {
                        rows = 0;
                    }
                    else {
                        while( width > parentWidth ) {
                            rows += ROW_HEIGHT;
                            width -= parentWidth;
                        }
                    }
                    Dimension newSize = null;
                    boolean changed = false;
                    // PARAMETER mode with a single row shrinks to the content width; every other
                    // case takes the full usable width.
                    if( mode == ResizeMode.PARAMETER && rows == ROW_HEIGHT ) {
                        newSize= new Dimension(width, rows );
                        changed = !(newSize.width == currentPaneWidth && newSize.height == currentPaneHeight);
                    }
                    else {
                        newSize = new Dimension(parentWidth, rows );
                        changed = !(newSize.width == currentPaneWidth && newSize.height == currentPaneHeight);
                    }
                    panel.setPreferredSize(newSize);
                    panel.setMinimumSize(newSize);
                    panel.setSize(newSize);
                    // Layout is redone only when the size really changed, but the parent is always
                    // invalidated.
                    if( changed ) {
                        panel.revalidate();
                        panel.repaint(); 
                    }
                    if( panel.getParent()  != null ) {
                        panel.getParent().invalidate();
                    }
                }   
            } catch( Throwable t ) {
                LOG.log(Level.SEVERE, "Error calculating template size", t);
            }
        }
        
        /**
         * Sizing also runs when the panel is first added to a visible hierarchy.
         */
        @Override
        public void ancestorAdded(AncestorEvent event) {
            calculateSize();
        }

        @Override
        public void ancestorRemoved(AncestorEvent event) {        
        }

        @Override
        public void ancestorMoved(AncestorEvent event) {        
        }
    }
        
    /**
     * Width estimate for one panel entry, used by the Resizer.
     */
    private static class GuiComponent {
        private TemplateHyperParam param;
        private int width;

        
        GuiComponent( TemplateHyperParam hp ) {
            this.param = hp;
        }

        /**
         * Label widths are measured once, from the label's text in its own font.
         */
        GuiComponent( JLabel comp ) {
            this.width = comp.getFontMetrics(comp.getFont()).stringWidth(comp.getText());
        }

        /**
         * Labels always report their width plus 13 pixels. Params are remeasured on each call
         * against the limit, and a hidden param or one measuring 0 reports 0, which the Resizer
         * treats as empty.
         */
        int getWidth( int maxWidth ) {
            if( this.param == null )return this.width + PARAM_SPACING;
            if( this.param.isVisible() ) {
                this.width = this.param.getPixelSize( maxWidth );
                return this.width == 0 ? this.width : this.width + PARAM_SPACING;
            }
            return 0;
        }
    }
      private static final String DELETE_PNG = "delete.png";
      private static final String ADD_PNG = "add.png";

}
