/*
 * Builds a pattern matcher for one template or a whole template group by stepping its choice
 * parameters through every combination, and offers it to the template dialog along with a GUI and
 * a title. Construction and each reinitalize call create a fresh hyper view and GUI.
 * getParsePatternMatcher then builds a separate scratch view and has Permuter vary that view's
 * choice parameters. Each resulting expression, with its collected parameter values and parse
 * nodes, is fed to the matcher. A parser state listener either rebuilds everything or drops the
 * cached matcher, and registered listeners are told in both cases.
 */
package oracle.hcs.templates.templateview;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.syntaxparser.ParseNode.PatternType;
import oracle.hcs.templates.syntaxparser.ParsePatternMatcher;
import oracle.hcs.templates.syntaxparser.SyntaxParser;
import oracle.hcs.templates.syntaxparser.SyntaxParserStateListener;
import oracle.hcs.templates.syntaxparser.testing.PermutationPersistence;
import oracle.hcs.templates.templatedialog.TemplateHelper;
import oracle.hcs.templates.templatedialog.TemplateHelperListener;
import oracle.hcs.templates.templatelist.Param;
import oracle.hcs.templates.templatelist.Template;
import oracle.hcs.templates.templatelist.TemplateGroup;
import oracle.hcs.templates.templatelist.TemplateList;
import oracle.hcs.templates.templateview.TemplateData.Mode;
import oracle.hcs.util.Resources;

/**
 * Implemenation of TemplateHelper interface.
 */
public class TemplateHelperImpl implements TemplateHelper {

  private static final Logger LOG = Logger.getLogger(TemplateHelperImpl.class.
      getName());

  /**
   * Holds TemplateHelperListener registrations; fireReinitialize walks this list to announce every
   * rebuild or matcher reset.
   */
  private final EventListenerList listeners = new EventListenerList();

  private final TemplateContext context;
  private final TemplateHyperContext hyperContext;
  /**
   * Null when the group constructor is used; createView then builds a group view and getTitle uses
   * the group's menu.
   */
  private final Template template;
  /**
   * In the template constructor this is the new group built by fixGroup, not the group that was
   * passed in.
   */
  private final TemplateGroup group;
  private final SyntaxParser parser;

  /**
   * Replaced on every reinitalize; getGUI(true) hands this instance out.
   */
  private TemplateGUIImpl gui;
  private BaseTemplateHyperView templateView;
  /**
   * Cached lazily; reset to null whenever it must be regenerated, and rebuilt on the next request.
   */
  private ParsePatternMatcher patternMatcher;

