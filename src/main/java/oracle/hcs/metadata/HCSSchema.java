/*
 * Keeps in-memory lists of attribute dimensions, analytic views and hierarchies for one schema;
 * the add methods fill them and clear empties them. The name lookups strip surrounding double
 * quotes from both the query and each stored name, then return the first match in insertion order.
 * getNamedObject splits a possibly dotted identifier and returns an object only for single-part
 * names, checking dimensions before analytic views. copy builds a new schema, marked loaded,
 * holding copies of every entry.
 */
package oracle.hcs.metadata;

import java.util.ArrayList;
import java.util.List;

import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.IdentifierElement;
import oracle.hcs.db.model.AbstractMappableSchemaObjectWithDesc;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.Schema;

/**
 * Holds metamodel entries for objects in a particular schema.
 *
 */
public class HCSSchema extends Schema {

  private List<AttributeDimension> attributeDimensions = new ArrayList<AttributeDimension>();
  private List<AnalyticView> analyticViews = new ArrayList<AnalyticView>();
  private List<Hierarchy> hierarchies = new ArrayList<Hierarchy>();
  /**
   * Starts false and changes only through setLoaded or copy; clear leaves it as it was.
   */
  private boolean loaded;

  public HCSSchema(String name) {
    super(name);
  }

  /**
   * Empties the three lists but does not touch the loaded flag.
   */
  public void clear() {
    this.attributeDimensions.clear();
    this.analyticViews.clear();
    this.hierarchies.clear();
  }

  public void addDimension(AttributeDimension pd) {
    this.attributeDimensions.add(pd);
  }

  public void addAV(AnalyticView pc) {
    this.analyticViews.add(pc);
  }

  @Override
  public AbstractDBObject getNamedObject(String name) {

    // Stays null for any identifier with two or more parts, so only one-part names can resolve.
    AbstractMappableSchemaObjectWithDesc found = null;

    IdentifierElement ie = new IdentifierElement(name);
    String el1 = null;
    String el2 = null;
    String el3 = null;

    if (ie.getCount() > 0) {
      el1 = ie.get(0);
    }

    if (ie.getCount() > 1) {
      el2 = ie.get(1);
    }

    if (ie.getCount() > 2) {
      el3 = ie.get(2);
    }

    // Example: with no dimension named SALES, "SALES" returns the analytic view SALES if one
    // exists, while "SALES.REGION" returns null even when a dimension SALES exists, because the
    // level lookup result is not used.
    if (el1 != null) {
      AttributeDimension pd = findDimension(el1);
      if (pd == null) {
        AnalyticView pc = findAV(el1);
        if (el2 == null) {
          found = pc;
        }
      } else {
        if (el2 == null)
          found = pd;
        else {
          // levels are looked up but not returned as named objects
          pd.findLevel(el2);
        }
      }
    }

    return found;

  }

  /**
   * Returns a List of dimensions
   * @return a List of dimensions
   */
  public List<AttributeDimension> getDimensions() {
    // Returns the backing list itself, so callers that add or remove entries change this schema.
    return this.attributeDimensions;
  }

  public void addHierarchy(Hierarchy value) {
    this.hierarchies.add(value);
  }

  public List<Hierarchy> getHierarchies() {
    return this.hierarchies;
  }

  public List<Hierarchy> getHierarchies(AttributeDimension dim) {

    List<Hierarchy> hier = new ArrayList<Hierarchy>();

    for (Hierarchy h : hierarchies) {
      String dimName = h.getDimensionName();
      // Both the schema name and the dimension name must match exactly; unlike findDimension,
      // quotes are not stripped here.
      if (h.getSchema().getName().equals(dim.getSchema().getName()) && dimName.equals(dim.getName())) {
        hier.add(h);
      }
    }

    return hier;
  }

  public Hierarchy getDefaultHierarchy(AttributeDimension dim) {

    // The default is the first matching hierarchy in insertion order, or null when the dimension
    // has none.
    List<Hierarchy> hier = getHierarchies(dim);
    if (hier.size() > 0)
      return hier.get(0);
    else
      return null;
  }

  public void addAnalyticView(AnalyticView v) {
    this.analyticViews.add(v);
  }

  public List<AnalyticView> getAnalyticViews() {
    return this.analyticViews;
  }

  public AttributeDimension findDimension(String name) {

    AttributeDimension dimension = null;

    if (name != null && !name.isEmpty()) {
      String f1Name = name;
      // Quotes are removed only when the name both starts and ends with one, and then every quote
      // goes, so "\"Sales\"" matches a stored Sales.
      if (f1Name.startsWith("\"") && f1Name.endsWith("\"")) {
        f1Name = f1Name.replace("\"", "");
      }

      for (AttributeDimension dim : this.attributeDimensions) {
        String dimName = dim.getName();
        if (dimName.startsWith("\"") && dimName.endsWith("\"")) {
          dimName = dimName.replace("\"", "");
        }
        if (dimName.equals(f1Name)) {
          dimension = dim;
          break;
        }
      }
    }

    return dimension;
  }

  public Hierarchy findHierarchy(String name) {

    Hierarchy hierarchy = null;

    if (name != null && !name.isEmpty()) {
      String f1Name = name;
      if (f1Name.startsWith("\"") && f1Name.endsWith("\"")) {
        f1Name = f1Name.replace("\"", "");
      }

      for (Hierarchy h : this.hierarchies) {
        String hierName = h.getName();
        if (hierName.startsWith("\"") && hierName.endsWith("\"")) {
          hierName = hierName.replace("\"", "");
        }
        if (hierName.equals(f1Name)) {
          hierarchy = h;
          break;
        }
      }
    }

    return hierarchy;
  }

  public List<Hierarchy> findHierarchies(String dimensionName) {

    List<Hierarchy> found = new ArrayList<Hierarchy>();

    // Compares dimension names exactly, so a quoted name does not match an unquoted one; a null or
    // empty name gives an empty list.
    if (dimensionName != null && !dimensionName.isEmpty()) {
      for (Hierarchy h : this.hierarchies) {
        String hierDim = h.getDimensionName();
        if (hierDim.equals(dimensionName)) {
          found.add(h);
        }
      }
    }

    return found;
  }

  public AnalyticView findAV(String name) {

    AnalyticView av = null;

    if (name != null && !name.isEmpty()) {
      String f1Name = name;
      if (f1Name.startsWith("\"") && f1Name.endsWith("\"")) {
        f1Name = f1Name.replace("\"", "");
      }

      for (AnalyticView pav : this.analyticViews) {
        String pName = pav.getName();
        if (pName.startsWith("\"") && pName.endsWith("\"")) {
          pName = pName.replace("\"", "");
        }
        if (pName.equals(f1Name)) {
          av = pav;
          break;
        }
      }
    }

    return av;
  }

  @Override
  public String getType() {
    return null;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }

  public HCSSchema copy() {
    HCSSchema copy = new HCSSchema(this.getName());
    // The copy is marked loaded whatever this schema's flag is. Each entry is copied with
    // copyTo(null) and cast back to its type, and the lists keep their original order.
    copy.setLoaded(true);

    for (AttributeDimension dim : this.getDimensions()) {
      copy.addDimension((AttributeDimension) dim.copyTo(null));
    }

    for (Hierarchy hier : this.getHierarchies()) {
      copy.addHierarchy((Hierarchy) hier.copyTo(null));
    }

    for (AnalyticView av : this.getAnalyticViews()) {
      copy.addAV((AnalyticView) av.copyTo(null));
    }

    return copy;
  }

}
