/*
 * Builds a Swing tree of measures for an analytic view picker. The package-visible public
 * constructor makes an icon-less root named after the AV and adds one AV node under it. That AV
 * node gets two folders, stored measures first and calculated measures second, each holding one
 * leaf per measure sorted by name. Children live in a Vector and get their parent back-link
 * through add, which is what TreeNode navigation relies on. find searches a subtree by id, and
 * matches filters leaves by measure name.
 */
package oracle.hcs.templates.templateview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.model.AbstractChildObjectWithDesc;
import oracle.hcs.util.FetchIcon;
import oracle.hcs.util.Resources;

public class MeasureTreeNode implements TreeNode {
  /** Represents an Analytic View */
  private static final String AV_ICON = "AV_ICON";
  /** Represents a folder lying an AV */
  private static final String AV_FOLDER_ICON =
    "AV_FOLDER_ICON";
  /** Represents a Measure lying in an AV */
  private static final String MEASURE_ICON =
    "MEASURE_ICON";
  /** Represents a Measure group */
  private static final String MEASURE_FOLDER_ICON =
    "MEASURE_FOLDER_ICON";
  /** Represents a Calculated Measure lying in an AV */
  private static final String CALC_ICON =
    "HCSCALCMEASURE_ICON";
  /** Represents a Calculated Measure group */
  private static final String CALC_FOLDER_ICON =
    "HCSCALCMEASURE_FOLDER_ICON";
  private static final String TITLE =
    "MEASURE_PICKER_TITLE";
  private static final String CALC_MEASURES =
    "MEASURE_PICKER_CALC_MEASURES";
  private static final String MEASURES =
    "MEASURE_PICKER_MEASURES";
  private static final String OTHER_AVS =
    "MEASURE_PICKER_OTHER_AVS";

  /**
   * Child order is display order; getChildAt, getIndex and children all read this one Vector.
   */
  private final Vector<MeasureTreeNode> children =
    new Vector<MeasureTreeNode>();

  /**
   * Set only by add, so the root keeps null.
   */
  private MeasureTreeNode parent;
  /**
   * For measure leaves id is the measure's full ID; for root, AV and folder nodes it is whatever
   * id was passed, null here.
   */
  private final String text, id;
  private final Icon icon;
  private final AVBaseMeasure measure;
  private AnalyticView analyticView;
  private List<AnalyticView> analyticViews;
  private Resources r;
  private FetchIcon fi;

  /**
   * Sorts allAvTables in place by name and keeps that same list in analyticViews, so the caller
   * sees its list reordered.
   */
  MeasureTreeNode(AnalyticView avTable,
    List<AnalyticView> allAvTables, Resources r,
    FetchIcon fi) {
    // make the AV itself the root node
    this(avTable.getName(), null);
    this.analyticView = avTable;
    this.r = r;
    this.fi = fi;
    // add the AV node holding its measure folders
    add(new MeasureTreeNode(avTable, r, fi));
    // Sort analytic view by name
    Collections.sort(allAvTables,
      new Comparator<AnalyticView>() {
          @Override
          public int compare(AnalyticView one,
            AnalyticView two) {
            return one.getName().compareTo(two.getName());
          }

          @Override
          public boolean equals(Object other) {
            // Only used when comparators are compared to each other; sorting relies on compare
            // alone.
            return false;
          }
        });
    this.analyticViews = allAvTables;
  }

  private MeasureTreeNode(String text, Icon icon) {
    this(text, null, icon);
  }

  MeasureTreeNode(String text, String id, Icon icon) {
    this(text, id, null, icon);
  }

  /**
   * When a measure is given, its getFullID wins and the id argument is ignored.
   */
  private MeasureTreeNode(String text, String id,
    AVBaseMeasure m, Icon icon) {
    this.text = text;
    this.icon = icon;
    if (m != null) {
      this.id = m.getFullID();
      this.measure = m;
    } else {
      this.id = id;
      this.measure = null;
    }
  }