  /**
   * Posts its reaction to the Swing event thread with invokeLater: a valid parser triggers a full
   * rebuild, an invalid one only clears the matcher.
   */
  private SyntaxParserStateListener parserStateListener =
    new SyntaxParserStateListener() {
      @Override
      public void stateChanged(final boolean isValid) {
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            if(isValid) {
              reinitalize();
            }
            else {
              // Clearing the cache makes the next matchesPattern call try to rebuild the matcher.
              patternMatcher = null;
              fireReinitialize();
            }
          }
        });
      }
    };

  /**
   * Group form: template stays null, so createView builds a TemplateGroupHyperView, and the
   * listener is registered before the first build.
   */
  public TemplateHelperImpl(TemplateGroup group,
      TemplateContext context, TemplateHyperContext hyperContext,
      SyntaxParser parser) {
    this.template = null;
    this.context = context;
    this.hyperContext = hyperContext;
    this.parser = parser;
    this.parser.addSyntaxParserStateListener(parserStateListener);
    this.group = group;
    reinitalize();
  }
  
  /**
   * Constructor used when a specific template needs to be tested 
   * within the context of a template group.
   * 
   * @param template
   *          The template to be tested.
   * @param group
   *          The group that contains the template to be tested or null
   * @param context
   *          The template context.
   * @param hyperContext
   *          The hyper context.
   * @param parser
   *          The syntax parser.
   */
  public TemplateHelperImpl(Template template, TemplateGroup group,
      TemplateContext context, TemplateHyperContext hyperContext,
      SyntaxParser parser) {
    this.context = context;
    this.hyperContext = hyperContext;
    this.template = template;
    this.parser = parser;
    
    // With a null parser no state listener is registered.
    if(this.parser != null) {
      this.parser.addSyntaxParserStateListener(parserStateListener);
    }
    // fixGroup reads the template's name and parameters, so this form needs a non-null template.
    this.group = fixGroup(template, group);
    reinitalize();
  }

  /**
   * Creates the gui and re-initializes everything.
   */
  public void reinitalize() {
    // May be null if createView failed; getParsePatternMatcher then skips building and leaves the
    // matcher null.
    templateView = createView(template, group, context, hyperContext);
    gui = new TemplateGUIImpl(this, templateView);
    gui.createAllTemplateParams();
    // Reset before the call below so the matcher is regenerated from the new view rather than the
    // stale one returned.
    patternMatcher = null;
    getParsePatternMatcher();
    fireReinitialize();
  }

  /**
   * Creates the ParsePattern for this template
   *
   * @return The ParsePatternMatcher.
   */
  public ParsePatternMatcher getParsePatternMatcher() {

    // Built once per reset; a null templateView leaves the matcher null.
    if(patternMatcher == null && this.templateView != null) {

      boolean more = true;
 
      // Permuting sets values on this second view's parameters rather than on templateView, which
      // the main GUI displays.
      BaseTemplateHyperView bthv = createView(template, group, context, hyperContext);

      TemplateGUIImpl gui = new TemplateGUIImpl(this, bthv);

      gui.createAllTemplateParams();

      // Permuter numbers the NUMBER parameters in this list and tracks its non-optional CHOICE
      // ones.
      LinkedList<TemplateHyperParam> hyperParams =
        new LinkedList<TemplateHyperParam>();
      TemplateGUIImpl.getAllHyperParams(bthv, hyperParams);
      Permuter permuter = new Permuter(hyperParams, bthv);
      LOG.finest(String.format("%n%n/* %s */%n", getTitle()));
      this.patternMatcher = new ParsePatternMatcher(this.parser);
      PermutationPersistence pp = null;
      String ptype = bthv.getTemplate().getType();
      ptype = ptype == null ? "" : ptype;

      // Templates typed default or notfound skip the loop, so their matcher has no patterns set
      // up.
      if(ptype.equals("default") || ptype.equals("notfound")) {
        more = false;
      }

      // Each pass registers the current expression, then permute advances to the next combination;
      // with no choice parameters permute returns false at once, so exactly one pattern is
      // registered.
      while(more) {
        try {
          String expression = bthv.getExpression();
          // values maps each parameter name to its distinct current values across the view and any
          // nested views; patterns maps names to parse nodes in insertion order.
          Map<String, List<String>> values = new HashMap<String, List<String>>();
          LinkedHashMap<String, ParseNode> patterns =
            new LinkedHashMap<String, ParseNode>();
          getParamValues(bthv, values, patterns);
          LOG.finest(String.format("Generating: %s", expression));

          if(pp != null) {
            pp.persistXML(getTitle(), expression, patterns, values);
          }
          // Copies each parameter's check-name flag onto the parse node of the same name, only for
          // parameters whose getCheckName is non-null.
          for(TemplateHyperParam param : hyperParams) {
            Param p = param.getParam();
            if(p != null) {
              for(String key : patterns.keySet()) {
                if(key.equals(p.getName()) && p.getCheckName() != null) {
                  ParseNode pn = patterns.get(key);
                  pn.setCheckName(p != null && p.isCheckName());
                }
              }
            }
          }

          patternMatcher.setupParsePattern(expression, patterns, values);
        }
        catch(Exception e) {
          LOG.log(Level.SEVERE,
                  String.format("Error generating the ParsePattern for %s",
                      getTitle()),
                  e);
        }
        more = permuter.permute();
      }
      if(pp != null) {
        pp.outputDoc(getTitle());
      }
    }
    return patternMatcher;
  }

  /**
   * Records which option indexes of one CHOICE parameter have been generated, plus trackers for
   * its optional CHOICE children; checked becomes true once a full circuit finds every index
   * generated.
   */
  static class ParamTracker {
    TemplateHyperParam hyperParam;
    int index = -1;
    boolean[] generated;
    List<ParamTracker> children = null;
    boolean checked;
    boolean firstGeneration;
    final int itemCount;

    ParamTracker(TemplateHyperParam param, ParseNode cn, boolean parentVisible) {
      hyperParam = param;      
      // getEnd sizes the generated array and bounds index, which permuteTracker wraps to 0 when it
      // reaches this count.
      itemCount = cn.getEnd();
      generated = new boolean[itemCount];
      // Starts at the currently selected option; that slot counts as generated only if this
      // parameter and all its ancestors are visible, and firstGeneration records when it does not.
      index = cn.getOffset();
      generated[index] =
          hyperParam.isVisible() && parentVisible;
      firstGeneration = !generated[index];
      addOptionals(this, parentVisible);
    }

    /**
     * A parameter with no optional children keeps its slot marked by visibility alone. If any
     * optional child has a CHOICE pattern, it gets a child tracker and the current slot is
     * cleared, so the parent's option is revisited while its children still have options left.
     */
    private void addOptionals(ParamTracker tracker, boolean parentVisible) {
      if(tracker.hyperParam.getOptionalHyperParams().isEmpty()) {
        tracker.children = Collections.emptyList();
        generated[index] = hyperParam.isVisible() && parentVisible;
      }
      else {
        tracker.children = new LinkedList<ParamTracker>();
        List<TemplateHyperParam> hyperParams = tracker.hyperParam.getOptionalHyperParams();
        for(TemplateHyperParam param : hyperParams) {
          ParseNode childNode = param.getPattern();
          if(childNode.getPatternType() == PatternType.CHOICE) {
            tracker.children.add(new ParamTracker(param, childNode, hyperParam.isVisible() && parentVisible));
            generated[index] = false;
          }
        }
      }
    }

    @Override
    public String toString() {
      return String.format("%s - %s - %d", hyperParam.getName(), checked,
                           index);
    }
  }

  /**
   * Drives the combination walk over the trackers of top-level, non-optional CHOICE parameters.
   */
  static class Permuter {
    LinkedList<ParamTracker> choices;
    ParamTracker root;

    Permuter(List<TemplateHyperParam> hyperParams, BaseTemplateHyperView btHyperView) {
      choices = new LinkedList<ParamTracker>();
      int n = 1;
      for(TemplateHyperParam param : hyperParams) {
        ParseNode cn = param.getPattern();
        if(cn != null) {
          if(PatternType.CHOICE == cn.getPatternType()) {
            // add the top level parameters
            if(!param.isOptional()) {
              ParamTracker pt = new ParamTracker(param, cn, true);
              choices.add(pt);
            }
          }
          else {
            // Non-choice NUMBER parameters get distinct values in list order; with three of them
            // they receive 1, 2 and 3.
            if(HCSSyntaxType.valueFrom(cn.getType()) == HCSSyntaxType.NUMBER) {
              param.setValue(n++);
            }
          }
        }
      }
    }
    
    /**
     * Advances every top-level tracker in the same pass and reports whether any of them changed.
     */
    public boolean newPermute() {
      boolean changed = false;
      for(ParamTracker pt : choices) {
        changed |= permuteTracker(pt);
      }
      return changed;
    }

    
    
    /**
     * Skips trackers that are already checked or whose parameter is hidden. Otherwise steps index
     * past generated slots, wrapping at itemCount, and marks the tracker checked when it returns
     * to where it started. Example: itemCount 3, index 0, generated {true,false,false}: index
     * moves to 1, option 1 is set, the slot is marked (no children), and it reports a change; two
     * calls later every slot is generated and the circuit ends with checked set.
     */
    private boolean permuteTracker(ParamTracker tracker) {
      boolean changed = false;
      if(!tracker.checked) {
        if(tracker.hyperParam.isVisible()) {
          boolean allChildrenGenerated = true;
          boolean mustWorkHere = true;
          boolean needNewValue = false;
          int initialIndex = tracker.index;
          while(tracker.generated[tracker.index]) {
            tracker.index++;
            needNewValue = true;
            // reset the index if we get to the end
            if(tracker.index >= tracker.itemCount) {
              tracker.index = 0;              
            }
            // check if we've made a complete circuit
            if(initialIndex == tracker.index) {
              tracker.checked = true;
              return false;
            }
          }
          // The option is chosen by passing a bare OPTION node carrying only the offset;
          // needNewValue stays true only if the parameter's pattern now reports that offset.
          if(needNewValue) {
            //assign the index
            ParseNode next = new ParseNode(null, null, PatternType.OPTION);
            next.setOffset(tracker.index);
            tracker.hyperParam.setValue(next);
            // make sure the valued parameters were changed
            ParseNode chosen = tracker.hyperParam.getPattern();
            needNewValue = chosen.getOffset() == tracker.index;
          }
          else if(tracker.firstGeneration) {
            needNewValue = true;
          }
          tracker.firstGeneration = false;
          
          // Children are permuted first; the parent's slot counts as generated only when every
          // visible child is checked, so the parent keeps its option while those children still
          // have options left.
          if(!tracker.children.isEmpty()) {
            for(ParamTracker child : tracker.children) {
              // generate a parameter for the children, if possible.
              changed |= permuteTracker(child);
              
              allChildrenGenerated &= child.checked;
              // only consider the children that are visible
              if(child.hyperParam.isVisible()) {
                mustWorkHere &= child.checked;
              }              
            }
            // they generate only if all visible children have generated
            tracker.generated[tracker.index] = mustWorkHere;
            // If neither this tracker nor any child changed, the slot is forced to generated and
            // the method calls itself to move on to the parent's next option.
            if(!needNewValue && !changed) {
              // since optional's aren't permuted into the pattern match, we
              // need to make sure we're always going to generate with the
              // index
              tracker.generated[tracker.index] = true;
              // have each optional added during each generation
              needNewValue = permuteTracker(tracker);
            }
          }
          else {
            // since we don't have any children, it is now generated
            mustWorkHere = true;
            tracker.generated[tracker.index] = true;
          }
          // A change in any child or a newly selected option keeps the outer loop running.
          changed = changed || needNewValue;
        }
      }
      return changed;
    }

    /**
     * Changes the value of one of the tracked parameters and returns 
     * false if the permutation combination is complete
     * @return true if more permutations
     */
    public boolean permute() {
      boolean more = true;
      // With no choice trackers nothing varies, so the caller stops after its single pass.
      if(choices.isEmpty()) {
        more = false;
      }
      else {
        more = newPermute();
      }
      return more;
    }
  }


  /**
   * Recursively merges the current parameter values of a group view and all its template views
   * into values. Parse nodes are only taken from plain template views, keyed by parameter name, so
   * a later view's parameter of the same name replaces an earlier one.
   */
  private void getParamValues(BaseTemplateHyperView bthv,
      Map<String, List<String>> values, Map<String, ParseNode> pmap) {
    Map<String, String> params = bthv.getCurrentParameterValues();
    addEntry(values, params);
    if(bthv instanceof TemplateGroupHyperView) {
      TemplateGroupHyperView gh = (TemplateGroupHyperView)bthv;
      // A failure while listing the group's templates is logged, and the values gathered so far
      // are kept.
      try {
        for(BaseTemplateHyperView bthvc : gh.getAllTemplateViews()) {
          getParamValues(bthvc, values, pmap);
        }
      }
      catch(SQLException ex) {
        LOG.log(Level.SEVERE, "TemplateHelperImpl.getparamValues()", ex);
      }
      catch(IOException e) {
        LOG.log(Level.SEVERE, "TemplateHelperImpl.getparamValues()", e);
      }
    }
    else if(bthv instanceof TemplateHyperView) {
      List<TemplateHyperParam> hps = bthv.getHyperParams();
      for(TemplateHyperParam hp : hps) {
        pmap.put(hp.getName(), hp.getPattern());
      }
    }
  }

  /**
   * Appends each value to its name's list unless already present; two views giving x=1 and one
   * giving x=2 yield x mapped to [1, 2].
   */
  private void addEntry(Map<String, List<String>> values,
      Map<String, String> params) {
    for(Map.Entry<String, String> entry : params.entrySet()) {
      List<String> value = values.get(entry.getKey());
      if(value == null) {
        value = new LinkedList<String>();
        values.put(entry.getKey(), value);
      }
      if(!value.contains(entry.getValue())) {
        value.add(entry.getValue());
      }
    }
  }

  /**
   * Rebuilds the matcher if it was cleared; returns 0 when none could be built, otherwise the
   * matcher's own result.
   */
  public int matchesPattern(ParseNode snx) {
    patternMatcher = getParsePatternMatcher();
    return patternMatcher != null ? patternMatcher.matchesPattern(snx) : 0;
  }

  public Template getTemplate() {
    return this.template;
  }

  public BaseTemplateHyperView getBaseTemplateHyperView() {
    return this.templateView;
  }
  
  /**
   * Takes the menu text of the template or, for a group, of the group, localized through its
   * template list's XLIFF file when it has one.
   */
  public String getTitle() {
    String title = "";
    String menu = "";
    
    final Resources res = hyperContext.getResources();
    
    if(template == null) {
      TemplateList templateList = group.getTemplateList();
      if(templateList != null) {
        menu = res.getXLIFFResource(templateList.getFileName(), group.getMenu());
      }
      else {
        menu = group.getMenu();
      }
    }
    else {
      TemplateList templateList = template.getTemplateList();
      if(templateList != null) {
        menu = res.getXLIFFResource(templateList.getFileName(), template.getMenu());
      }
      else {
        menu = template.getMenu();
        
      }
    }
    
    // support for params in menu names
    if(menu.indexOf("{") >= 0) {
      try {
        menu = templateView.getExpression(menu, null);
      }
      catch(Exception e) {}
    }
    
    return menu;
  }

  /**
   * Get the template group for the template being tested. 
   * This is required to associate all the parameters and templates in a 
   * group. Parameters and templates that are associated to a group 
   * play a part in the generated Template expression.
   * 
   * @return The TemplateGroup.
   */
  public TemplateGroup getTemplateGroup() {
    return group;
  }
  
  /**
   * @return Get the default template panel for this helper.
   */
  public TemplateGUI getGUI(boolean reinit) {
    // true returns the GUI from the last reinitalize; false builds a fresh GUI over a new view on
    // each call.
    if (reinit) {
      return gui;
    } else {
      return new TemplateGUIImpl(this, createView(template, group, context, hyperContext));
    }
  }

  /**
   * Created the BaseTemplateHypeView, which can be further manipulated by the
   * GUI, if desired.
   */
 private BaseTemplateHyperView createView(Template template,
      TemplateGroup group, TemplateContext context,
      TemplateHyperContext hyperCtx) {
    // Stays null if view construction throws; the exception is logged under the template name when
    // there is one.
    BaseTemplateHyperView templateHyperView = null;
    
    try {
      // Each view gets its own wrapper, which keeps its own finder slot, reports time-template
      // status from this helper's group and forwards tree get/set to the wrapped context; the tree
      // methods must be written here because the decorator does not define them.
      TemplateHyperContextDecorator delegate = new TemplateHyperContextDecorator(hyperCtx) {
        // Kept in this wrapper rather than passed to the wrapped context, so each created view has
        // its own finder.
        TemplateHyperParamFinder hyperFinder;
       
        @Override
        public TemplateHyperParamFinder getTemplateHyperParamFinder() {
          return hyperFinder;
        }
        
        @Override
        public void setTemplateHyperParamFinder(TemplateHyperParamFinder hyperFinder) {
          this.hyperFinder = hyperFinder;
        }

        @Override
        public boolean isTimeTemplate() {
          return TemplateHelperImpl.this.group.isTimeTemplate();
        }   
        
        @Override
        public TemplateJTree getTemplateTree() {
          return hyperCtx.getTemplateTree();
        }
        
        @Override
        public void setTemplateTree(TemplateJTree templateTree) {
          hyperCtx.setTemplateTree(templateTree);
        }
      };
      
      if(template == null) {
        templateHyperView =
            new TemplateGroupHyperView(null, context, delegate, false, group);
      }
      else {
        templateHyperView = new TemplateHyperView(null, context, delegate,
            false, template, group);
      }
    }
    catch(Exception ex) {
      LOG.log(Level.WARNING, template != null ? template.getName()
          : "TemplateHelperImpl.createView()", ex);
    }
    
    return templateHyperView;
  }
  
  /**
   * Fixes the TemplateGroup when the template is tested directly.
   */
  private TemplateGroup fixGroup(Template template, TemplateGroup group) {
    // The new group takes the template's name, or the given group's when the template has none,
    // plus the given group's type, template list, time flag and parameters. The template's own
    // parameters and the template itself are then added, and finally all of the group's parameters
    // are added back onto the passed template, which changes it.
    TemplateGroup group2 = new TemplateGroup();
    
    if(template.getName() != null) {
      group2.setName(template.getName());
    }
    
    if(group != null) {
      group2.setType(group.getType());
      group2.setTemplateList(group.getTemplateList());
      group2.setTimeTemplates(group.isTimeTemplate());
      for(Param param : group.getParams()) {
        group2.addParam(param);
      }
      // fall back to the group name if the template has none
      if(template.getName() == null) {
        group2.setName(group.getName());
      }
    }
    
    if(template.getParams() != null) {
      for(Param param : template.getParams()) {
        group2.addParam(param);
      }
    }
    // make sure that all template names are in the group
    group2.addTemplate(template);

    // set group params for the appropriate template
    for(Param param : group2.getParams()) {
      template.addParam(param);
    }
    
    return group2;
  }

  /**
   * Add a listener.
   *
   * @param listener
   *          The listener to add.
   */
  public void addTemplateHelperListener(TemplateHelperListener listener) {
    listeners.add(TemplateHelperListener.class, listener);
  }
  
  /**
   * Remove a listener.
   *
   * @param listener
   *          The listener to remove.
   */
  public void removeTemplateHelperListener(TemplateHelperListener listener) {
    listeners.remove(TemplateHelperListener.class, listener);
  }
  
  private void fireReinitialize() {
    // EventListenerList stores class/listener pairs, so the loop steps by two from the end and
    // notifies the most recently added listener first.
    final Object[] listenerList = listeners.getListenerList();
    // in reverse order
    for(int i = listenerList.length - 2; i >= 0; i -= 2) {
      ((TemplateHelperListener)listenerList[i + 1]).helperReinitialized();
    }
  }

  /**
   * Filters the modes based on what is allowed. 
   * 
   * @param modes
   *          The default modes to available..
   * @return An array of available modes.
   */
  public Mode[] availableModes(Mode[] modes) {
    // Without a GUI the modes pass through unchanged; otherwise WRAP is kept only if some hyper
    // parameter of the displayed view can wrap, and other modes keep their order.
    Mode[] modesAvailable = modes;
    
    if(gui != null) {
      final List<Mode> list = new ArrayList<Mode>(modesAvailable.length);
      for(Mode mode : modes) {
        // only add the wraps mode if allowed
        if(mode == Mode.WRAP) {
          LinkedList<TemplateHyperParam> hyperParams =
            new LinkedList<TemplateHyperParam>();
          TemplateGUIImpl.getAllHyperParams(templateView, hyperParams);

          for(TemplateHyperParam hp : hyperParams) {
           if(hp.isCanWrap()) {
             list.add(mode);
             break;
           }
          }
        }
        else {
          list.add(mode);
        }
      }
      
      modesAvailable = list.toArray(new Mode[list.size()]);
    }
    
    return modesAvailable;
  }
}
