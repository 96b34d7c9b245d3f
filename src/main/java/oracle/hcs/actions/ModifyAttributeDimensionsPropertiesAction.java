/*
 * Lets the user edit the descriptive properties of one or more selected attribute dimensions,
 * along with their attributes and levels. createOriginalAndUpdatedTopDescObjects pairs each
 * selected dimension from the schema with a temporary copy, and edits go to that copy.
 * initChildrenDescriptionObjects then collects the attributes and levels of those copies into
 * per-dimension lists. The confirmation panel chooses one of these lists, or the parent objects,
 * by comparing the view label with localized strings. The helper alters the dimensions with
 * DIMENSION syntax and resolves their compile dependencies through HCSObjectDependenciesGenerator.
 */
package oracle.hcs.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.hcs.db.model.Descriptions;
import oracle.hcs.db.panels.HCSObjectDependenciesGenerator;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionAttribute;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.navigator.HCSNavigatorResource;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.ora.OracleDatabaseImpl;

/**
 * Performs the "Modify Properties" action for Attribute Dimensions. 
 */
public class ModifyAttributeDimensionsPropertiesAction extends AbstractModifyObjectsPropertiesAction
{       
    /**
     * Returned by getDiffProperty and passed to the helper as the property it diffs between the
     * original and the updated objects.
     */
    private final String DIFF_PROPERTY = "dimensions";
    /**
     * Maps a dimension name to the attributes of its updated copy, so edits made in the attributes
     * view land on the copy and not on the schema's object; it is rebuilt by
     * initDimensionAttributes and returned for the attributes view.
     */
    private Map<String, List<Descriptions>> attributesDescObjectsMap;
    /**
     * Maps a dimension name to the levels of its updated copy; it is rebuilt by
     * initDimensionLevels and returned for the levels view.
     */
    private Map<String, List<Descriptions>> levelsDescObjectsMap;
    private static final String HELP_ID = "obj_properties";
    
    /**
     * Returned by getParentObjectType as the type name of the objects this action modifies.
     */
    private static final String ATTRIBUTE_DIMENSION_TYPE="ATTRIBUTE DIMENSION";

	/**
	 * Builds one entry per selected node, keyed by the node's object name, holding the schema's
	 * dimension as the original and a temporary copy as the updated object; selecting two
	 * dimensions gives a map of two entries.
	 */
	protected Map<String, DescriptionParentObjects> createOriginalAndUpdatedTopDescObjects() {
		Map<String, DescriptionParentObjects> origAndUpdatedDescParentObjects = 
    		new HashMap<String, DescriptionParentObjects>();

    	List<DBObject> selected = getSelection();

    	for (DBObject dbo : selected)
        {
    		DescriptionParentObjects currentDescParentObjects = new DescriptionParentObjects();
            // The schema result is cast to AttributeDimension, so a name that resolves to another
            // kind of dimension throws ClassCastException here.
            AttributeDimension origKpi = (AttributeDimension) getSchema().findDimension(dbo.getObjectName());
            // Indicate when check box when we initialize table for no errors
            initForceCreateOption(origKpi);
            // The copy is made after initForceCreateOption has looked at the original; the panel
            // edits the copy, while the original stays for comparison.
            AttributeDimension clonedKpi = (AttributeDimension)DBUtil.makeTemporaryCopy(origKpi);
            currentDescParentObjects.setOriginalDescParentObj(origKpi);
            currentDescParentObjects.setUpdatedDescParentObj(clonedKpi);
            origAndUpdatedDescParentObjects.put(dbo.getObjectName(), currentDescParentObjects);
        }
    	return origAndUpdatedDescParentObjects;
	}

	@Override
	protected void initChildrenDescriptionObjects() {
        // Both steps read the updated copies from the top-level map, so that map must already be
        // filled when this runs.
        initDimensionAttributes();
		initDimensionLevels();
	}
    
