/*
 * Registers attribute dimensions, hierarchies and analytic views with the IDE's database
 * frameworks when the add-in starts. initialize first calls registerDBObjects. That method maps
 * type names to model classes and gives each top-level type a validator, builder, lister and
 * bundle DDL generator under a shared database matcher. When an Oracle editor factory is found, it
 * also adds editor panel libraries and New-menu entries. initialize then marks the three types
 * editable, gives them a permission check handler, and registers their export labels and DDL
 * handlers. The spaced type-name strings are the keys shared by every registry call, except the
 * DDL handler keys noted below.
 */
package oracle.hcs;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.common.ddl.DDLRegistry;
import oracle.dbtools.common.ddl.DDLTypes;
import oracle.dbtools.raptor.navigator.db.EditableTypesRegistry;
import oracle.dbtools.util.objectpriv.PermissionRegistry;
import oracle.hcs.av.AVBuilder;
import oracle.hcs.av.AVLister;
import oracle.hcs.av.AVPanelLibrary;
import oracle.hcs.av.AVValidator;
import oracle.hcs.av.model.AVCalculatedMeasure;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.HCSBundleDDLGenerator;
import oracle.hcs.db.model.Classification;
import oracle.hcs.ddl.AnalyticViewDDL;
import oracle.hcs.ddl.AttributeDimensionDDL;
import oracle.hcs.ddl.HierarchyDDL;
import oracle.hcs.dimension.DimensionBuilder;
import oracle.hcs.dimension.DimensionLister;
import oracle.hcs.dimension.DimensionPanelLibrary;
import oracle.hcs.dimension.DimensionValidator;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionAttribute;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.dimension.model.DimensionMap;
import oracle.hcs.dimension.model.OrderByClause;
import oracle.hcs.hierarchy.HierarchyBuilder;
import oracle.hcs.hierarchy.HierarchyLister;
import oracle.hcs.hierarchy.HierarchyPanelLibrary;
import oracle.hcs.hierarchy.HierarchyValidator;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.navigator.HCSNavigatorResource;
import oracle.ide.Addin;
import oracle.ide.db.DBTypeDisplayRegistry;
import oracle.ide.db.DBTypeDisplayRegistryEntry;
import oracle.ide.db.dialogs.DBEditorFactoryRegistry;
import oracle.ideimpl.db.ora.OracleDBEditorFactory;
import oracle.javatools.db.extension.DBObjectRegistry;
import oracle.javatools.db.extension.DatabaseMatcher;
import oracle.javatools.db.ora.Oracle12c;

/**
 * HCS Addin main implementation.
 */
public final class HCSAddin implements Addin {

  /**
   * Stub constructor.
   */
  public HCSAddin() {
  }

  /**
   * Database-type key passed to both PermissionRegistry and DDLRegistry, so all six handler
   * registrations in initialize are filed under the same key.
   */
  private static final String ORACLE = "Oracle";  // NOI18N

  /**
   * Registers the Dimension and Hierarchy stuff.
   */
  public void initialize() {

    //register the DBObjects

    registerDBObjects();

    // Uses the same spaced type names as the permission and export registrations below, and every
    // one of them is routed to HCSObjectCheck for permission details.
    EditableTypesRegistry.addEditableType("ATTRIBUTE DIMENSION");
    EditableTypesRegistry.addEditableType("HIERARCHY");
    EditableTypesRegistry.addEditableType("ANALYTIC VIEW");

    // Register objects for which we want to provide details about the right permissions
    PermissionRegistry.registerHandler(ORACLE, "ATTRIBUTE DIMENSION", HCSObjectCheck.class);
    PermissionRegistry.registerHandler(ORACLE, "HIERARCHY", HCSObjectCheck.class);
    PermissionRegistry.registerHandler(ORACLE, "ANALYTIC VIEW", HCSObjectCheck.class);

    //register the DDL
    DDLTypes.registerDDLType("ATTRIBUTE DIMENSION", HCSArb.getString("EXPORT_LABEL_ATTRIBUTE_DIMENSION"), true);
    // Each export type takes its display label from HCSArb by resource key, with the same true
    // flag for all three.
    DDLTypes.registerDDLType("HIERARCHY",HCSArb.getString("EXPORT_LABEL_HIERARCHY"), true);
    DDLTypes.registerDDLType("ANALYTIC VIEW",HCSArb.getString("EXPORT_LABEL_ANALYTIC_VIEW"), true);

    // DDL handlers are keyed with underscores instead of spaces: "ATTRIBUTE
    // DIMENSION".replaceAll(" ", "_") yields "ATTRIBUTE_DIMENSION" and "ANALYTIC VIEW" yields
    // "ANALYTIC_VIEW", while "HIERARCHY" has no space and is passed unchanged.
    DDLRegistry.registerHandler(ORACLE,"ATTRIBUTE DIMENSION".replaceAll(" ", "_"), AttributeDimensionDDL.class);
    DDLRegistry.registerHandler(ORACLE,"HIERARCHY", HierarchyDDL.class);
    DDLRegistry.registerHandler(ORACLE,"ANALYTIC VIEW".replaceAll(" ", "_"), AnalyticViewDDL.class);

  }

