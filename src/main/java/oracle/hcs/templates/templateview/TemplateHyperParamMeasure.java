/*
 * Holds one measure parameter of a template: a measure id in AV.measure form, optionally qualified
 * by a member picked for each hierarchy (the QDR lines), shown as a clickable link or, when the
 * value has no node in the measure tree, as a plain nested-expression label. init calls setAV,
 * which must run first because it builds the QDR lines, the measure tree and the picker that
 * setValue, setDefaultValue and the link rely on. Parse nodes, plain strings and picker results
 * all end in setValue(String, String), which fires VALUE_CHANGED and VALID_PROPERTY events.
 * Dimension and hierarchy selections made elsewhere reach propertyChange, which tracks the current
 * hierarchy and the last chosen dimension whose QDR line is then left out of the picker and the
 * QUALIFY text.
 */
package oracle.hcs.templates.templateview;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.beans.PropertyChangeEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.TreeNode;

import oracle.dbtools.db.DBUtil;
import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.IdentifierElement;
import oracle.hcs.db.model.NamedObject;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.syntaxbuilder.spec.Filter;
import oracle.hcs.syntaxbuilder.spec.FilterIterator;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.util.HCSFetchIcon;
import oracle.hcs.util.HyperLabel;
import oracle.hcs.util.HyperLabelActionListener;
import oracle.hcs.util.Resources;

/**
 * A TemplateHyperParam implementation for representing measure parameters.
 * 
 */
public class TemplateHyperParamMeasure extends TemplateHyperParam
{
  /**
   * Longest description shown on the link; longer ones are cut to 27 characters plus "..." so the
   * text stays at 30.
   */
  private static final int    LENGTH        = 30;
  private static final Logger LOG           =
    Logger.getLogger(TemplateHyperParamMeasure.class.getName());
  private static final String DEFAULT_NAME  = "measure";
  private final String        PROPERTY_ID   = "id";
  private static final String BASE          = "BASE";
  private static final String DERIVED       = "DERIVED";

  /**
   * Shared parse pattern: one MEASURE node with its children skipped, since setValue reads the
   * dimension and member children itself.
   */
  private static final ParseNode pattern     =
    new ParseNode(DEFAULT_NAME, HCSSyntaxType.MEASURE.toString(), ParseNode.PatternType.SKIP_CHILDREN);

  /**
   * Shown when the value resolves to a node in the measure tree; clicking it opens the measure
   * picker.
   */
  protected final HyperLabel             button;
  /**
   * Shown instead of the link for values that do not resolve to a tree node.
   */
  private final JLabel                   label;
  private final JPanel                   gui                                        =
    new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
  private String                         measure;
  /**
   * One line per hierarchy of the analytic view, built by setAV; while null, setQDR returns false
   * and generateQDRText returns null.
   */
  private List<QDRData>                  qdr;
  protected AnalyticView                 analyticView;
  protected MeasureSelector              selector;
  protected MeasureTreeNode              root;

  /**
   * True while the label rather than the link is shown, so getPixelSize measures the visible text.
   */
  private boolean                        abreviate;
  /**
   * propertyChange keeps at most one of selectedHierarchy and selectedAVHier set; the QDR picker
   * uses its name as the default hierarchy.
   */
  private Hierarchy                      selectedHierarchy;
  private AVHierarchy                    selectedAVHier;
  /**
   * Last attribute dimension or AV dimensionality chosen; its QDR line is excluded from the picker
   * and cleared in generateQDRText.
   */
  private NamedObject                    lastDimSelection;

  public TemplateHyperParamMeasure()
  {

    gui.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    button = createButton();
    label = new JLabel(HCSArb.getString("CALC_EDITOR_NESTED_EXPRESION_LABEL"));
    // Stays hidden until setValue meets a value with no tree node.
    label.setVisible(false);
    setName(DEFAULT_NAME);


    JPanel button_panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    JPanel label_panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    label_panel.add(label);
    button_panel.add(button);
    gui.add(button);
    gui.add(label);
  }

