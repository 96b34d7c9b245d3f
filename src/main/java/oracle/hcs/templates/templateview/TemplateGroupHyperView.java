/*
 * Builds and lays out the child views of a template group, and turns their values into the group's
 * expression. On first use, init reads the group's context and creates one child view per
 * template. For an analytic view it does this per dimension, for cube hierarchies per dimension
 * and hierarchy, for a dimension once against the base dimension, and otherwise per template whose
 * start condition holds. getPanel stacks the children's panels in a GridBagLayout, with optional
 * up/down arrows that reorder them. addNewTemplateView and removeTemplateView change the children
 * later and fire TEMPLATE_ADDED or TEMPLATE_REMOVED. getExpression clears the buffered parameters,
 * walks the child tree to fill them, and then evaluates the group's target expression.
 */
package oracle.hcs.templates.templateview;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.templates.stringexpr.ParamValue;
import oracle.hcs.templates.stringexpr.ParseException;
import oracle.hcs.templates.stringexpr.StringExprParser;
import oracle.hcs.templates.templatelist.BaseTemplate;
import oracle.hcs.templates.templatelist.Template;
import oracle.hcs.templates.templatelist.TemplateGroup;
import oracle.hcs.templates.templatelist.TemplateList;
import oracle.javatools.icons.OracleIcons;

/**
 * A template view for the <code>TemplateGroup</code> type.
 * 
 */
public class TemplateGroupHyperView extends BaseTemplateHyperView {
    
    /**
     * Type key that setHierarchy passes to getHyperParamForType to find the hierarchy parameter of
     * this group.
     */
    private static final String HIERARCHY = "HIERARCHY";
    
    private final static Logger LOG = 
        Logger.getLogger(TemplateGroupHyperView.class.getName());
    
    /**
     * Height in pixels of the vertical strut placed under each reorderable child row when the
     * group is ordered.
     */
    private static final int SPACING = 3;
    
    /**
     * Child views in display and expression order. init fills it, addNewTemplateView and
     * removeTemplateView change it, and the arrow handler swaps entries. For non-tree list groups
     * the last entry is the None placeholder.
     */
    private final List<BaseTemplateHyperView> templateHyperViews = 
        new ArrayList<BaseTemplateHyperView>();
    
    /**
     * Set by the first init call. Every later call, including one with different parameter values,
     * leaves the child list as it is.
     */
    private boolean initialized;
    
    /**
     * Layout constraints shared by getPanel, addTemplateToPanel and addNewTemplateView. After
     * getPanel, gridy holds the next free row. The field stays null until getPanel has run, so the
     * panel-editing paths need getPanel first.
     */
    private GridBagConstraints c;
    
    /**
     * Indent depth that getPanel received, stored before the extra level for a ui header is added.
     * addTemplateToPanel uses this value for children added later.
     */
    private int depth;
    
    /**
     * Left inset in pixels per depth level. For example, depth 2 gives a 40 pixel left inset.
     */
    private static final int TEMPLATE_INDENT = 20;
    
    public TemplateGroupHyperView(BaseTemplateHyperView parent,
                                  TemplateContext templateContext,
                                  TemplateHyperContext templateHyperContext,
                                  boolean treeStyle,
                                  TemplateGroup templateGroup,
                                  Map<String, String> currentParameterValues,
                                  ParamValue globalParamValue) 
                                  throws SQLException, IOException {
        
        // The group is passed both as the template and as the group, so the base class sees the
        // same object in both roles.
        super(parent, templateContext, templateHyperContext, treeStyle,
              templateGroup, templateGroup, currentParameterValues,
              globalParamValue);
        
        // Left-aligned placeholder panel. getPanel replaces it with the inherited panel when the
        // group has a ui, or with the grid panel once a child panel is found.
        this.panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    }
    
    public TemplateGroupHyperView(BaseTemplateHyperView parent,
                                  TemplateContext templateContext,
                                  TemplateHyperContext templateHyperContext,
                                  boolean treeStyle, TemplateGroup templateGroup)
                                  throws SQLException, IOException {
        // Delegates with no current parameter values and no global parameter value.
        this(parent, templateContext, templateHyperContext, treeStyle, 
                templateGroup, null, null);
    }
    
