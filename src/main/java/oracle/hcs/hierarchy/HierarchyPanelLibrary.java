/*
 * Sets up the create and edit dialog for hierarchies: a General and a Descriptions page, a DDL
 * page with its help ID, a header panel and a fixed size. It also tells the base library how to
 * collect metadata changes, which come from the hierarchy's levels and, when a child hierarchy's
 * dimension differs from its parent's, from both the parent hierarchy and the child's dimension.
 * Dependencies are delegated to the shared generator.
 */
package oracle.hcs.hierarchy;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import oracle.hcs.HCSArb;
import oracle.hcs.db.BasePanelLibrary;
import oracle.hcs.db.MetadataChange;
import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.hcs.db.panels.HCSObjectDependenciesGenerator;
import oracle.hcs.db.panels.HCSPanel;
import oracle.hcs.db.panels.HierarchyDDLPanel;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.hierarchy.panels.HierarchyDescriptionPanel;
import oracle.hcs.hierarchy.panels.HierarchyGeneralPanel;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.ora.OracleDatabaseImpl;

public class HierarchyPanelLibrary extends BasePanelLibrary
{
  /**
   * These resource titles are both the addPanel keys and the entries returned by getTitles, so the
   * strings must match for the pages to appear.
   */
  private static final String GENERAL = HCSArb.get("GENERAL.TITLE");
  private static final String HIERARCHIES = HCSArb.get("HIERARCHIES_TITLE");
  private static final String DESCRIPTION = HCSArb.get("DESCRIPTIONS.TITLE");

  public HierarchyPanelLibrary()
  {
    super("HIERARCHY");
    addPanel(GENERAL, HierarchyGeneralPanel.class, "av_create_hier_general");
    addPanel(DESCRIPTION, HierarchyDescriptionPanel.class, "av_create_hier_descriptions");
  }

  @Override
  protected Class<? extends Traversable> getDDLPanel()
  {
    return HierarchyDDLPanel.class;
  }

  @Override
  protected List<String> getTitles(DBObject hierarchy, DBObjectProvider provider, boolean editing)
  {
    // The same two pages are returned whatever the object and whether creating or editing.
    List<String> navigableTitles = new ArrayList<>();
    navigableTitles.add(GENERAL);
    navigableTitles.add(DESCRIPTION); 
    return (navigableTitles);
  }

  @Override
  protected List<String> getSimpleTitles()
  {
    return null;
  }

  @Override
  public String getCreateTitle()
  {
    return HCSArb.get("HIERARCHY_CREATE_TITLE");
  }
 
  @Override
  public String getEditTitle()
  {
    return HCSArb.get("HIERARCHY_EDIT_TITLE");
  }
 
  @Override
  public boolean canEditObject(DBObject object, DBObjectProvider provider)
  {
    return true;
  }

  @Override
  public Class<? extends Traversable> getHeader()
  {
    return HCSPanel.class;
  }
  @Override
  public Dimension getSize(boolean minimum) {
      // The size is 800 by 600 whether the minimum or the preferred size is asked for.
      return new Dimension(800, 600);
  }

  @Override
  public Navigable getDDLNavigable()
  {
    Navigable ddlNavigable = super.getDDLNavigable();
    ddlNavigable.setHelpID("av_create_hier_ddl");
    return ddlNavigable;
  }
  
  @Override
  protected HCSSyntaxType getObjectType()
  {
    return HCSSyntaxType.HIERARCHY;
  }
  
  @Override
  protected void addMetadataChanges(SystemObject object, Difference diff, List<MetadataChange> changes)
  {
    // Changes are gathered from the "hierarchyLevels" property and reported as LEVEL objects.
    addMetadataChanges(object, "hierarchyLevels", diff, changes, HCSSyntaxType.LEVEL);
  }
  
  @Override
  protected void addParentObjectChanges(SystemObject metadataObject, SystemObject metadataParent, List<MetadataChange> changes)
  {
    super.addParentObjectChanges(metadataObject, metadataParent, changes);
    Hierarchy child = (Hierarchy)metadataObject;
    Hierarchy parent = (Hierarchy)metadataParent;
    String childDimensionName = child.getDimensionName();
    String parentDimensionName = parent.getDimensionName();
    // The child's dimension name must be non-null here, or equals throws NullPointerException.
    if(!childDimensionName.equals(parentDimensionName))
    {
        // A dimension change records both the parent hierarchy and the child's dimension, each
        // under its own name as old and new name.
        changes.add(new MetadataChange(metadataParent.getName(), metadataParent.getName(),getObjectType()));
        changes.add(new MetadataChange(child.getDimensionName(), child.getDimensionName(),HCSSyntaxType.DIMENSION));
    }
  }
  
  @Override
  protected boolean containsChanges(List<MetadataChange> changes, HCSSyntaxType type)
  {
    boolean isChangeExists = false;
    for(MetadataChange change : changes)
    {
        // LEVEL is never reported as changed; for any other type a single matching change is
        // enough, e.g. [LEVEL, DIMENSION] gives true for DIMENSION and false for LEVEL.
        if(change.getObjectType().equals(type) && !type.equals(HCSSyntaxType.LEVEL))
            isChangeExists = true;
    }
    return isChangeExists;
  }
  
  @Override
  protected List<AbstractSchemaObjectWithDesc> getDependencies(String name, OracleDatabaseImpl db, String baseSchema)
  {
      // Dependencies are resolved by the shared generator for the given name, database and base
      // schema.
      return HCSObjectDependenciesGenerator.getHierarchyDependencies(name,db, baseSchema);
  }
}