  private MeasureTreeNode(AnalyticView avTable, Resources r,
    FetchIcon fi) {
    // Creates the node for the AV
    this(avTable.getName(), fi.getIcon(AV_ICON));
    // Create the Measure/ Calculated Measure folder in the Tree
    MeasureTreeNode measureFolder =
      new MeasureTreeNode(r.getString(MEASURES),
        fi.getIcon(MEASURE_FOLDER_ICON));
    MeasureTreeNode calcMeasureFolder =
      new MeasureTreeNode(r.getString(CALC_MEASURES),
        fi.getIcon(CALC_FOLDER_ICON));

    List<AVBaseMeasure> measures =
      avTable.getStoredAndCalculatedMeasures();

    // Sorts the returned list in place with case-sensitive String.compareTo, so "Zeta" lands
    // before "alpha" within each folder.
    Collections.sort(measures,
      new Comparator<AVBaseMeasure>() {
          @Override
          public int compare(AVBaseMeasure one,
            AVBaseMeasure two) {
            return one.getName().compareTo(two.getName());
          }

          @Override
          public boolean equals(Object other) {
            return false;
          }
        });

    for (AVBaseMeasure m : measures) {
      // Only the exact type "MEASURE2" goes to the stored folder; every other type goes to the
      // calculated folder.
      if (m.getType().equals("MEASURE2")) {
        measureFolder.add(new MeasureTreeNode(m, fi));
      } else {
        calcMeasureFolder.add(new MeasureTreeNode(m, fi));
      }
    }
    // Both folders are added even when empty, so the AV node always has two children, stored
    // before calculated.
    add(measureFolder);
    add(calcMeasureFolder);
  }

  private MeasureTreeNode(AVBaseMeasure m, FetchIcon fi) {
    // Only "CALCULATED_MEASURE2" gets the calculated icon; a type that is neither string lands in
    // the calculated folder but shows the plain measure icon.
    this(m.getName(), null, m,
      m.getType().equals("CALCULATED_MEASURE2") ?
      fi.getIcon(CALC_ICON) :
      fi.getIcon(MEASURE_ICON));
  }

  public TreeNode getChildAt(int childIndex) {
    return this.children.get(childIndex);
  }

  public int getChildCount() {
    return this.children.size();
  }

  public boolean hasChildren() {
    if (this.children.size() > 0)
      return true;
    else
      return false;
  }

  public TreeNode getParent() {
    return this.parent;
  }

  public int getIndex(TreeNode node) {
    return this.children.indexOf(node);
  }

  public boolean getAllowsChildren() {
    return true;
  }

  /**
   * Leaf status comes from the child count, so an empty folder reports itself as a leaf even
   * though getAllowsChildren is true.
   */
  public boolean isLeaf() {
    return this.children.size() == 0;
  }

  public Enumeration children() {
    return this.children.elements();
  }

  public String toString() {
    return this.text;
  }

  public Icon getIcon() {
    return this.icon;
  }

  public String getID() {
    return this.id;
  }

  /**
   * Depth-first, parent before children, returning the first hit in child order; nodes with a null
   * id never match, and find(null) returns null.
   */
  public MeasureTreeNode find(String id) {
    MeasureTreeNode ve = null;
    if (this.id != null && this.id.equals(id)) {
      ve = this;
    } else {
      Iterator<MeasureTreeNode> nodes =
        this.children.iterator();
      while (nodes.hasNext()) {
        MeasureTreeNode node = nodes.next();
        if ((ve = node.find(id)) != null) {
          break;
        }
      }
    }
    return ve;
  }

  void add(MeasureTreeNode childNode) {
    this.children.add(childNode);
    childNode.parent = this;
  }

  void clear() {
    this.children.removeAllElements();
  }

  public AbstractChildObjectWithDesc getMeasure() {
    return this.measure;
  }

  /**
   * Returns a fresh list, so adding to or removing from it leaves the tree unchanged.
   */
  public List<MeasureTreeNode> getChildren() {
    List<MeasureTreeNode> nodes =
      new ArrayList<MeasureTreeNode>();
    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      nodes.add((MeasureTreeNode) getChildAt(i));
    }

    return nodes;
  }

  /**
   * Case-insensitive after trimming: "sal%" matches names starting with SAL, "%ES" matches names
   * ending in ES, and "sal" without % is also a prefix test. Nodes without a measure never match.
   */
  public boolean matches(String filter) {
    if (measure == null) {
      return false;
    }

    String memberName = measure.getName().toUpperCase();
    filter = filter.trim().toUpperCase();

    // A trailing % is checked first, so "%" alone becomes an empty prefix matching every measure,
    // and "%AB%" is tested as the prefix "%AB".
    if (filter.endsWith("%")) {
      if (memberName.startsWith(filter.substring(0,
            filter.length() -
            1))) {
        return true;
      }
    } else if (filter.startsWith("%")) {
      if (memberName.endsWith(filter.substring(1))) {
        return true;
      }
    } else {
      if (memberName.startsWith(filter)) {
        return true;
      }
    }
    return false;
  }
}
