/*
 * Lets the user edit the descriptive properties of the selected hierarchies and their attributes.
 * initSchema first replaces the cached schema with a freshly loaded one. For each selected name,
 * the hierarchy's levels are then renumbered and the hierarchy is paired with a temporary copy
 * that receives the edits. The attributes of those copies are grouped per hierarchy for the
 * attributes view. The helper alters with HIERARCHY syntax and takes compile dependencies from the
 * hierarchy generator.
 */
package oracle.hcs.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.hcs.db.model.Descriptions;
import oracle.hcs.db.panels.HCSObjectDependenciesGenerator;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.hierarchy.model.HierarchyAttribute;
import oracle.hcs.hierarchy.model.HierarchyLevel;
import oracle.hcs.navigator.HCSNavigatorResource;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.ora.OracleDatabaseImpl;

/**
 * Performs the "Modify Properties" action for Hierarchies.
 */
public class ModifyHierarchiesPropertiesAction extends AbstractModifyObjectsPropertiesAction {
    /**
     * Returned by getDiffProperty and given to the helper as the property it diffs.
     */
    private final String DIFF_PROPERTY = "hierarchies";
    private static final String HIERARCHY_TYPE = "HIERARCHY";
    /**
     * Starts as an empty map, so the panel gets a non-null map even before initHierarchyAttributes
     * replaces it.
     */
    private Map<String, List<Descriptions>> attributesDescObjectsMap = new HashMap<String, List<Descriptions>>();
    private final Logger LOG = Logger.getLogger(ModifyHierarchiesPropertiesAction.class.getName());
    private static final String HELP_ID = "obj_properties";

    @Override
    protected void initSchema() {
        try {
            // Removing the cached schema before loading it again makes the lookups in
            // createOriginalAndUpdatedTopDescObjects see current metadata.
            String connectionName = getConnectionName();
            String schemaName = getSchemaName();

            //clear the old schema from the cache
            HCSMetadataCache.removeSchema(connectionName, schemaName);
            //set the newly loaded schema into the action object
            setSchema(HCSMetadataCache.getUpdatedSchema(connectionName, schemaName));
        } catch (Exception ex) {
            // Any failure is only logged at SEVERE; setSchema is then not reached, so the action
            // keeps whatever schema it had.
            LOG.log(Level.SEVERE, ex.getMessage());
        }
    }

    protected Map<String, DescriptionParentObjects> createOriginalAndUpdatedTopDescObjects() {
        Map<String, DescriptionParentObjects> origAndUpdatedDescParentObjects =
            new HashMap<String, DescriptionParentObjects>();

        List<DBObject> selected = getSelection();

        for (DBObject dbo : selected) {
            DescriptionParentObjects currentDescParentObjects = new DescriptionParentObjects();
            // The name must resolve in the reloaded schema, because a null result fails on the
            // level call below.
            Hierarchy origKpi = getSchema().findHierarchy(dbo.getObjectName());
            // Indicate when check box when we initialize table for no errors
            initForceCreateOption(origKpi);
            // number the levels in reverse hierarchy order
            HierarchyLevel[] orderedLevels = origKpi.getHierarchyLevelsReverse();
            // The counter runs from zero in array order: if the levels come back as [X, Y, Z], X
            // gets 0, Y gets 1 and Z gets 2, and that array then replaces the hierarchy's levels;
            // a null array skips the step.
            int i = 0;
            if (orderedLevels != null) {
                for (HierarchyLevel lvl : orderedLevels) {
                    lvl.setHierLevelOrder(i++);
                }
                origKpi.setHierarchyLevels(orderedLevels);
            }

            // The copy is taken after the renumbering, so the original and the updated hierarchy
            // carry the same level order.
            Hierarchy clonedKpi = (Hierarchy)DBUtil.makeTemporaryCopy(origKpi);
            currentDescParentObjects.setOriginalDescParentObj(origKpi);
            currentDescParentObjects.setUpdatedDescParentObj(clonedKpi);
            origAndUpdatedDescParentObjects.put(dbo.getObjectName(), currentDescParentObjects);
        }
        return origAndUpdatedDescParentObjects;
    }

    @Override
    protected void initChildrenDescriptionObjects() {
        initHierarchyAttributes();
    }