  @Override
  public void init()
  {
    // setAV must come first, because setDefaultValue returns at once while root is null.
    setAV(getTemplateContext().getAV());
    setDefaultValue();
  }

  /**
   * Time templates never refresh here; comparing by name means picking the same dimension again
   * fires no event.
   */
  private void refreshQDRForCalcMeasure(NamedObject o)
  {
    if (!getTemplateHyperContext().isTimeTemplate())
    {
      // Only refresh when the dimension selection has changed.
      if (lastDimSelection == null || !lastDimSelection.getName().equals(o.getName()))
      {
        lastDimSelection = o;
        refreshQDR();
      }
    }
  }

  /**
   * Builds a fresh line with no member for every hierarchy of every dimension of the current view,
   * in dimension order; setValue fills such a list from parse nodes and setQDR merges it into qdr.
   */
  protected List<QDRData> buildQDR()
  {
    List<QDRData> qdr = new ArrayList();
    AVDimensionality[] dimArr = getAV().getDimensions();
    int dimCnt = dimArr.length;
    for (int d = 0; d < dimCnt; d++)
    {
      AVHierarchy[] hierArr = dimArr[d].getHierarchies();
      for (AVHierarchy avHier : hierArr)
      {
        qdr.add(new QDRData(avHier, null, null));
      }
    }
    return qdr;
  }

  public AnalyticView getAV()
  {
    return analyticView;
  }

  @Override
  public void propertyChange(PropertyChangeEvent e)
  {
    // A Hierarchy or AVHierarchy replaces the current selection and clears the other kind;
    // dimension events may instead move that selection to the new dimension's default hierarchy.
    if (e.getNewValue() instanceof Hierarchy)
    {
      selectedHierarchy = (Hierarchy)(e.getNewValue());
      selectedAVHier = null;
    }
    else if (e.getNewValue() instanceof AttributeDimension)
    {
      AttributeDimension d = (AttributeDimension)e.getNewValue();
      refreshQDRForCalcMeasure(d);
      if (analyticView != null)
      {
        HCSSchema schema = (HCSSchema)analyticView.getSchema();
        // The dimensionality is found by the attribute dimension's name and its default hierarchy
        // is then looked up in the schema.
        String hierName = analyticView.findDimensionality(d.getName()).getDefaultHierarchyName();
        Hierarchy h = schema.findHierarchy(hierName);
        if (selectedHierarchy != null)
        {
          setSelectedHierarchy(h, selectedHierarchy, h);
        }
      }
    }
    else if (e.getNewValue() instanceof AVHierarchy)
    {
      selectedAVHier = (AVHierarchy)(e.getNewValue());
      selectedHierarchy = null;
    }
    else if (e.getNewValue() instanceof AVDimensionality)
    {
      AVDimensionality d = (AVDimensionality)e.getNewValue();
      refreshQDRForCalcMeasure(d);
      if (analyticView != null)
      {
        // The dimensionality is found by alias, and its default AV hierarchy is used.
        AVHierarchy h = analyticView.findDimensionalityForAlias(d.getDimensionAlias()).getDefaultHierarchy();
        if (selectedAVHier != null)
        {
          setSelectedHierarchy(h.getHierarchy(), (selectedAVHier).getHierarchy(), h);
        }
      }

    }
  }

  /**
   * The selection moves only when the new default hierarchy belongs to another dimension than the
   * current selection, replacing whichever kind is held. Example: with a hierarchy of dimension A
   * selected, choosing dimension B sets the selection to B's default hierarchy; choosing A again
   * leaves it alone.
   */
  private void setSelectedHierarchy(Hierarchy defaultH, Hierarchy selectionH, NamedObject selectedAV)
  {
    if (defaultH != null && !defaultH.getDimension().equals(selectionH.getDimension()))
    {
      if (selectedAVHier == null)
      {
        selectedHierarchy = (Hierarchy)selectedAV;
      }
      else if (selectedHierarchy == null)
      {
        selectedAVHier = (AVHierarchy)selectedAV;
      }
    }

  }