    /**
     * Init the hyper view and its child template views
     * <p/>
     * @param atts The current parameter values; can be <code>null</code>
     * @throws IOException
     */
    private void init(Map<String, String> atts) throws SQLException,
                                                       IOException {
        
        TemplateContext templateContext = getTemplateContext();
        TemplateHyperContext templateHyperContext = getTemplateHyperContext();
        TemplateGroup templateGroup = getTemplateGroup();
        
        // The context picks how children are built. The comparison ignores case, and a null
        // context goes to the last branch, which builds children from the group's templates
        // directly.
        String context = templateGroup.getContext();
        
        if (!initialized) {

            // The flag is set before any child is built. If building throws, later calls do not
            // retry and keep whatever children were already added.
            initialized = true;
            
            TemplateMetadata md;
            
            if (context != null &&
                HCSSyntaxType.ANALYTIC_VIEW.toString().
                    equalsIgnoreCase(context)) {
                
                // If the context has no analytic view, this branch builds no children at all.
                AnalyticView av = templateContext.getAV();
                
                if (av != null) {
                    
                    // Zero-based position in av.getDimensions(). It rises for every dimension,
                    // even one whose templates were all filtered out, so the third dimension's
                    // views always get "2".
                    int dimCount = 0;
                    
                    // Looping over the dimensions and creating template views
                    // for each dimension
                    for (AVDimensionality avDim : av.getDimensions()) {
                        
                        AttributeDimension dim = avDim.getDimension();
                        
                        AVHierarchy[] avHierarchies = avDim.getHierarchies();
                        AVDimensionality dimInner = null;
                        // The dimensionality is only passed on if it has a
                        // default hierarchy
                        for (AVHierarchy hintHierarchy : avHierarchies) {                    
                            if (hintHierarchy.isHierarchyDefault()) {
                                // Any default hierarchy is enough. With no default hierarchy,
                                // dimInner stays null and the metadata gets no dimensionality.
                                dimInner = avDim;
                            }
                        }
                        
                        HCSSchema schema = templateContext.getSchema();
                        // Every dimension gets new metadata and context objects, so child views of
                        // different dimensions never receive the same context instance.
                        md = new TemplateMetadata(schema, dimInner);
                        
                        TemplateContext avContext = 
                            new TemplateContext(md, templateContext.getProvider());
                        
                        // The analytic view goes on both the new context and the metadata, because
                        // the new context starts from the metadata alone.
                        avContext.setAV(av);
                        md.setAV(av);
                        
                        // Creating templateViews for all templates defined 
                        // for given context, with respect to the dimension
                        // selected above
                        for (BaseTemplate subTemplate :
                                    templateGroup.getTemplates()) {

                            boolean createTemplate = true;
                            // The condition is evaluated against this dimension. Only the string
                            // "true", in any case, keeps the template; results such as "false" or
                            // "yes" drop it.
                            String filterExpr = subTemplate.getCondition();

                            if (filterExpr != null) {

                                try {
                                    Object koraValue = 
                                        StringExprParser.getParseTree(filterExpr,
                                                                      dim);
                                    createTemplate =
                                        Boolean.parseBoolean((String)koraValue);
                                    
                                } catch (ParseException e) {
                                    // A condition that fails to parse is logged at FINE and
                                    // createTemplate stays true, so the template is still shown.
                                    LOG.log(Level.FINE, e.getMessage(), e);
                                }
                            }
                            
                            if (createTemplate) {                            
                            
                                BaseTemplateHyperView tghv = 
                                    addTemplateView(subTemplate, avContext,
                                                    templateHyperContext,
                                                    getTreeStyle(),
                                                    templateGroup,
                                                    atts, getGlobalParamValue());
                                
                                // Stores the dimension position as the string parameter dimIndex
                                // on the new view; for example, the second dimension gives "1".
                                tghv.putAllParamValue("dimIndex","" + dimCount);
                                
                            }
                            
                        }
                     
                        dimCount++; 
                    }
                }

            //---------------------------------------------------------
            // Template creation for cubehierarchies
            } else if (context != null 
                && "CUBEHIERARCHIES".equalsIgnoreCase(context)) {
                
                // Same as the analytic view branch: without an analytic view nothing is built. The
                // preselected hierarchy set is iterated below, so it must not be null.
                AnalyticView av =
                    templateContext.getAV();
                if (av != null) {
                    
                    // Preselected AVHierarchies
                    Set<AVHierarchy> uses =
                        templateContext.
                            getPreselectedAVHierarchies();
                    
                    AVDimensionality[] availableDims =
                        av.getDimensions();
                    
                    // List of all relevant dimensionalities including
                    // dimensionalities of the preselected AVHierarchies
                    Set<AVDimensionality> dims =
                      new HashSet<AVDimensionality>();
                    
                    Set<AVDimensionality> usedDims =
                      new HashSet<AVDimensionality>();
                    // The parent of each preselected hierarchy is treated as its dimensionality.
                    // That parent must be an AVDimensionality, or the cast fails.
                    for (AVHierarchy hintHierarchy : uses) {
                        usedDims.add((AVDimensionality)
                                     hintHierarchy.getParent());
                    }
                    
                    // The union is a HashSet, so equal dimensionalities are counted once. Its
                    // iteration order follows hashing, not the order of av.getDimensions(), so
                    // dimIndex here is the position in that iteration.
                    dims.addAll(usedDims);
                    
                    for (AVDimensionality dim: availableDims) {
                        dims.add(dim);
                    }
                    
                    // Counts dimensionalities in the order the set yields them, one step per
                    // dimensionality, whether or not any views were made for it.
                    int dimIndex = 0;
                    
                    // Iterating over dimensionalities
                    for (AVDimensionality dim : dims) {
                        
                        AttributeDimension dimension =
                            dim.getDimension();
                        
                        AVHierarchy[] availHierarchies =
                            dim.getHierarchies();
                        
                        // List of AVHierarchies to be used by this 
                        // dimensionality
                        Set<AVHierarchy> availableHierarchies =
                          new HashSet<AVHierarchy>();
                        
                        // List of preselected AVHierarchies that match the 
                        // currently examined dimensionality
                        Set<AVHierarchy> usedHierarchies =
                            new HashSet<AVHierarchy>();
                        
                        // Sift hierarchies to match the given dimensionality                            
                        for (AVHierarchy av_h : uses) {
                            // Keeps the preselected hierarchies whose parent equals the
                            // dimensionality being examined. Hierarchies of other dimensionalities
                            // are taken up in their own pass.
                            AVDimensionality av_dim =
                                (AVDimensionality)av_h.getParent();
                            if(av_dim.equals(dim)) {
                                // Dimension matches the currently examined 
                                // dimension
                                usedHierarchies.add(av_h);
                            }
                        }
                        
                        // The preselected hierarchies of this dimensionality are merged with all
                        // its own hierarchies in a set, so a hierarchy in both counts once and
                        // gets a single hierarchy index.
                        availableHierarchies.addAll(usedHierarchies);
                        // Loop over hierarchies which should be available
                        for (AVHierarchy av_h : availHierarchies) {
                            availableHierarchies.add(av_h);
                        }
                        
                        // Position of the hierarchy in this set's iteration, restarted at 0 for
                        // each dimensionality. For example, a dimensionality with 3 hierarchies
                        // and 2 passing templates gets six views with hierIndex 0, 0, 1, 1, 2, 2.
                        int hierarchyIndex = 0;
                        
                        // Looping over hierarchies provided by the 
                        // dimensionality
                        
                        for (AVHierarchy hintHierarchy : availableHierarchies) {
                            
                            HCSSchema schema = templateContext.getSchema();
                            // Here the metadata is built from the hierarchy rather than the
                            // dimensionality, and a new context is made for each hierarchy.
                            md = new TemplateMetadata(schema, hintHierarchy);
                            
                            md.setAV(av);
                            
                            TemplateContext avContext =
                                new TemplateContext(md,
                                                    templateContext.getProvider());
                            
                            avContext.setAV(av);
                            
                            // Create the template views for templates of 
                            // the group for given dimension and hierarchy
                            for (BaseTemplate subTemplate :
                                 templateGroup.getTemplates()) {

                                boolean createTemplate = true;
                                String filterExpr = subTemplate.getCondition();

                                if (filterExpr != null) {

                                    try {
                                        // The same filter rule as the analytic view branch
                                        // applies: it is evaluated against the dimension, only
                                        // "true" keeps the template, and a parse failure keeps it.
                                        Object koraValue = 
                                            StringExprParser.
                                                getParseTree(filterExpr,
                                                             dimension);
                                        createTemplate =
                                                Boolean.
                                                    parseBoolean((String)koraValue);

                                    } catch (ParseException e) {
                                        LOG.log(Level.FINE, e.getMessage(),
                                                e);
                                    }
                                }

                                if (createTemplate) {
                                    //add template view
                                    BaseTemplateHyperView tghv =
                                        addTemplateView(subTemplate,
                                                        avContext,
                                                        templateHyperContext,
                                                        getTreeStyle(),
                                                        templateGroup,
                                                        atts,
                                                        getGlobalParamValue());

                                    // Each view is tagged with both its dimension and hierarchy
                                    // positions as string parameters.
                                    tghv.putAllParamValue("dimIndex",
                                                          "" + dimIndex);
                                    tghv.putAllParamValue("hierIndex",
                                                          "" + hierarchyIndex);
                                }
                            }
                            
                            hierarchyIndex++;
                        }                            
                                               
                        dimIndex++;
                
                    }
                }

            //----------------------------------------------------------------------
            // Template creation for the dimension
            } else if (context != null &&
                           HCSSyntaxType.DIMENSION.toString().
                               equalsIgnoreCase(context)) {
                    
                    // A single metadata and context built from the base dimension is shared by all
                    // children of this group. No index parameters and no analytic view are set in
                    // this branch.
                    AttributeDimension dim = 
                        getTemplateContext().getBaseDimension();
                    HCSSchema schema = templateContext.getSchema();
                    TemplateMetadata m = new TemplateMetadata(schema, dim);
                    TemplateContext avContext =
                        new TemplateContext(m, templateContext.getProvider());
                    
                    for (BaseTemplate subTemplate :
                         templateGroup.getTemplates()) {

                        boolean createTemplate = true;
                        String filterExpr = subTemplate.getCondition();

                        if (filterExpr != null) {

                            try {
                                // The filter rule matches the other branches: only "true" keeps
                                // the template, and a parse error leaves it in.
                                Object koraValue = StringExprParser.getParseTree(filterExpr, dim);
                                createTemplate = Boolean.parseBoolean((String)koraValue);
                            } catch (ParseException e) {
                                LOG.log(Level.FINE, e.getMessage(), 
                                        e);
                            }
                        }

                        if (createTemplate) {
                            //add template view
                            addTemplateView(subTemplate, avContext, 
                                            templateHyperContext,
                                            getTreeStyle(),
                                            templateGroup,
                                            atts,
                                            getGlobalParamValue());
                        }
                    }
                }
            // No AV and no dimension
            else {
                
                for (BaseTemplate subTemplate :
                         templateGroup.getTemplates()) {
                     
                    // In this branch the start condition is used, not getCondition, and it is
                    // evaluated through evaluateStringExpr. The template is shown only when the
                    // result is "true", ignoring case.
                    boolean showTemplate = true;
                    
                    if (subTemplate.getStartCondition() != null) {
                    
                        String condition =
                            subTemplate.getStartCondition();
                        
                        if (condition != null) {
                            
                            showTemplate =
                                Boolean.parseBoolean(evaluateStringExpr(condition));;
                            
                        }
                    }
                    
                    if (showTemplate) {
                        //add template view
                        addTemplateView(subTemplate, templateContext,
                                        templateHyperContext, getTreeStyle(),
                                        templateGroup, atts,
                                        getGlobalParamValue());
                        
                    }
                }
                // Adding an empty template view that represents the <b>None</b> 
                // option of list group.
                if (templateGroup.isList() && !getTreeStyle()) {
                    // A null template makes createTemplateView build a TemplateHyperView with no
                    // template, which serves as the None choice. It is added after all other
                    // children, so it stays last; addNewTemplateView relies on that.
                    addTemplateView(null, templateContext, templateHyperContext, 
                                    getTreeStyle(), templateGroup, atts,
                                    getGlobalParamValue());
                }
            }
        } 
    }
    