    /**
     * Gets all the hierarchy attributes of the selected hierarchies.
     */
    private void initHierarchyAttributes() {
        // A fresh map replaces the earlier one on each run, so repeated calls do not add
        // duplicates.
        attributesDescObjectsMap = new HashMap<String, List<Descriptions>>();
        List<Descriptions> attributes = new ArrayList<Descriptions>();

        for (String key : getOriginalAndUpdatedTopDescObjects().keySet()) {
            Hierarchy parentHierarchy =
                (Hierarchy)getOriginalAndUpdatedTopDescObjects().get(key).getUpdatedDescParentObj();
            // An attribute is appended when its key already has a list; otherwise a new list is
            // stored under the hierarchy's name, and a hierarchy without attributes gets no entry.
            for (HierarchyAttribute attribute : parentHierarchy.getHierarchyAttributes()) {
                if (attributesDescObjectsMap.containsKey(key)) {
                    attributesDescObjectsMap.get(key).add(attribute);
                } else {
                    List<Descriptions> newAttributeList = new ArrayList<Descriptions>();
                    newAttributeList.add(attribute);
                    attributesDescObjectsMap.put(parentHierarchy.getName(), newAttributeList);
                }
            }
        }
    }

    @Override
    protected AlterHCSObjectHelper createModifyObjectsPropertiesHelper() {
        // The helper gets the schema, the original/updated map, the diff property "hierarchies"
        // and HIERARCHY syntax, and it overrides only the title and the dependency lookup.
        return new ModifyObjectsPropertiesHelper(getSchema(), getOriginalAndUpdatedTopDescObjects(), getDatabase(),
            getDiffProperty(), HCSSyntaxType.HIERARCHY) {

            @Override
            public String getTitle() {
                return HCSArb.get("MODIFY_HIERARCHIES_PROPERTIES_TITLE");
            }

            @Override
            protected List<AbstractSchemaObjectWithDesc> getCompileDependencies(String name,
                OracleDatabaseImpl database, String schema) {
                // The dependencies for the named hierarchy come from the generator, using the
                // given database and schema.
                return HCSObjectDependenciesGenerator.getHierarchyDependencies(name, database, schema);
            }
        };
    }

    @Override
    protected String getParentDescObjectName() {
        return null; // this does not come into play as we are overriding createOriginalAndUpdatedTopDescObjects()
    }

    @Override
    protected Icon getTopObjectIcon() {
        return HCSNavigatorResource.getIcon("HIERARCHY_ICON");
    }

    @Override
    protected String getTableTitle() {
        // One selected hierarchy gives the singular table title; any other count gives the plural
        // one.
        if (getSelection().size() == 1) {
            return HCSArb.get("MODIFY_HIERARCHY_PROPS_TABLE_TITLE_LABEL");
        } else {
            return HCSArb.get("MODIFY_HIERARCHIES_PROPS_TABLE_TITLE_LABEL");
        }

    }

    @Override
    protected String getDiffProperty() {
        return DIFF_PROPERTY;
    }

    @Override
    protected String getParentObjectType() {
        return HIERARCHY_TYPE;
    }


    @Override
    protected String getProgressMessage() {
        return HCSArb.get("MODIFY_OBJS_PROPS_HIERS_PROGRESS_MSSG");
    }

    @Override
    protected ActionConfirmPanel getConfirmationPanel() {
        return new ConfirmModifyObjectsPropertiesPanel(this.getParentDescObjects(), this.getProvider(), tableTitle,
            this.getObjectTypesForView()) {

            @Override
            protected Icon getRendererIcon(String view) {
                // Every view uses the hierarchy icon, whatever its label.
                return ModifyHierarchiesPropertiesAction.this.getTopObjectIcon();
            }

            protected Map<String, List<Descriptions>> getDescObjectsToPopulateModel(String view) {
                // Only the localized attributes label returns the attribute lists; every other
                // label returns the parent description objects.
                if (view.equals(HCSArb.get("MODIFY_HIERARCHIES_PROPS_ATTRIBUTES_VIEW"))) {
                    return attributesDescObjectsMap;
                } else {
                    return ModifyHierarchiesPropertiesAction.this.getParentDescObjects();
                }
            }
        };
    }

    @Override
    protected List<String> getObjectTypesForView() {
        List<String> objectsForView = new ArrayList<String>();

        // A single view is listed, singular for one selected hierarchy and plural otherwise.
        if (getSelection().size() == 1) {
            objectsForView.add(HCSArb.get("MODIFY_HIERARCHY_PROPS_HIER_VIEW"));
        } else {
            objectsForView.add(HCSArb.get("MODIFY_HIERARCHIES_PROPS_HIERS_VIEW"));
        }

        return objectsForView;
    }

    @Override
    protected String getHelpID() {
        return HELP_ID;
    }
}