  @Override
  public ParseNode getPattern()
  {
    return pattern;
  }

  /**
   * With no default, the view's default base measure is used. A numeric default n is a 1-based
   * position: pos starts at n-1 (0 for a non-numeric text or n below 1) and is counted down by
   * iterateAVs, first over base measures, then, if not used up, over derived ones. If nothing is
   * found, the base pass repeats for position count-1. QDR members are cleared before the found
   * node is applied.
   */
  private void setDefaultValue()
  {
    if (root == null)
      return;

    MeasureTreeNode result = null;
    // A one-element array lets iterateAVs and iterateMeasures count the position down in place; a
    // negative value means the target was reached.
    int[] pos = new int[] { 0 };
    int count = analyticView.getMeasuresList().size();
    String defaultName = null;

    try
    {
      defaultName = getDefault();
      if (defaultName != null)
      {
        pos[0] = Math.max(0, Integer.parseInt(defaultName) - 1);
      }
    }
    catch (Exception e)
    {
      pos[0] = 0;
    }

    AnalyticView thisAV = ((HCSSchema)analyticView.getSchema()).findAV(analyticView.getName());

    if (defaultName == null)
    {
      AVBaseMeasure baseMea = thisAV.findBaseMeasure(thisAV.getDefaultMeasure());
      if (baseMea != null)
        result = root.find(baseMea.getFullID());
    }
    else
    {
      // try base measures first..
      result = iterateAVs(BASE, pos);
      // Base measures did not use up the count, so the derived pass goes on from the remaining
      // position.
      if (pos[0] >= 0)
      {
        result = iterateAVs(DERIVED, pos);
      }

      if (result == null)
      {
        // if we still havent found a measure so far is the last one of the last AV.
        pos[0] = count - 1;
        // When fewer matching nodes exist than count-1 positions, the last node seen is returned.
        result = iterateAVs(BASE, pos);
      }
    }

    if (result != null)
    {
      this.setQDR(null, false);
      setValue(result);
    }

  }

  /**
   * Counts pos down over this view's measures of the given type and, if the target is not reached,
   * over the base measures of each other view in the schema, returning as soon as pos goes
   * negative. Without reaching it, the last node seen is returned, or null if none.
   */
  private MeasureTreeNode iterateAVs(String type, int[] pos)
  {
    MeasureTreeNode result = null;
    FilterIterator<AVMeasure> iter =
      new FilterIterator<AVMeasure>(analyticView.getMeasuresList(), new MeasureFilter(type));

    result = iterateMeasures(iter, pos);

    if (pos[0] >= 0)
    {
      for (AnalyticView av : ((HCSSchema)analyticView.getSchema()).getAnalyticViews())
      {
        if (av != analyticView)
        {
          iter = new FilterIterator<AVMeasure>(av.getMeasuresList(), new MeasureFilter(BASE));
          MeasureTreeNode nodeMea = iterateMeasures(iter, pos);
          if (nodeMea != null)
            result = nodeMea;
          if (pos[0] < 0)
            return result;
        }
      }
    }
    return result;
  }

  /**
   * Measures with no node in the tree are skipped; each found node becomes the result and
   * decrements pos, and the loop stops at the node where pos was 0. Example: pos 1 over nodes A,
   * B, C returns B and leaves pos at -1; pos 5 returns C and leaves pos at 2.
   */
  private MeasureTreeNode iterateMeasures(FilterIterator<AVMeasure> iter, int[] pos)
  {
    MeasureTreeNode result = null;
    for (AVMeasure item : iter)
    {
      MeasureTreeNode node = root.find(item.getFullID());
      if (node == null)
        continue;

      result = node;
      if (pos[0]-- > 0)
        continue;
      break;
    }
    return result;
  }

