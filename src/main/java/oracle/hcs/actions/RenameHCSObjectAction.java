/*
 * Renames an attribute dimension, hierarchy or analytic view chosen in the navigator. getHelper
 * looks up the object's dependents and hands them, a shared compile-statement generator and the
 * confirmation panel to a RenameHelper, which builds and runs the DDL. After the rename,
 * actionPostProcess reads the new name from the same panel. If there are dependents, it counts
 * their compile errors, shows an InvalidDependenciesDialog when any fail and refreshes the
 * navigator; otherwise it shows a success message and refreshes the parent. getHelper must run
 * before actionPostProcess and getChanges, because they use the dependency list and panel it sets
 * up.
 */
package oracle.hcs.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.db.MetadataChange;
import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.hcs.db.panels.HCSCompileDDLGenerator;
import oracle.hcs.db.panels.HCSObjectDependenciesGenerator;
import oracle.hcs.db.panels.InvalidDependenciesDialog;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.util.UIStringUtils;
import oracle.ide.Ide;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.ora.OracleDatabaseImpl;

public class RenameHCSObjectAction extends AbstractModifyHCSObjectAction {
        
    // Constants
    private static final Logger LOG = Logger.getLogger(RenameHCSObjectAction.class.getName());
    private static final String HELP_ID = "av_rename_object";

    // Variables
    private ConfirmRenamePanel confirmRenamePanel;
    /**
     * Objects that depend on the renamed one, filled by getHelper; an empty list for analytic
     * views and for any type other than attribute dimension or hierarchy.
     */
    private List<AbstractSchemaObjectWithDesc> dependencies;
    /**
     * The same instance is given to the RenameHelper, so the compile statements it generates for
     * dependents are reused later to count compile errors.
     */
    private HCSCompileDDLGenerator compileStatementsHelper;

    @Override 
    protected AlterHCSObjectHelper getHelper() throws Exception {
        
        DBObject dbObj = getDBObject();   
        
        compileStatementsHelper = new HCSCompileDDLGenerator();
        // The cast requires the object's database to be an OracleDatabaseImpl; any other provider
        // makes getHelper throw ClassCastException.
        dependencies = getDependenciesByType(dbObj.getObjectType(),
                                             dbObj.getSchemaName(),
                                             (OracleDatabaseImpl)dbObj.getDatabase(),
                                             dbObj.getObjectName());
        
        // getConfirmationPanel creates the panel here if needed, and actionPostProcess and
        // getChanges later read the new name from that same panel.
        return new RenameHelper(dbObj, (ConfirmRenamePanel) getConfirmationPanel(), compileStatementsHelper, dependencies);
    }
    
    @Override
    protected String getParentObjectName() {
        // A top-level object being renamed is its own parent, so the parent name and type are just
        // the object's own.
        return getObjectName();
    }
    
    @Override
    protected String getParentObjectType() {
        return getType();
    }
    
    @Override
    protected String getObjectName() {
        return getDBObject().getObjectName();
    }

    @Override
    public String getType() {
        return getDBObject().getObjectType();
    }
    
    @Override
    protected String getTitle(String objectName) {
        return HCSArb.getString("RENAME_ACTION_RAPTOR_TASK_TITLE");
    }
    
    @Override
    protected String getProgressMessage() {
        return HCSArb.getString("RENAME_ACTION_RAPTOR_TASK_RUNNING_MSG");
    }
    
    @Override 
    protected ActionConfirmPanel getConfirmationPanel() {
        String schemaName = getDBObject().getSchemaName();
        Database db = getDBObject().getDatabase();
        String oldObjName = getObjectName();
        // The panel is built once and then reused, so the name typed by the user is still there
        // when the post-processing and change-recording steps run.
        if (confirmRenamePanel == null) {
            confirmRenamePanel = new ConfirmRenamePanel(schemaName, oldObjName);
        }
        return confirmRenamePanel;
    }
    
    @Override
    protected String getHelpID() {
        return HELP_ID;
    }
    
