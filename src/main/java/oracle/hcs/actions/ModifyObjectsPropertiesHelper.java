/*
 * Turns edited caption, description and classification data into DDL and records which objects
 * changed. For each entry of the map, createSqlStatements compares the original and updated
 * objects through the DDL panel. When that yields statements, it adds a header comment naming the
 * key, then the statements, then compile statements for any dependencies that
 * getCompileDependencies reports. After statements exist, recordMetadataChanges compares each pair
 * again and hands one change per differing child property, or one object-level change, to
 * recordMetadataChange. The original/updated object getters return null and modifyObjects does
 * nothing, so the map is the only source of objects.
 */
package oracle.hcs.actions;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.db.MetadataChange;
import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.hcs.db.model.Descriptions;
import oracle.hcs.db.model.NamedObject;
import oracle.hcs.db.panels.HCSCompileDDLGenerator;
import oracle.hcs.db.panels.HCSDDLPanel;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.ora.OracleDatabaseImpl;

/**
 * This class is containing all the methods used to modify properties for AV/HC objects.
 */
public abstract class ModifyObjectsPropertiesHelper extends DDLBasedActionsHelper {

    /**
     * Keyed by the name printed in the header comment; each value's original and updated objects
     * are cast to SystemObject, and the updated one also to NamedObject and
     * AbstractSchemaObjectWithDesc.
     */
    private Map<String, DescriptionParentObjects> descTopParentObjs;
    private HCSSchema schema;
    private Database db;
    /**
     * The same instance as db, held as a provider so its diff engine can be reached.
     */
    private DBObjectProvider prov;
    private String diffProperty;
    private HCSSyntaxType objType;
    /**
     * The %s takes the map key, so key SALES gives a separator comment with SALES between the
     * dashes.
     */
    private static final String HEADER_COMMENT = "/* - - - - - - - - - - - - - - - %s - - - - - - - - - - - - - - - */";
    /**
     * One generator shared by all objects in the map; it is cleared before each object's compile
     * statements are generated.
     */
    private HCSCompileDDLGenerator compileStatementsGenerator;

    private final Logger LOG = Logger.getLogger(ModifyObjectsPropertiesHelper.class.getName());
    
    public ModifyObjectsPropertiesHelper(HCSSchema schema,
                                         Map<String, DescriptionParentObjects> descTopParentObjs,
                                         Database db, String diffProperty, HCSSyntaxType objType) {
        super(db);
        this.schema = schema;
        this.db = db;
        this.prov = db;
        this.descTopParentObjs = descTopParentObjs;
        this.diffProperty = diffProperty;
        this.objType = objType;
        compileStatementsGenerator = new HCSCompileDDLGenerator();
        // Runs during construction, so an override sees only the fields assigned above, not fields
        // its own subclass initializes.
        setOriginalDescParentObjects(descTopParentObjs);
    }
    
    /**
     * Empty hook for subclasses that need their own copy of the map.
     */
    protected void setOriginalDescParentObjects(Map<String, DescriptionParentObjects> descTopParentObjs) {
        /* empty */
    }

    protected Map<String, DescriptionParentObjects> getDescParentObjects() {
        return descTopParentObjs;
    }

    protected DBObjectProvider getProvider() {
        return prov;
    }
    
    @Override
    protected Collection<String> createSqlStatements() {

        Collection<String> allStatements = new ArrayList<String>();
        // Objects are processed in the map's own key order, and the output keeps that order.
        for (String key : descTopParentObjs.keySet()) {
            Collection<String> statements = new ArrayList<String>();
            DescriptionParentObjects descParentObjs = descTopParentObjs.get(key);
            Descriptions originalDescParentObj = descParentObjs.getOriginalDescParentObj();
            Descriptions updatedDescParentObj = descParentObjs.getUpdatedDescParentObj();
            
            SystemObject originalObject = (SystemObject)originalDescParentObj;
            SystemObject updatedObject = (SystemObject)updatedDescParentObj;
            String objName = updatedObject.getName();
            // The config carries both versions of the object so the DDL panel can work out the
            // statements from their difference.
            DBEditorConfig config = DBEditorConfig.newEditConfig(db, originalObject);
            config.setUpdatedObject(updatedObject);
            config.setOriginalObject(originalObject);
            config.setReplaceAllowed(true);

            HCSDDLPanel.printDiff(config, false);
            statements.addAll(HCSDDLPanel.getSQLStatements(config));
      
            int size = statements.size();
            // An object with no differences adds nothing at all: no header, no statements and no
            // compile statements.
            if (size > 0) {
                allStatements.add(String.format(HEADER_COMMENT, key));
                allStatements.addAll(statements);
                //Add Alter and compile statements
                addAlterCompileSqlStatements(allStatements,config,objName);
            }
        }
        
        return allStatements;
    }