  /**
   * Keeps only measures whose type string equals the given BASE or DERIVED.
   */
  private class MeasureFilter implements Filter<AVMeasure>
  {
    private String type;

    public MeasureFilter(String type)
    {
      this.type = type;
    }

    @Override
    public boolean matches(AVMeasure obj)
    {
      return type.equals(obj.getMeasureType());
    }
  }

  @Override
  public Component getComponent() {
    return gui;
  }

  @Override
  public Object getValue() {
    return measure;
  }

  /**
   * Null restores the default. A ParseNode (a measure, or a QDR whose first child is the measure)
   * becomes AV.name and its dimension and member children fill a fresh QDR list; any other value
   * is stripped of its schema and passed to the picker. A resolved node shows the link; unresolved
   * text shows the label with an empty description. Returns true in every case.
   */
  @Override
  public boolean setValue(Object value) {
    String str = null;
    MeasureTreeNode node = null;
    List<QDRData> qdrData = null;
    String nameOnly = null;

    String defaultSchema = null;
    if (analyticView != null) {
      defaultSchema = analyticView.getSchema().getName();
    }
    if (value == null) {
      setDefaultValue();
      return true;
    }
    if (value instanceof ParseNode) {
      ParseNode pn = (ParseNode)value;
      if (HCSSyntaxType.valueFrom(pn.getType()) == HCSSyntaxType.QDR) {
        str = ((ParseNode)pn.getChildAt(0)).getFullValue();
      } else {
        str = pn.getFullValue();
      }
      String database = getObjectInternalName(str);
      nameOnly =
          this.stripSchema(database, defaultSchema);
      // The measure is looked up under the current view's name, whatever view the source text
      // named.
      database =
          String.format("%s.%s", this.analyticView.getName(), nameOnly);
      node = this.selector.setNode(database);


      qdrData = buildQDR();
      QDRData qdrLine = null;
      

      // A DIMENSION child picks the QDR line, and the next non-dimension child gives that line's
      // member; members with no matched dimension before them are ignored.
      for (TreeNode tn : pn.getChildren()) {
        ParseNode child = (ParseNode)tn;
        if (child
            .getType()
            .equals(HCSSyntaxType.DIMENSION
                .toString())) {
          String dimTreeValue =
              stripSchema(child.getValue(),
                  defaultSchema);
          int oPos = 0;
          // A leading double quote moves the comparison start by one; the test is a
          // case-insensitive prefix match where the first line wins, so "PRODUCT" in double quotes
          // matches dimension PRODUCT from offset 1.
          if (dimTreeValue.charAt(0) == '\"'
              && dimTreeValue
                  .charAt(dimTreeValue
                      .length() - 1) == '\"') {
            oPos++;
          }

          for (QDRData mmbrData : qdrData) {
            if (dimTreeValue
                .regionMatches(true,
                    oPos,
                    mmbrData
                        .getDimension(), 0,
                    mmbrData
                        .getDimension()
                        .length())) {
              qdrLine = mmbrData;
              break;
            }
          }
          continue;
        }
        if (qdrLine != null) {
          String mmbrValue = null;
          mmbrValue = child.getFullValue();
          if (child
              .getType()
              .equals(HCSSyntaxType.STRING
                  .toString())) {
            // String members are flagged as quoted on the line and lose one single quote at each
            // end that has one: 'ABC' becomes ABC.
            qdrLine.setQuoteMemberExpression(true);
            int start = 0;
            int end = mmbrValue.length();
            int first_quote_pos =
                mmbrValue.indexOf('\'');
            if (first_quote_pos == 0)
              start++;
            if (mmbrValue.lastIndexOf('\'') == (mmbrValue
                .length() - 1))
              end--;
            if (start != 0
                || end != mmbrValue.length())
              mmbrValue =
                  mmbrValue.substring(start,
                      end);
          } else {
            mmbrValue = child.getFullValue();
            qdrLine.setQuoteMemberExpression(false);
          }
          qdrLine.setMemberKey(mmbrValue);
          qdrLine.setMemberDescription(null);
          // Reset so only the first member after a dimension is taken.
          qdrLine = null;
        }
      }
    } else if ((value != null) && (selector != null)) {
      str = value.toString();
      nameOnly = stripSchema(str, defaultSchema);
      node = this.selector.setNode(nameOnly);
    }
    // For non-parse input qdrData is null, so setQDR clears every member.
    if (node != null) {
      setQDR(qdrData, false);
      this.button.setVisible(true);
      this.label.setVisible(false);
      setValue(node);
      this.abreviate = false;
    } else if (str != null) {
      setQDR(qdrData, false);
      this.button.setVisible(false);
      this.label.setVisible(true);
      setValue(str, "");
      this.abreviate = true;
    } else {
      setQDR(qdrData, true);
    }
    return true;
  }