    @Override
    public Component getNodePanel() throws SQLException, IOException {
        // Returns only the group's own controls, built by the base class at depth 0, without the
        // grid of child panels.
        return super.getPanel(0);
    }
    
    /**
     * Add the list of template nodes to the given parent
     * <p/>
     * @param parent The parent
     * @throws IOException
     */
    public void addTemplateNodes(DefaultMutableTreeNode parent) throws SQLException, IOException {
        
        // Records the tree parent before any node is added, whether or not this group gets a node
        // of its own.
        this.setParentNode(parent);
        
        // A group with a ui gets its own node, and its children nest under it. Without a ui the
        // group adds no node, and its children go straight into the given parent. For example, a
        // group without ui holding two templates adds two leaves to parent.
        if (getUi() != null) {
    
            DefaultMutableTreeNode treeNode = 
                new TemplateViewNode(this);
            
            parent.add(treeNode);
            
            parent = treeNode;
        }
        
        DefaultMutableTreeNode treeNode;
        
        // getAllTemplateViews runs init, so the tree can be built before any panel exists.
        List<BaseTemplateHyperView> subTemplates = getAllTemplateViews();
        
        for (BaseTemplateHyperView subHyperView : subTemplates) {
    
            // TemplateHyperView children become leaf nodes and nested groups recurse. A child of
            // any other subclass adds nothing to the tree.
            if (subHyperView instanceof TemplateHyperView) {
                treeNode = new TemplateViewNode(subHyperView);
                parent.add(treeNode);
            } 
            
            if (subHyperView instanceof TemplateGroupHyperView) {
                TemplateGroupHyperView tghv =
                    (TemplateGroupHyperView)subHyperView;
    
                tghv.addTemplateNodes(parent);

            }
        }
    }
    