    private void addAlterCompileSqlStatements(Collection<String> allStatements, 
                                              DBEditorConfig config, String objName) {
           
        // The config's provider must be an OracleDatabaseImpl, or the cast throws
        // ClassCastException.
        OracleDatabaseImpl dbImpl = (OracleDatabaseImpl)config.getProvider();
        List<AbstractSchemaObjectWithDesc> dependencies = 
            getCompileDependencies(config.getSchema().getName(), dbImpl, objName);
        // Clearing first makes sure the generator starts empty for this object's dependencies
        // before it returns statements for them.
        compileStatementsGenerator.clearCompileStatements();
        Collection<String> compStatements = 
            compileStatementsGenerator.generateCompileStatements(dependencies);
        allStatements.addAll(compStatements);
    }

    /**
     * Hook returning an empty list, so by default no compile statements follow an object's DDL.
     */
    protected List<AbstractSchemaObjectWithDesc> 
    getCompileDependencies(String schema, OracleDatabaseImpl db, String objName) {
        return Collections.emptyList();
    }

    @Override
    protected void modifyObjects() {
        //nothing to do 
    }
    
    /**
     * Sets the flag on the updated object of every map entry; each one must be an
     * AbstractSchemaObjectWithDesc.
     */
    @Override
    public void setForceCreate(boolean setTrue) {
        for (String key : getDescParentObjects().keySet()) {
            DescriptionParentObjects descParentObjects = getDescParentObjects().get(key);
            AbstractSchemaObjectWithDesc updatedObj = (AbstractSchemaObjectWithDesc)descParentObjects.getUpdatedDescParentObj();
            updatedObj.setForceCreate(setTrue);
        }
    }
    
    @Override
    protected void recordMetadataChanges() {
        // Nothing is recorded when createSqlStatements produced no statements.
        if (!getStatements().isEmpty()) {
            //for objects selected, loop through the objects & split them into separate
            //metadata changes based on what is different 
    
            for (String parentObjKey : descTopParentObjs.keySet()) {
                DescriptionParentObjects descParentObjects = descTopParentObjs.get(parentObjKey);
                Descriptions originalDescParentObj = descParentObjects.getOriginalDescParentObj();
                Descriptions updatedDescParentObj = descParentObjects.getUpdatedDescParentObj();
                // The difference is computed again with the provider's diff engine instead of
                // being taken from the DDL config.
                Difference diff = getProvider().getDiffEngine().difference(originalDescParentObj, updatedDescParentObj);
                NamedObject namedObject = (NamedObject)updatedDescParentObj;
                // The connection name is looked up once per object, inside the loop.
                Connection conn = db.getConnection();
                String conName = Connections.getInstance().getConnectionName(conn);
                // With diffProperty "measures" this picks out the differences among the object's
                // measures; the result can be null.
                Difference measuresDiff = diff.getChildDifference(diffProperty, false);
                
                MetadataChange metaChange = null;
                // When the child difference has children, each child that differs yields one
                // change named by its property, so two edited measures give two records. Otherwise
                // one object-level change is recorded if the whole object differs, which covers
                // caption and description edits. If children exist but none differ, nothing is
                // recorded for the object.
                if (measuresDiff != null && measuresDiff.getChildren() != null && measuresDiff.getChildren().size() > 0) {
                    for (Difference child: (Collection<Difference>) (Collection) measuresDiff.getChildren()) {
                        if (!child.isSame()) {
                            metaChange = new MetadataChange(namedObject.getName(), child.getPropertyName(), objType);
                            recordMetadataChange(metaChange, conName, schema.getName());
                        }
                    }
                } else {
                    //caption/description
                    if (diff != null && !diff.isSame()) {
                        metaChange = new MetadataChange(namedObject.getName(), objType);
                        recordMetadataChange(metaChange, conName, schema.getName());
                    }
                }
            }
        }
    }
    
    /**
     * The base version only logs at FINEST; subclasses override it to keep the change.
     */
    protected void recordMetadataChange(MetadataChange metaChange, String connName, String userName) {
        LOG.finest(String.format("recording change for %s", metaChange.getObjectName()));
    }

    @Override
    protected SystemObject getOriginalObject() {
        // Objects come from the map, not from a single original/updated pair.
        return null;
    }

    @Override
    protected SystemObject getUpdatedObject() {
        return null;
    }
}
