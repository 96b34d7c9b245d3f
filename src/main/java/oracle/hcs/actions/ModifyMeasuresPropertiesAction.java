/*
 * Supplies the measure-specific parts of the base measures properties action: the diff property
 * "measures", the measure icon, singular or plural labels chosen from the selection size, a help
 * ID and a modify helper that differs only in its title. The analytic view name is read from the
 * navigator node of the first selected item.
 */
package oracle.hcs.actions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.navigator.HCSNavigatorResource;

/**
 * This class is overriding its parent class ModifyBaseMeasuresPropertiesAction methods to implement their 
 * functionality differently.
 *
 */
public class ModifyMeasuresPropertiesAction extends ModifyBaseMeasuresPropertiesAction {
    
    /**
     * Returned by getDiffProperty and passed to the helper's constructor as the name of the child
     * property whose differences are examined.
     */
    private final String DIFF_PROPERTY = "measures";
    
    /**
     * Property key read from the selected navigator node to find the analytic view that owns the
     * measures.
     */
    private static final String ANALYTIC_VIEW_NAME = "ANALYTIC_VIEW_NAME";
    private static final String HELP_ID = "obj_properties";

    public ModifyMeasuresPropertiesAction() {
        super();
    }

    /**
     * Override its parent method to create new modify helper
     * @return new modify helper
     */
    @Override
    protected AlterHCSObjectHelper createModifyObjectsPropertiesHelper() {
      // The anonymous helper overrides only getTitle; schema, original and updated objects,
      // database and diff property are taken from this action's getters each time a helper is
      // created.
      return new ModifyBaseMeasureObjectsPropertiesHelper(getSchema(), 
                                                      getOriginalAndUpdatedTopDescObjects(), 
                                                      getDatabase(), 
                                                      getDiffProperty()) {
          
          @Override
          public String getTitle() {
             return HCSArb.get("MODIFY_MEASURES_PROPERTIES_TITLE");
          }
      };
    }

    @Override
    protected String getDiffProperty() {
        return DIFF_PROPERTY;
    }

    @Override
    protected Icon getTopObjectIcon() {
        return HCSNavigatorResource.getIcon("MEASURE_ICON");
    }    
    
    @Override
    protected String getTableTitle(){
        String text = "";
            
        // A selection of exactly one item takes the singular label; any other size, including
        // zero, takes the plural one.
        if (getSelection().size() == 1){
            text = HCSArb.get("MODIFY_MEASURE_TABLE_TITLE_LABEL");
        } else {
            text = HCSArb.get("MODIFY_MEASURES_TABLE_TITLE_LABEL");
        }
        
        return text;
    }
    
    @Override
    protected String getProgressMessage() {
       return HCSArb.get("MODIFY_OBJECTS_PROPS_MEAS_PROGRESS_MSSG");
    }     
    
    @Override
    protected String getAVName() {
        String avName = "";
        // Only the first selected item is consulted, so the selection must be non-empty and hold a
        // DBObject; a node that is not an ObjectNode leaves the name as "".
        DBObject dbObject = (DBObject) getSelection().get(0);
        Object node = dbObject.getNode();
        if (node instanceof ObjectNode) {
           ObjectNode objNode = (ObjectNode)node;
           avName = (String)objNode.getProperty(ANALYTIC_VIEW_NAME);
        }
        return avName;
    }

    @Override
    protected List<String> getObjectTypesForView() {
        List<String> types = new ArrayList<String>();
        // Same singular or plural choice as getTableTitle, wrapped in a one-element list.
        if (getSelection().size() == 1) {
           types.add(HCSArb.get("MODIFY_MEASURE_PROPS_MEAS_VIEW"));
        }
        else {
          types.add(HCSArb.get("MODIFY_MEASURES_PROPS_MEAS_VIEW"));
        }
        return types;
    }

    @Override
    protected String getHelpID() {
        return HELP_ID;
    }

}