    /**
     * Add a child template view
     * <p/>
     * @param subitem The template to add
     * @param templateContext The template context
     * @throws IOException
     */
    private BaseTemplateHyperView addTemplateView(BaseTemplate subitem, 
                                                  TemplateContext templateContext,
                                                  TemplateHyperContext templateHyperContext,
                                                  boolean treeStyle,
                                                  TemplateGroup group, 
                                                  Map<String, String> currentParamValues,
                                                  ParamValue gp)
                                                      throws SQLException,
                                                             IOException {
    
        // Used only by init. It records the view without touching any panel and without firing an
        // event.
        BaseTemplateHyperView tghv = 
            createTemplateView(subitem, templateContext, templateHyperContext,
                               treeStyle, group, currentParamValues, gp);
        
        // createTemplateView returns null for a subitem that is neither a Template, a
        // TemplateGroup nor null, and such items are skipped.
        if (tghv != null) {
            templateHyperViews.add(tghv);
        }

        return tghv;
    }
    
    @Override
    public BaseTemplateHyperView addNewTemplateView(BaseTemplate subitem, 
                                             TemplateContext templateContext,
                                             TemplateHyperContext templateHyperContext,
                                             boolean treeStyle,
                                             TemplateGroup group, 
                                             Map<String, String> currentParamValues,
                                             ParamValue gp)
                                                 throws SQLException,
                                                        IOException {
    
        // Adds a view at runtime. In non-tree style it also updates the panel and keeps the None
        // placeholder in the last row.
        BaseTemplateHyperView tghv = 
            createTemplateView(subitem, templateContext, templateHyperContext,
                               treeStyle, group, currentParamValues, gp);
        
        if (tghv != null) {

            BaseTemplateHyperView dummyTghv = null;
            
            if (!treeStyle) {
                
                // The last entry is taken to be the None placeholder, so the list must not be
                // empty in non-tree style. Removing the placeholder also detaches its panel and
                // fires TEMPLATE_REMOVED.
                dummyTghv = templateHyperViews.get(templateHyperViews.size() - 1);
                
                removeTemplateView(dummyTghv, treeStyle);
            }
            
            // The new view goes in before the placeholder is put back at the end, so [A, None]
            // becomes [A, B, None].
            templateHyperViews.add(tghv);
            
            if (!treeStyle) {
                templateHyperViews.add(dummyTghv);
            }
            
            if (!treeStyle) {

                // gridy is stepped back so the new view takes the row the placeholder held, when
                // that was the last row added. For example, with the placeholder at row 3 and
                // gridy 4, the new view goes to row 3, the placeholder to row 4, and gridy ends at
                // 5.
                c.gridy--;
    
                addTemplateToPanel(tghv);
    
                addTemplateToPanel(dummyTghv);
    
                // Revalidate and repaint are queued on the Swing event thread, after the
                // components have changed.
                SwingUtilities.invokeLater(new Runnable() {
    
                    public void run() {
    
                        TemplateGroupHyperView.this.panel.revalidate();
                        TemplateGroupHyperView.this.panel.repaint();
                    }
                });
            }
            
            // The event passes through this view's own propertyChange once the list and the panel
            // are updated.
            propertyChange(new PropertyChangeEvent(this,
                                                   "TEMPLATE_ADDED",
                                                   null, null));
        }

        return tghv;
    }    
    