  /**
   * Does nothing when the value is unchanged. The change event is built before measure is replaced
   * so it carries the old value, and validity is read before and after so VALID_PROPERTY fires
   * only when the value moves between null and non-null. Example: a 40-character description shows
   * as its first 27 characters plus "...".
   */
  void setValue(String value, String desc) {
    boolean oldValue;
    if ((this.measure != null) && (this.measure.equals(value))) {
      return;
    }
    PropertyChangeEvent event =
        new PropertyChangeEvent(this, "VALUE_CHANGED",
            this.measure, value);

    oldValue = isValid();
    this.measure = value;
    this.button.setToolTipText(value);
    this.label.setToolTipText(value);
    String lab = "";
    if (desc.length() > LENGTH)
    {
      lab = String.format("%s...", desc.substring(0, LENGTH - 3));
    }
    else
    {
      lab = desc;
    }
    button.setText(lab);
    this.firePropertyChangeEvent(event);
    boolean newValue = isValid();
    if (newValue != oldValue)
    {
      event = new PropertyChangeEvent(this, "VALID_PROPERTY", oldValue, newValue);
      this.firePropertyChangeEvent(event);
    }
  }

  void setValue(MeasureTreeNode node)
  {
    setValue(node.getID(), node.toString());
  }

  private HyperLabel createButton()
  {
    HyperLabel button = new HyperLabel("");


    // Preselects the current measure; only a confirmed picker dialog changes the value.
    button.addActionListener(new HyperLabelActionListener()
      {

        public void actionPerformed(Object source, String event)
        {
          if (measure != null)
          {
            selector.setNode(measure);
          }
          if (selector.showPickerDialog())
          {
            setValue(selector.getValue());
          }
        }
      }
    );
    return button;
  }

  @Override
  public String getExpression()
  {
    return getExpression(null);
  }

  /**
   * With no measure yet, takes the last entry of the view's measure list, which must be an
   * AVBaseMeasure, stores its name in measure and returns its external name. Otherwise id is the
   * external form of the second part of a two-part measure, else null. Property "id" returns that
   * id; set QDR members give QUALIFY(id,members); a measure or calculated measure of this view
   * gives its external name; anything else returns the stored text.
   */
  @Override
  public String getExpression(String property)
  {
    String id = null;
    String value = null;
    String dimKey = null;
    String measKey = null;
    if (measure == null)
    {
      //We will return the last Measure in the Stored Measures list.
      List<?> measList = analyticView.getMeasuresList();
      measure = ((AVBaseMeasure)measList.get(measList.size() - 1)).getName();
      return getObjectExternalName(measure);
    }
    else
    {
      IdentifierElement element = new IdentifierElement(measure);

      if (element.getCount() == 2)
      {
        dimKey = element.get(0);
        measKey = element.get(1);
        getObjectExternalName(dimKey);
        value = getObjectExternalName(measKey);
      }

      id = value;
      if (PROPERTY_ID.equals(property))
      {
        return id;
      }
      // Built without descriptions; this call also clears the line of the last chosen dimension.
      String qdrText = generateQDRText(false);
      if (qdrText != null)
      {
        return String.format("QUALIFY(%s,%s)", id, qdrText);
      }
      if (element.getCount() == 2)
      {
        if (analyticView.findMeasure(measKey) != null)
        {
          return getObjectExternalName(measKey);
        }
        if (analyticView.findCalculatedMeasure(measKey) != null)
        {
          return getObjectExternalName(measKey);
        }
      }
      return measure;
    }
  }