    /**
	 * Gets all the dimension attributes of the selected attribute dimensions.
	 */
    private void initDimensionAttributes(){
		// A new map is created on every call, so running the step again drops the earlier lists
		// instead of adding duplicates.
		attributesDescObjectsMap = new HashMap<String, List<Descriptions>>();
		List<Descriptions> attributes = new ArrayList<Descriptions>();
		
		for (String key : getOriginalAndUpdatedTopDescObjects().keySet()){
			AttributeDimension parentDimension = 
				(AttributeDimension)getOriginalAndUpdatedTopDescObjects().get(key).getUpdatedDescParentObj();
	       	// If the map already holds a list for the key, the attribute is appended to it;
	       	// otherwise a new one-element list is stored under the dimension's name, and a
	       	// dimension with no attributes gets no entry at all.
	       	for (DimensionAttribute attribute : parentDimension.getAttributes()){
	       		if(attributesDescObjectsMap.containsKey(key)){
	       			attributesDescObjectsMap.get(key).add(attribute);
       	        }else{
       	        	List<Descriptions> newAttributeList = new ArrayList<Descriptions>();
       	        	newAttributeList.add(attribute);
	       			attributesDescObjectsMap.put(parentDimension.getName(), newAttributeList);
       	        }
	        }
		}
	}
	
    /**
	 * Gets all the dimension levels of the selected attribute dimensions.
	 */
    private void initDimensionLevels(){
		// Like initDimensionAttributes, this starts a fresh map on each call.
		levelsDescObjectsMap = new HashMap<String, List<Descriptions>>();
		List<Descriptions> levels = new ArrayList<Descriptions>();
		
		for (String key : getOriginalAndUpdatedTopDescObjects().keySet()){
			AttributeDimension parentDimension = 
				(AttributeDimension)getOriginalAndUpdatedTopDescObjects().get(key).getUpdatedDescParentObj();
	       	// Uses the same grouping as for attributes: append when the key is present, otherwise
	       	// store a new list under the dimension's name.
	       	for (DimensionLevel level : parentDimension.getLevels()){
	       		if(levelsDescObjectsMap.containsKey(key)){
	       			levelsDescObjectsMap.get(key).add(level);
       	        }else{
       	        	List<Descriptions> newLevelList = new ArrayList<Descriptions>();
       	        	newLevelList.add(level);
	       			levelsDescObjectsMap.put(parentDimension.getName(), newLevelList);
       	        }
	        }
		}
	}

	/**
	 * The helper gets the schema, the original/updated map, the diff property "dimensions" and
	 * DIMENSION syntax, and the overrides supply its title, its original snapshots and its
	 * dependency lookup.
	 */
	protected AlterHCSObjectHelper createModifyObjectsPropertiesHelper() {
		return new ModifyObjectsPropertiesHelper(getSchema(), 
                getOriginalAndUpdatedTopDescObjects(), getDatabase(), getDiffProperty(), 
                HCSSyntaxType.DIMENSION) {

            @Override
            public String getTitle() {
                return HCSArb.get("MODIFY_ATTR_DIMENSION_PROPERTIES_TITLE");
            }
            
			@Override
			protected void setOriginalDescParentObjects(
					Map<String, DescriptionParentObjects> origAndUpdatedDescParentObjects) {
				//ensure to deep copy the original object
	        	for (String key : origAndUpdatedDescParentObjects.keySet()){
	        		// Swaps each pair's original for a temporary copy of itself, so the helper's
	        		// snapshot is separate from the schema object; the updated copy is left as it
	        		// is.
	        		DescriptionParentObjects originalAndUpdatedTopDesc = origAndUpdatedDescParentObjects.get(key);
	                Descriptions origKpiObject = (Descriptions)
	                            DBUtil.makeTemporaryCopy((AttributeDimension)originalAndUpdatedTopDesc.getOriginalDescParentObj());
	                originalAndUpdatedTopDesc.setOriginalDescParentObj(origKpiObject);
	        	}					
			}

            @Override
        	protected List<AbstractSchemaObjectWithDesc> getCompileDependencies(String name, 
        			OracleDatabaseImpl database, String schema) {
        		// The compile dependencies come from the dimension generator, called with the
        		// dimension name, the database and the schema.
        		return HCSObjectDependenciesGenerator.getDimensionDependencies(name, 
                        database, schema);
        	}

        };
	}