    @Override
    protected void actionPostProcess() {
        
        DBObject renamedObj = getDBObject();
        List<DBObject> selection = new ArrayList<DBObject>();
        selection.add(renamedObj);
        
        String schemaName = renamedObj.getSchemaName();
        // The DBObject still carries the name it had before the rename, so this is the old name;
        // the new one comes only from the panel, normalized for the provider.
        String oldName = renamedObj.getObjectName();
        DBObjectProvider provider = renamedObj.getDatabase();
        String oldExternalName = provider.getExternalName(oldName);
        String newName = UIStringUtils.normalizeName(confirmRenamePanel.getNewName(), provider);
        
        String type = getType();
        String successMsg = null;
        
        // For any type other than these three, successMsg stays null.
        if (type.equals("ATTRIBUTE DIMENSION")) {
            successMsg = HCSArb.format("RENAME_ATTRIBUTE_DIMENSION_SUCCESS_MSG", schemaName, oldExternalName , newName);
        }
        else if (type.equals("HIERARCHY")) {
            successMsg = HCSArb.format("RENAME_HIERARCHY_SUCCESS_MSG", schemaName, oldExternalName , newName);
        }
        else if (type.equals("ANALYTIC VIEW")) {
            successMsg = HCSArb.format("RENAME_AV_SUCCESS_MSG", schemaName, oldExternalName , newName);
        }
        
        // When there are dependents, the success dialog is skipped and a compile check of those
        // dependents takes its place.
        if (!dependencies.isEmpty()) {
            int compileErrorsCount = compileStatementsHelper.getCompileErrorsCount(renamedObj.getConnection(), dependencies);
            // The dialog appears only when at least one dependent fails to compile, and it
            // receives the new name so it can report against it.
            if (compileErrorsCount > 0) {
                new InvalidDependenciesDialog (dependencies,
                                               compileStatementsHelper,
                                               renamedObj.getDatabase(),
                                               newName).display();
            }
            
            // The selection holds only the renamed object, so only that object is refreshed.
            refreshObjectsInNavigator(type, selection.get(0));
        } 
        else {
            
            showSuccessDialog(successMsg, schemaName, oldExternalName);
            refreshParentObject(renamedObj);
        }
        
        // Runs in both branches, after the dialogs and refreshes.
        recordMetadataChanges();
    }

    private void showSuccessDialog(String successMsg, String schemaName, String oldName) {
        String title = HCSArb.format("RENAME_DIALOG_TITLE", schemaName + "." + oldName);
        JOptionPane.showMessageDialog(Ide.getMainWindow(), successMsg, title, JOptionPane.INFORMATION_MESSAGE);
    }
    
    private List<AbstractSchemaObjectWithDesc> 
        getDependenciesByType(String type, String schemaName, OracleDatabaseImpl conn, String objectName) { 
        
        // Analytic views go to the else branch and get an immutable empty list, so renaming one
        // never compiles any dependents.
        if (type.equals("ATTRIBUTE DIMENSION")) {
            return HCSObjectDependenciesGenerator.getDimensionDependencies(schemaName, conn, objectName);
        }
        else if (type.equals("HIERARCHY")) {
            return HCSObjectDependenciesGenerator.getHierarchyDependencies(schemaName, conn, objectName);
        }
        else {
            return Collections.emptyList();
        }
    }
    
    @Override
    protected LinkedList<MetadataChange> getChanges(String oldName, HCSSyntaxType objType) {
        
        DBObject dbObj = getDBObject();
        LinkedList<MetadataChange> changes = new LinkedList<MetadataChange>();
        Database provider = dbObj.getDatabase();
        // Requires the confirmation panel to exist already; the new name is normalized in the same
        // way as in actionPostProcess.
        String newName = UIStringUtils.normalizeName(confirmRenamePanel.getNewName(), provider);
        
        // Exactly one RENAME change is recorded, mapping oldName to the normalized new name.
        MetadataChange change = new MetadataChange(oldName, newName, objType, "RENAME");
        changes.add(change);
        
        return changes;
    }    
}