    @Override
    public BaseTemplateHyperView createTemplateView(BaseTemplate subitem, 
                                                    TemplateContext templateContext,
                                                    TemplateHyperContext templateHyperContext,
                                                    boolean treeStyle,
                                                    TemplateGroup group, 
                                                    Map<String, String> currentParamValues,
                                                    ParamValue gp)
                                                        throws SQLException,
                                                               IOException {
        
        BaseTemplateHyperView  tghv = null;
        
        // A null subitem is handled in the Template branch: the cast of null succeeds and yields a
        // view without a template, which is used as the None entry.
        if (subitem instanceof Template || subitem == null) {
    
            Template template = (Template)subitem;
            
            tghv = 
                    new TemplateHyperView(this, templateContext,
                                          templateHyperContext,
                                          treeStyle, template, group,
                                          currentParamValues, gp);
            
        } else if (subitem instanceof TemplateGroup) {
            
            TemplateGroup groupItem = (TemplateGroup)subitem;
            
            tghv =
                    new TemplateGroupHyperView(this,
                                               templateContext, 
                                               templateHyperContext,
                                               treeStyle, groupItem,
                                               currentParamValues, gp);
            
        }
        
        // This group listens to each child it creates, so the child's property changes reach this
        // view's propertyChange.
        if (tghv != null)
            tghv.addPropertyChangeListener(this);

        return tghv;
    }
    
