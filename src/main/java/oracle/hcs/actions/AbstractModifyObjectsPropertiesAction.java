package oracle.hcs.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.db.IdentifierElement;
import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.hcs.db.model.Descriptions;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;

/**
 * Base for actions that change caption and description properties on several selected objects at
 * once. The selection must be set before getHelper is called.
 */
public abstract class AbstractModifyObjectsPropertiesAction extends AbstractModifyHCSObjectAction{
    // List of selected objects - analytic view, hierarchies, etc
    private List<DBObject> selections;
    private DBObjectProvider prov;
    // Contains objects of type DescriptionParentObjects that wrap both original and updated object
    // implementing Descriptions interface (attribute dimension, analytic view, measure, etc). So for each 
    // type ex. AttribDimDescParentObjects wrapping both original and updated object we store in this map 
    // only its updated representation.    
    private Map<String, List<Descriptions>> parentDescObjects;
    // Contains the original and updated objects implementing Descriptions interface
    // (attribute dimension, analytic view, measure, etc).
    private Map<String, DescriptionParentObjects> topDescObjects;
    // The title of the table
    protected String tableTitle;
    private Database db;
    
    private final Logger LOG = Logger.getLogger(AbstractModifyObjectsPropertiesAction.class.getName()); 
    
    protected abstract String getDiffProperty();
    protected abstract String getTableTitle();
    protected abstract String getParentDescObjectName();
    protected abstract List<String> getObjectTypesForView();
    protected abstract void initChildrenDescriptionObjects(); 
    protected abstract Icon getTopObjectIcon();
    protected abstract Map<String, DescriptionParentObjects> createOriginalAndUpdatedTopDescObjects();
    
    
    
    /**
     * Modify caption/description actions do not create OracleHCSObjects 
     */
    @Override
    protected String getObjectName() {
        return  "";
    }

    @Override
    protected String getTitle(String objectName) {        
        return "";
    }

    @Override
    public String getType() {
        return null;
    }

    /**
     * Each call discards the previous helper and rebuilds the object maps from the current
     * selection. If no non-empty selection has ever been initialized, parentDescObjects stays null
     * and this returns null.
     */
    protected AlterHCSObjectHelper getHelper() throws Exception{
        
        actionHelper = null;
        // Initialize the map of objects that have caption/description properties changed 
        initSelection();
        
        if(parentDescObjects != null){ 
            actionHelper = createModifyObjectsPropertiesHelper();
        }
        
        return actionHelper;
    }
    
    /**
     * Default returns null, so getHelper yields null unless a subclass overrides this.
     */
    protected AlterHCSObjectHelper createModifyObjectsPropertiesHelper() {
        return null;
    }
    
    protected void initSelection(){
        
        if (selections != null &&
                !selections.isEmpty()){
            
            // Only the first selected object supplies the provider and database, so all selected
            // objects are treated as coming from that one database.
            DBObject dbObject = selections.get(0);          
            prov = dbObject.getDatabase();
            db = dbObject.getDatabase();
            
            // the map of caption/description objects that have had their properties changed
            topDescObjects = createOriginalAndUpdatedTopDescObjects();
            
            
            // The map is recreated on every call so repeated initialisation does not pile up
            // entries. topDescObjects must already be built, because initParentDescriptionObjects
            // looks up each selected name in it. Children are initialised last because they hang
            // off these parent entries.
            parentDescObjects = new HashMap<String, List<Descriptions>>();
            // initialize top caption/description objects
            initParentDescriptionObjects();
            // For each top object initialize its dependent objects (analytic view is called top object as AVs support
            // caption/description so it can have dependent objects that have their caption/description properties changed ex. attr dimensions)
            initChildrenDescriptionObjects();
        }
  
    }
    
    
    @Override
    protected void actionPostProcess(){
        
    }
    
    protected Map<String, DescriptionParentObjects> getOriginalAndUpdatedTopDescObjects(){
        return topDescObjects;
    }
    
    protected void initParentDescriptionObjects(){
        List<DBObject> selectedObjects = getSelection();
        tableTitle = getTableTitle();
        
        // Every selected name must be a key of topDescObjects; a missing one makes the lookup
        // below throw NullPointerException.
        for(DBObject dbObject : selectedObjects){
            
            Descriptions parentDesc = null;
            String ownerSchema = "";    
            
            // A qualified name such as "SCH.AV1" is keyed as "AV1", so same-named objects from
            // different schemas share one key and one list.
            IdentifierElement objectId = new IdentifierElement(dbObject.getObjectName());
            String objectName;          
            // for a two-part identifier the second part is the object name
            if(objectId.getCount() == 2){
                objectName = objectId.getSecond();                
            } else {
                objectName = dbObject.getObjectName();
            }
            
            // getting the updated representation of original object (for ex, AttribDimDescParentObjects wrap                            
            // both original and updated attribute dimension objects)
            parentDesc = getOriginalAndUpdatedTopDescObjects().get(objectName).getUpdatedDescParentObj();
            
             
            if(parentDesc != null){
                // A repeated name adds to the existing list instead of replacing it.
                if(parentDescObjects.containsKey(objectName)){
                    parentDescObjects.get(objectName).add(parentDesc);
                }else{ 
                   List<Descriptions> descList = new ArrayList<Descriptions>();
                   descList.add(parentDesc);
                   parentDescObjects.put(objectName, descList);                    
                }
            }
        }
    }
            
    // Return a Map that contains as key the top level object name (ex. analytic view or attribute dimension)
    //                            value is a List of its dependent objects that had their caption/desc properties changed ex.
    //                               include list of measures for AV, etc,
    protected Map<String, List<Descriptions>> getParentDescObjects(){
        return parentDescObjects;
    }
    

    protected Database getDatabase(){
        return db;
    }
    
    public void setSelection(List<DBObject> selectedObjects){
        this.selections = selectedObjects;
    }
    
    protected List<DBObject> getSelection(){
        return selections;
    }
    
    protected DBObjectProvider getProvider(){
        return prov;
    }

   
    
    @Override
    protected String getParentObjectName(){
        return getParentDescObjectName();
    }
    
    /**
     * Always turns force create on, whatever the object held before.
     */
    protected void initForceCreateOption(AbstractSchemaObjectWithDesc schObj){
        schObj.setForceCreate(true);
    }
    
    /**
     * Return false to hide the force create option
     */
    @Override
    protected boolean isVisibleForceCreateCheckBox(){
        return true;
    }
    
}