	@Override
	protected String getParentDescObjectName() {
		return null;  // this does not come into play as we are overriding createOriginalAndUpdatedTopDescObjects()
	}
	
    @Override
	protected Icon getTopObjectIcon(){
        return HCSNavigatorResource.getIcon("DIMENSION_ICON"); 
    }

    @Override
    protected String getTableTitle() {
        // One selected object gives the singular label; any other count, including zero, gives the
        // plural one.
        if (getSelection().size() == 1) {
            return HCSArb.get("MODIFY_ATTR_DIMENSION_TABLE_TITLE_LABEL");
        } else {
            return HCSArb.get("MODIFY_ATTR_DIMENSIONS_TABLE_TITLE_LABEL");
        }
    }

    @Override
    protected String getDiffProperty() {
        return DIFF_PROPERTY;
    }

    @Override
	protected String getParentObjectType() {
		return ATTRIBUTE_DIMENSION_TYPE;
	}


    @Override
	protected String getProgressMessage() {
		return HCSArb.get("MODIFY_OBJS_PROPS_ATTR_DIMS_PROGRESS_MSSG");
	}

	@Override
	protected ActionConfirmPanel getConfirmationPanel() {
		// The view names passed in come from getObjectTypesForView, and tableTitle must be set
		// before this panel is built.
		return new ConfirmModifyObjectsPropertiesPanel(getParentDescObjects(),
                getProvider(), tableTitle, getObjectTypesForView()){

			@Override
	    	protected Map<String, List<Descriptions>> getDescObjectsToPopulateModel(
	    				String view){
	    		// The view is matched by comparing it with the localized labels: the attributes
	    		// label returns the attribute lists, the levels label returns the level lists, and
	    		// any other view, such as the dimension view, returns the parent description
	    		// objects.
	    		if(view.equals(HCSArb.get("MODIFY_ATTR_DIMENSIONS_PROPS_ATTRIBUTES_VIEW"))){
	    			return attributesDescObjectsMap;
	    		}else if(view.equals(HCSArb.get("MODIFY_ATTR_DIMENSIONS_PROPS_LEVELS_VIEW"))){
	    			return levelsDescObjectsMap;
	    		}else{
	    			return ModifyAttributeDimensionsPropertiesAction.this.getParentDescObjects();
	    		}
	   		}

	        protected Icon getRendererIcon (String view) {
	            // The icon follows the same choice as the model: attribute icon, level icon, or
	            // the dimension icon for any other view.
	            if(view.equals(HCSArb.get("MODIFY_ATTR_DIMENSIONS_PROPS_ATTRIBUTES_VIEW"))){
	            	return HCSNavigatorResource.getIcon("ATTRIBUTE_ICON");
	            }else if(view.equals(HCSArb.get("MODIFY_ATTR_DIMENSIONS_PROPS_LEVELS_VIEW"))){
	            	return HCSNavigatorResource.getIcon("LEVEL_ICON");
	            }else{
	            	return ModifyAttributeDimensionsPropertiesAction.this.getTopObjectIcon();
	            }
			}
		};
	}
	
    @Override
    protected List<String> getObjectTypesForView() {
        List<String> objectsForView = new ArrayList<String>();

        // Only the first view label depends on the selection count; one object gives the singular
        // dimension view.
        if (getSelection().size() == 1) {
            objectsForView.add(HCSArb.get("MODIFY_ATTR_DIMENSION_PROPS_DIM_VIEW"));
        } else {
        	objectsForView.add(HCSArb.get("MODIFY_ATTR_DIMENSIONS_PROPS_DIMS_VIEW"));
        }
        //don't alter order! attributes and views are displayed/appear in this order on the confirm summary panel
        objectsForView.add(HCSArb.get("MODIFY_ATTR_DIMENSIONS_PROPS_ATTRIBUTES_VIEW"));
        // These labels must match the strings compared in getConfirmationPanel, otherwise those
        // views fall back to the parent objects and the dimension icon.
        objectsForView.add(HCSArb.get("MODIFY_ATTR_DIMENSIONS_PROPS_LEVELS_VIEW"));
        
        return objectsForView;
    }
    
    @Override
    protected String getHelpID() {
        return HELP_ID;
    }    
}