    @Override
    public boolean removeTemplateView(BaseTemplateHyperView tghv, 
                               boolean treeStyle) {
        
        // List.remove matches by equals and returns false when the view is absent. The panel
        // removal and the event still run in that case.
        boolean result = templateHyperViews.remove(tghv);
        
        if (!treeStyle) {
            // tghv.panel is read here, so tghv must not be null in non-tree style.
            panel.remove(tghv.panel);
        }        
            
        // Fired whether or not the view was in the list.
        propertyChange(new PropertyChangeEvent(this,
                                               "TEMPLATE_REMOVED",
                                               null, null));
        
        if (!treeStyle) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run()  {
                    TemplateGroupHyperView.this.panel.revalidate();
                    TemplateGroupHyperView.this.panel.repaint();
                }
            });
        }
        
        return result;
    }
    
    /**
     * Obtain the template group name
     * <p/>
     * @return The template group name
     */
    public String getName() {
        return getTemplateGroup().getName();
    }
    
    /**
     * Obtain the template group list
     * <p/>
     * @return The template group list
     */
    public TemplateList getTemplateList() {
        return getTemplateGroup().getTemplateList();
    }
    
    /**
     * Returns the localized name
     * @return The localized name
     */
    public String getLocalizedName() {
        
        // Without resources or a template list, the plain group name is used instead of a
        // localized one.
        if ((getTemplateHyperContext().getResources() == null)||
            (getTemplateList() == null)) {
            
            return getTemplateGroup().getName();
        }
        
        // The localized text is looked up by the template list's file name, with the group name as
        // the key.
        return getTemplateHyperContext().getResources().getXLIFFResource(getTemplateList().getFileName(), getName());
    }
    
    /**
     * Obtain a list of child template views
     * <p/>
     * @return The list of template views
     * @throws IOException
     */
    public List<TemplateHyperView> getTemplateViews() throws SQLException, IOException {
        
        // init builds the children on first use, so this works before getPanel has ever been
        // called.
        init(null);
        
        List<TemplateHyperView> result = new ArrayList<TemplateHyperView>();
        
        // Only direct TemplateHyperView children are returned. Nested groups and their children
        // are left out; use getAllTemplateViews to include them.
        for (BaseTemplateHyperView subHyperView : templateHyperViews) {
    
            if (subHyperView instanceof TemplateHyperView) {
                result.add((TemplateHyperView)subHyperView);
            }
        }

        return result;
    }

    /**
     * Obtain a list of all template views
     * <p/>
     * @return The list of template views
     * @throws IOException
     */
    public List<BaseTemplateHyperView> getAllTemplateViews() throws SQLException, IOException {
        
        init(null);
        
        if (templateHyperViews == null)
            return Collections.emptyList();
        
        // Returns the internal list itself, not a copy. Callers see later additions, removals and
        // reorders, and any changes made through the returned list alter this group's children.
        return templateHyperViews;
    }
    
    /**
     * Put a new value into the global list of parameter values for both this 
     * view and all child views
     * <p/>
     * @param key The name
     * @param value The value
     */
    @Override
    public void putGlobalAllParamValue(String key, String value) {
        
        // Setting parameter value of this templates view ...
        for (BaseTemplateHyperView tghv : templateHyperViews) {
            
            // This view's own value is set once per child, so a group with no children does not
            // store the value at all.
            putAllParamValue(key, value);
            
            // and also parameter value cascaded to the child views
            tghv.putGlobalAllParamValue(key ,value);
        }
    }
    
    /**
     * Specifies the HCS hierarchy to be used to evaluate the expression
     * <p/>
     * @param hierarchy The name of the hierarchy to be used
     * @throws IOException
     */ 
    public void setHierarchy(String hierarchy) throws SQLException,
                                                      IOException {


        // Returns null when the group has no such parameter. A parameter of another class is left
        // unchanged.
        TemplateHyperParam param = getHyperParamForType(HIERARCHY);

        if (param != null && param instanceof TemplateHyperParamHierarchy) {
            TemplateHyperParamHierarchy hierarchyParam =
                (TemplateHyperParamHierarchy)param;
            
            hierarchyParam.setValue(hierarchy);
        }
    }
    
    /**
     * Obtain the index of the specified template item
     * <p/>
     * @param tghv The template item
     * @return The index
     */
    @Override
    protected int indexOf(BaseTemplateHyperView tghv) {
        
        // Uses List.indexOf, which matches by equals and returns -1 when the view is absent.
        return templateHyperViews.indexOf(tghv);
    }
    
    /**
     * Obtain the UI type
     * <p/>
     * @return The UI type
     */
    @Override
    protected String getUi() {
        
        // The group's ui setting decides whether it has its own controls, its own tree node, and
        // how getSelectedCount counts.
        return getTemplateGroup().getUi();
    }
    
    /**
     * Obtain a template value
     * <p/>
     * @param name The name of the template to obtain
     * @return The value; can be <code>null</code>
     * @throws IOException
     */
    protected Object getTemplateValue(String name) 
                                      throws SQLException, IOException {
        
        // Asking for this group's own name while it has no expression returns a list of the child
        // views that have one, or null when none do, rather than a string.
        if (getTemplate().getName().equals(name) &&
            getExpression() == null) {
            
            List<BaseTemplateHyperView> result =
                new ArrayList<BaseTemplateHyperView>();
            
            for (BaseTemplateHyperView temp : templateHyperViews) {
                if (temp.getExpression() != null)
                    result.add(temp);
            }
            
            if (result.size() == 0)
                result = null;
                
            return result;
        }
        
        // Searches children depth first in list order. The first non-null value wins, so an
        // earlier child hides a later one with the same name.
        for (BaseTemplateHyperView temp : templateHyperViews) {
            
            // and also template value cascaded to the child views
            Object result = temp.getTemplateValue(name);
            if (result != null) return result;
        }
        
        return null;
    }
    
    /**
     * Retrieves a parameter value for a given name for this and child views
     * <p/>
     * @param key The name
     * @return The template parameter value; can be <code>null</code>
     
     */
    protected Object getAllParamValue(String key) {
        
       // This view's own value comes first. Children are asked only when it is null, in list
       // order, and each nested group repeats the same lookup.
       Object result = super.getAllParamValue(key);
        
       if (result == null) {
       
           for (BaseTemplateHyperView temp : templateHyperViews) {
               
               result = temp.getAllParamValue(key);
               if (result != null) break;
           }
       }

       return result;
    }
    
    /**
     * Obtain the number of selected items within this parent
     * <p/>
     * @return The number of selected items
     */
    @Override
    public int getSelectedCount() {
        
        int result = 0;
       
        // A group without ui counts as a plain container and adds up its children's counts; for
        // example, children with 1 and 2 selected give 3. A group with a ui uses the base class
        // count.
        if (getUi() == null) {
            
            for (BaseTemplateHyperView tghv : templateHyperViews) {
                result += tghv.getSelectedCount();
            }
        } else {
        
            result = super.getSelectedCount();
        }
            
        return result;
    }
    
    
    
    /**
     * Each subclass can specify its own logic of generating "expression", e.g.
     * templates of OPTIONAL type do not require a child templates to be 
     * selected in order to generate a non-empty output. Basically, this logic 
     * impacts just the sub-expression having target keyword (like 
     *              TARGET_EXPR, TARGETLIST).
     * <p/>
     * @return Teh expression
     * @throws IOException
     */
    public String getExpression() throws SQLException, IOException {
                
        // The group's own expression is the target; its sub-expressions are filled from the
        // parameter map built below.
        return getExpression(getTemplateGroup().getExpression());
    }
    
    
    /**
     * Obtain the Expression code for a given target expression
     * <p/>
     * @param targetExpression The target expression
     * @return The Expression code
     * @throws IOException
     */
    public String getExpression(String targetExpression) 
                                throws SQLException, IOException {

        // First, all values are cleared form the currently buffered parameters
        clearAllParamValues();
        
        // expression builds map of parameters from all involved templates which
        // are needed to build the query
        buildExpressionMap(this);
        
        // Clearing must come before building, or values from an earlier build, such as a child
        // since removed, would still be in the map. The two-argument form then evaluates the
        // target against the map built here.
        return getExpression(targetExpression, null);
    }
    
    /**
     * Build an expression map
     * <p/>
     * @param tghv The starting view
     * @throws IOException
     */
    private void buildExpressionMap(TemplateGroupHyperView tghv) 
                                    throws SQLException, IOException {
        
        String templateName;
        String templateExpression;
        
        // Entries from every nested level are stored on the view that began the call, not on the
        // nested group passed as tghv. The top-level group therefore holds the values of its whole
        // subtree.
        for (BaseTemplateHyperView temp : tghv.templateHyperViews) {
            
            // Children without a template, such as the None placeholder, add no entries but are
            // still checked for nesting below.
            if (temp instanceof BaseTemplateHyperView &&
                temp.getTemplate() != null) {
                
                BaseTemplateHyperView templateHyperView = (BaseTemplateHyperView)temp;
    
                templateName = temp.getName();
                // For a nested group, getExpression clears and rebuilds that group's own parameter
                // map before its children are walked here.
                templateExpression = temp.getExpression();
                
                // The child's expression is stored under the child's name, both in
                // currentParameterValues and through putAllParamValue.
                currentParameterValues.put(templateName, templateExpression);
                putAllParamValue(templateName, templateExpression);
                
                // Adding values of hyper parameters into the template values map, 
                // in order to allow to have access to this parameter values from the outside
                // of the template itself (e.g. setting parameters of one template from the 
                // controlling list of another template).  
                for (TemplateHyperParam hyperParam: templateHyperView.getHyperParams()) {
                    // Only list parameters are copied, under their own names, so templates outside
                    // this one can read them.
                    if (hyperParam instanceof TemplateHyperParamList) {
                        TemplateHyperParamList hyperListParam = (TemplateHyperParamList)hyperParam;
                        putAllParamValue(hyperListParam.getName(), hyperListParam.getExpression());
                    }
                }
    
                Map<String,String> extraValues =
                    templateHyperView.getTemplateExpressions();
                
                // Each extra expression the child reports is copied under its own key.
                for (String key : extraValues.keySet()) {
                    
                    String value = extraValues.get(key);
                    
                    putAllParamValue(key, value);
                }
            }
            
            // A nested group gets an entry for its own expression above, and its children are then
            // walked with the same rules. Parent entries therefore come before child entries.
            if (temp instanceof TemplateGroupHyperView) {
                
                TemplateGroupHyperView nestedGroupHyperView = (TemplateGroupHyperView)temp;
                
                buildExpressionMap(nestedGroupHyperView);
            }
        }
    }

    @Override
    public boolean setupTemplateHyperParamDependencies(List<TemplateHyperParam> refreshedAttrs) {
        
        boolean result = false;
        
        // result is overwritten on each pass, so only the last parameter's return value counts.
        // With no parameters the method returns false.
        for (TemplateHyperParam attr : getHyperParams()) {
            result = attr.setUpDependencies(refreshedAttrs);
            
            // A combo fires its change event right after its dependencies are set, so listeners
            // see the refreshed state.
            if (attr instanceof TemplateHyperParamCombo) {
                ((TemplateHyperParamCombo)attr).firePropertyChangeEvent();
            }
        }
        
        return result;
    }
    
    /**
     * Obtains the panel containing all controls on the template for this 
     * <b>template controlled</b> mode
     * <p/>
     * @param depth The current indent depth
     * @return The panel which may be <code>null</code>
     * @throws IOException
     */
    @Override
    public JPanel getPanel(int depth) throws SQLException, IOException {
        
        // Stored before the ui increment below, so children added later through addTemplateToPanel
        // are indented at this depth.
        this.depth = depth;

        init(null);
        
        JPanel inheritedPanel;            

        // Check wheather the templateGroup holds GUI general parameters
        String ui = getUi();
        
        // A new grid panel is built on each call. The local variable hides the field until it is
        // assigned to it.
        JPanel panel = new JPanel();
        
        panel.setLayout(new GridBagLayout());
        
        // New constraints on each call discard the row position of earlier calls. Rows start at 0
        // and children stretch to fill their cells.
        c = new GridBagConstraints();
        
        c.gridx = 0;
        c.gridy = 0;
        
        c.weightx = 1.0;
        c.weighty = 1.0;
        
        c.gridwidth = 1;
        c.gridheight = 1;
        
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        
        c.insets = new Insets(0,0,0,0);
        
        c.ipadx = 0;
        c.ipady = 0;
        
        // With a ui, the group's own controls take row 0, and its children start at row 1,
        // indented one more level.
        if (ui != null) {
            
            inheritedPanel = super.getPanel(depth);

            this.panel  = inheritedPanel;
            
            panel.add(inheritedPanel, c);
            
            c.gridy++;
            
            depth += 1;
        }
        
        boolean templateFound = false;
        boolean isOrdered = getTemplateGroup().isOrdered(); 
        // Both arrays are sized for all children, but only the first templatePanelIndex slots are
        // filled, by children that have a panel. The null slots after them mark the end for the
        // arrow handler.
        JPanel[] groupTemplatePanels = new JPanel[templateHyperViews.size()];
        BaseTemplateHyperView[] groupTemplateViews =
            new BaseTemplateHyperView[templateHyperViews.size()];
        JPanel templateGroupPanel = null;
        
        int templatePanelIndex = 0;
        
        for (BaseTemplateHyperView tghv : templateHyperViews) {
        
            templateGroupPanel = tghv.getPanel(depth);
            
            // The listener's resize method does nothing.
            ComponentAdapter adapter = new ComponentAdapter() {
                
                                
                public void componentResized(ComponentEvent event) {
                }
            };
            
            if (templateGroupPanel != null) {
                
                JPanel wrapper = 
                    new JPanel(new BorderLayout(0,0));
                
                wrapper.setName("TEMPLATEGUI_CONTAINER");
                
                wrapper.add(templateGroupPanel);
                
                templateGroupPanel.addComponentListener(adapter);
                
                templateFound = true;
                
                // add some indent to the guy
                c.insets.left = depth * TEMPLATE_INDENT;
                
                // In an ordered group each row gets up and down arrows on its left and a strut
                // below it. The child panel goes into the wrapper, which sits in the center.
                if (isOrdered) {

                    JPanel reorderPanel = new JPanel();
                    
                    reorderPanel.setLayout(new BoxLayout(reorderPanel, 
                                                         BoxLayout.X_AXIS));

                    JLabel up = new JLabel(OracleIcons.getIcon("up.png"));
                    // The handlers share the arrays, which the loop fills slot by slot, so every
                    // slot is in place before any click can happen.
                    up.addMouseListener(new ArrowClickHandler(templatePanelIndex,
                                                              -1,
                                                              groupTemplatePanels,
                                                              groupTemplateViews, panel));
                    reorderPanel.add(up);
                    
                    JLabel down = new JLabel(OracleIcons.getIcon("down.png"));

                    down.addMouseListener(new ArrowClickHandler(templatePanelIndex,
                                                                1,
                                                                groupTemplatePanels,
                                                                groupTemplateViews, panel));

                    reorderPanel.add(down);
                    
                    JPanel tempPanel = new JPanel();
                    
                    tempPanel.setLayout(new BorderLayout());
                    
                    tempPanel.add(reorderPanel, BorderLayout.WEST);
                    tempPanel.add(wrapper, BorderLayout.CENTER);
                    tempPanel.add(Box.createVerticalStrut(SPACING), 
                                  BorderLayout.SOUTH);
                    
                    panel.add(tempPanel, c);
                } else {
                    
                    panel.add(templateGroupPanel, c);
                }
                
                // The slot index counts only children with a panel, so arrows move between visible
                // rows and skip children that have none.
                groupTemplateViews[templatePanelIndex] = tghv;
                groupTemplatePanels[templatePanelIndex++] = templateGroupPanel;
                
                c.gridy++;
            }
            
            if (templateFound) {
                
                // this.panel switches to the grid at the first child panel found. Otherwise it
                // keeps the inherited panel or the constructor's placeholder.
                this.panel = panel;
            }
        }
        
        return this.panel;
    }
    
    /**
     * Swaps a row with its neighbor above or below: in the child list, in the shared arrays, and
     * between the wrapper panels on screen.
     */
    private class ArrowClickHandler extends MouseAdapter {
    
        private final JPanel parent;
        
        private final int location;
        
        /**
         * The index is fixed per row. The arrows stay on their row while the contents move, so
         * index always names a row position, not a view.
         */
        private int index;
        
        private JPanel[] panels;
        
        private BaseTemplateHyperView[] views;
        
        ArrowClickHandler(int index, int location, JPanel[] panels,
                          BaseTemplateHyperView[] views, JPanel parent) {
            
            this.index = index;
            this.location = location;
            this.panels = panels;
            this.views = views;
            this.parent = parent;
        }
        
        public void mouseClicked(MouseEvent event) {
            
            // For example, up on slot 2 targets slot 1. Up on slot 0 gives -1 and is ignored, and
            // down on the last filled slot reaches a null slot or the array's end and is ignored
            // too.
            int targetIndex = index + location;
            
            if (targetIndex >= 0 &&
                targetIndex < panels.length &&
                panels[targetIndex] != null) {
                
                BaseTemplateHyperView toTghv = views[targetIndex];
                
                JPanel toPanel = panels[targetIndex];
                // In an ordered group each parent is the row's wrapper. Swapping the child panels
                // between wrappers leaves each row's arrows where they are.
                JPanel toParent = (JPanel)toPanel.getParent();
                
                BaseTemplateHyperView fromTghv = views[index];
                
                JPanel fromPanel = panels[index];
                JPanel fromParent = (JPanel)fromPanel.getParent();
                
                // The views are swapped in the child list as well, so expression building and
                // getAllTemplateViews follow the new order.
                int fromViewIndex = templateHyperViews.indexOf(fromTghv);
                int toViewIndex = templateHyperViews.indexOf(toTghv);
                templateHyperViews.set(fromViewIndex, toTghv);
                templateHyperViews.set(toViewIndex, fromTghv);
                views[index] = toTghv;
                views[targetIndex] = fromTghv;
                
                fromParent.remove(fromPanel);
                toParent.remove(toPanel);
                
                // A BorderLayout wrapper places a component added without a position in its
                // center, where the old panel was.
                fromParent.add(toPanel);
                toParent.add(fromPanel);
                
                panels[index] = toPanel;
                panels[targetIndex] = fromPanel;
                
                fromParent.validate();
                toPanel.validate();
                
                parent.revalidate();
                // Also revalidates the grid's own parent, so the grid panel must already be inside
                // a container when the arrow is clicked.
                parent.getParent().revalidate();
                
                PropertyChangeEvent pcEvent = 
                    new PropertyChangeEvent(this, 
                                            "TEMPLATE_REORDERED",
                                            null, null);
                
                // The event's source is the handler, not the group view, and it is passed to this
                // group's propertyChange.
                propertyChange(pcEvent);
                
            }
        }
    }
    
    /**
     * Add a view to the template panel
     * <p/>
     * @param tghv The view to add
     * @throws IOException
     */
    private void addTemplateToPanel(BaseTemplateHyperView tghv) 
                                    throws SQLException, IOException {
        
        // Uses the stored depth and the shared constraints, so getPanel must have run first. A
        // child without a panel takes no row.
        JPanel itemPanel = tghv.getPanel(depth);
        
        if (itemPanel != null) {
            
            c.insets.left = depth * TEMPLATE_INDENT;
            
            panel.add(itemPanel, c);
            
            c.gridy++;
        }
    }
}