  /**
   * Merges picked members into the existing lines, matched by dimension and hierarchy alias, and
   * clears the member of any line with no match; null clears all members. Returns whether any line
   * changed, and false while qdr has not been built.
   */
  public boolean setQDR(List<QDRData> qdrData, boolean check)
  {
    String avHierName;
    boolean wasQDRChanged = false;


    if (qdr == null)
    {
      return false;
    }

    // if the value is null do no qualification
    if (qdrData == null)
    {
      for (QDRData qdrLine : qdr)
      {
        if (qdrLine.getMemberKey() != null)
        {
          wasQDRChanged = true;
          qdrLine.setMemberDescription(null);
          qdrLine.setMemberKey(null);
        }
      }
    }
    else
    {
      String mmbrName;
      boolean exists;

      Connection connection = getTemplateHyperContext().getConnection();
      DBUtil util = DBUtil.getInstance(connection);
      for (QDRData existingLine : qdr)
      {
        mmbrName = null;
        avHierName = existingLine.getAVHierarchy().getHierarchyAlias();
        exists = false;
        for (QDRData newLine : qdrData)
        {
          if (existingLine.getDimension().equals(newLine.getDimension()) &&
            avHierName.equals(newLine.getAVHierarchy().getHierarchyAlias()))
          {
            exists = true;
            // Equal lines are left as they are; a changed line takes the new data and, holding a
            // key without a description, is passed to getMemberFromDB.
            if (!existingLine.equals(newLine))
            {
              wasQDRChanged = true;
              existingLine.setData(newLine);
              mmbrName = existingLine.getMemberKey();
              String mmbrDesc = existingLine.getMemberDescription();
              if (mmbrName != null && mmbrDesc == null)
              {
                getMemberFromDB(existingLine, connection, util);
              }
              break;
            }
          }
        }
        if (!exists)
        {
          if (existingLine.getMemberKey() != null)
          {
            wasQDRChanged = true;
            existingLine.setMemberDescription(null);
            existingLine.setMemberKey(null);
          }
        }
      }
    }

    return wasQDRChanged;
  }

  private void getMemberFromDB(QDRData qdr, Connection con, DBUtil util)
  {
    HCSSchema schema = (HCSSchema)analyticView.getSchema();
    schema.findDimension(qdr.getDimension());
    HashMap<String, String> parms = new HashMap<String, String>();
    parms.put("key", qdr.getMemberKey());
    String query = "SELECT %1$s KEY, %2$s VALUE FROM %3$s WHERE %1$s = :key";
  }




  /**
   * Clicking opens the QDR picker, defaulting to the name of the selected hierarchy of either kind
   * and leaving out lines of the last chosen dimension. The filtered list holds the same line
   * objects as qdr; a null result leaves the lines untouched.
   */
  protected HyperLabel getQDRComponent()
  {
    HyperLabel qdrButton = new HyperLabel("(...)");

    qdrButton.addActionListener(new HyperLabelActionListener()
      {
        public void actionPerformed(Object source, String event)
        {
          String defaltHier = null;
          List<QDRData> qdrData = qdr;
          if (selectedHierarchy != null)
          {
            defaltHier = selectedHierarchy.getName();
          }
          if (selectedAVHier != null)
          {
            defaltHier = selectedAVHier.getName();
          }
          if (lastDimSelection != null)
          {
            // Leave out the dimension that is currently selected.
            qdrData = new ArrayList<QDRData>();
            for (QDRData line : qdr)
            {
              if (!lastDimSelection.getName().equals(line.getDimension()))
              {
                qdrData.add(line);
              }
            }
          }
          qdrData = getTemplateHyperContext().showQDRSelector(qdrData, getAV().getSchema().getName(),
                                                              defaltHier);
          if (qdrData != null)
          {
            setQDR(qdrData, true);
          }
        }
      }
    );
    return qdrButton;
  }