  /**
   * Registers the HCS DBObjects and DBObjectBundles with the Bundle DDL generation framework
   */
  public static void registerDBObjects() {
    // One matcher is shared by all three registerObject calls: a database named "Oracle Database"
    // whose version compares as at least 120, so the three object registrations are tied to the
    // same minimum-version condition.
    final DatabaseMatcher HCS_DB = new DatabaseMatcher("Oracle Database",
                                     120, DatabaseMatcher.Comparison.MINIMUM);
    // Child types such as levels, attributes and maps are registered as classes only, while the
    // top-level types also get a full registerObject entry below.
    DBObjectRegistry.getInstance().registerClass("ATTRIBUTE DIMENSION",
                                                 AttributeDimension.class);
    DBObjectRegistry.getInstance().registerClass("DIMENSION LEVEL",
                                                 DimensionLevel.class);
    DBObjectRegistry.getInstance().registerClass("HIERARCHY",
                                                 Hierarchy.class);
    DBObjectRegistry.getInstance().registerClass("DIMENSION ATTRIBUTE",
                                                 DimensionAttribute.class);
    DBObjectRegistry.getInstance().registerClass("DIMENSION MAP",
                                                 DimensionMap.class);
    // Ties the attribute dimension type to its validator, builder and lister, with the shared
    // HCSBundleDDLGenerator producing its bundle DDL; the hierarchy and analytic view entries
    // follow the same shape.
    DBObjectRegistry.getInstance().registerObject("ATTRIBUTE DIMENSION",
                                                  HCS_DB,
                                                  DimensionValidator.class,
                                                  DimensionBuilder.class,
                                                  DimensionLister.class,
                                                  HCSBundleDDLGenerator.class);

    DBObjectRegistry.getInstance().registerObject("HIERARCHY",
                                                  HCS_DB,
                                                  HierarchyValidator.class,
                                                  HierarchyBuilder.class,
                                                  HierarchyLister.class,
                                                  HCSBundleDDLGenerator.class);

    DBObjectRegistry.getInstance().registerClass("ANALYTIC VIEW",
                                                     AnalyticView.class);

    // Analytic view parts are registered under names such as "HDIMENSIONALITY" and "MEASURE2",
    // which are used exactly as written as the lookup keys for these classes.
    DBObjectRegistry.getInstance().registerClass("HDIMENSIONALITY",
                                                 AVDimensionality.class);
    DBObjectRegistry.getInstance().registerClass("MEASURE2",
                                                 AVMeasure.class);
    DBObjectRegistry.getInstance().registerClass("CALCULATED_MEASURE2",
                                                 AVCalculatedMeasure.class);
    DBObjectRegistry.getInstance().registerClass("LEVEL_ORDER_BY_CLAUSE",
                                                 OrderByClause.class);
    DBObjectRegistry.getInstance().registerClass("CLASSIFICATION",
                                                 Classification.class);

    DBObjectRegistry.getInstance().registerObject("ANALYTIC VIEW",
                                                  HCS_DB,
                                                  AVValidator.class,
                                                  AVBuilder.class,
                                                  AVLister.class,
                                                  HCSBundleDDLGenerator.class);
    // The editor factory registered for Oracle12c holds the panel libraries; the cast takes
    // whatever the registry returns for that class to be an OracleDBEditorFactory.
    OracleDBEditorFactory editorFactory =
      (OracleDBEditorFactory)DBEditorFactoryRegistry.findFactory(Oracle12c.class);

    // Without a factory only a warning is logged, and neither the panel libraries nor the New-menu
    // entries are registered; the DBObject registrations above remain in place.
    if (editorFactory == null) {
      Logger.getLogger(HCSAddin.class.getClass().getName()).
        log(Level.WARNING, "OracleDBEditorFactory not found."); // NOI18N
    }
    else {
      editorFactory.registerLibrary("ATTRIBUTE DIMENSION",DimensionPanelLibrary.class);
      editorFactory.registerLibrary("HIERARCHY",HierarchyPanelLibrary.class);
      editorFactory.registerLibrary("ANALYTIC VIEW",AVPanelLibrary.class);
      // registering entries for New menu in navigator tree
      DBTypeDisplayRegistry.addDBTypeRegistry(new DBTypeDisplayRegistryEntry() {
            protected void populateEntries() {
                registerType("ATTRIBUTE DIMENSION", null, null, HCSArb.get("DIMENSION_NEW_MENU_TEXT"), null, HCSNavigatorResource.getIcon("DIMENSION_ICON"));
                registerType("HIERARCHY", null, null, HCSArb.get("HIERARCHY_NEW_MENU_TEXT"), null, HCSNavigatorResource.getIcon("HIERARCHY_ICON"));
                registerType("ANALYTIC VIEW", null, null, HCSArb.get("AV_NEW_MENU_TEXT"), null, HCSNavigatorResource.getIcon("AV_ICON"));
            }
        });
    }

  }

}