  /**
   * Notifies listeners through VALUE_CHANGED with a null old value and the current QDR list as the
   * new one.
   */
  private void refreshQDR()
  {
    PropertyChangeEvent event =
      new PropertyChangeEvent(this, "VALUE_CHANGED", null, qdr);
    LOG.finest("Firing change" + event);
    this.firePropertyChangeEvent(event);
  }

  /**
   * Joins the set members of the lines with commas, as display text or as expressions. A line
   * whose hierarchy alias equals the last chosen dimension's name is cleared instead, and that
   * clearing persists. Example: two set lines give "a,b" once the trailing comma is dropped; none
   * gives null.
   */
  private String generateQDRText(boolean show_desc)
  {
    if (qdr == null)
    {
      return null;
    }




    boolean exists = false;
    StringBuilder qdrExpr = new StringBuilder("");

    for (QDRData qdrLine : qdr)
    {
      if (lastDimSelection != null &&
        qdrLine.getAVHierarchy().getHierarchyAlias().equals(lastDimSelection.getName()))
      {
        qdrLine.setMemberDescription(null);
        qdrLine.setMemberKey(null);
      }
      else if (qdrLine.isMemberSet())
      {
        exists = true;

        if (show_desc)
        {
          qdrExpr.append(qdrLine.toString());
        }
        else
        {
          qdrExpr.append(qdrLine.getExpression());
        }
        qdrExpr.append(",");
      }
    }

    if (exists)
    {
      qdrExpr.deleteCharAt(qdrExpr.length() - 1);
      return qdrExpr.toString();
    }
    else
    {
      return null;
    }
  }

  /**
   * Null text shows the "(...)" placeholder; the component must be a HyperLabel.
   */
  private void setQDRText(JComponent component, String qdrText)
  {
    if (component == null)
    {
      return;
    }

    if (qdrText == null)
    {
      ((HyperLabel)component).setText("(...)");
    }
    else
    {
      ((HyperLabel)component).setText(qdrText);
    }
  }


  /**
   * analyticView must be assigned first since buildQDR reads it through getAV. The tree covers
   * every view in the schema, and the new picker is tied to the link; each call replaces qdr, root
   * and selector.
   */
  void setAV(AnalyticView analyticView)
  {
    this.analyticView = analyticView;
    qdr = buildQDR();
    Resources resources = getTemplateHyperContext().getResources();
    HCSSchema schema = (HCSSchema)analyticView.getSchema();
    root = new MeasureTreeNode(analyticView, schema.getAnalyticViews(), resources, new HCSFetchIcon());
    selector = new MeasureSelector(root, resources, button);
  }

  /**
   * Returns the pixel width of the text in whichever of label or link is shown.
   */
  @Override
  public int getPixelSize(int size)
  {
    int pixSize = 0;
    if (abreviate)
    {
      FontMetrics metrics = label.getFontMetrics(label.getFont());
      pixSize += metrics.stringWidth(label.getText());
    }
    else
    {
      FontMetrics metrics = button.getFontMetrics(button.getFont());
      pixSize += metrics.stringWidth(button.getText());
    }
    return pixSize;
  }

  /**
   * Valid exactly while a measure id is held; setValue(String, String) compares this before and
   * after each change.
   */
  @Override
  public boolean isValid()
  {
    return getValue() != null;
  }


}
