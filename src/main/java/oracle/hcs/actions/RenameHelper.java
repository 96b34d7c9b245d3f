/*
 * Builds and runs the DDL that renames one attribute dimension, hierarchy or analytic view and
 * recompiles what the rename affects. getSQL first queries the object's current state through a
 * named query. It then formats a rename statement, a compile statement for the renamed object only
 * when it was VALID, and compile statements for the dependents. The raw statements go into
 * statementsToExecute, while the method returns a preview script terminated with semicolons.
 * commitChanges rebuilds that list by calling getSQL and runs the statements in order, stopping at
 * the first SQLException. isNameValid checks the new name with the provider and keeps the
 * provider's message for getErrorMessage.
 */
package oracle.hcs.actions;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.hcs.db.panels.HCSCompileDDLGenerator;

public class RenameHelper extends XMLQueryBasedActionHelper {

    // Constants
    private static final String RENAME_OBJECT_SQL = "renameObject";
    private static final String COMPILE_OBJECT_SQL = "compileObject";
    
    // Variables
    private ConfirmRenamePanel confirmRenamePanel;
    /**
     * oldName is fixed from the panel at construction, while newName is re-read from the panel in
     * every getSQL and isNameValid call.
     */
    private String oldName;
    private String newName;
    private String errorMessage;
    
    /**
     * Bind-variable keys for the state query: OWNER always, plus one object-name key chosen by
     * type.
     */
    private final String OWNER = "OWNER";
    private final String HIER_BIND_NAME = "HIERARCHY_NAME";
    private final String ATTR_DIM_BIND_NAME = "DIMENSION_NAME";
    private final String AV_BIND_NAME = "ANALYTIC_VIEW_NAME";
    
    /**
     * Both are set by setObjectsByType; for any type other than the three it handles, they keep
     * their earlier values.
     */
    private String objectBindName;
    private String queryName;
    
    private final String ATTR_DIMENSION_STATE_QUERY = "dimensionState";
    private final String HIERARCHY_STATE_QUERY = "hierarchyState";
    private final String AV_STATE_QUERY = "analyticViewState";
    private final String VALID = "VALID";
    
    private List<AbstractSchemaObjectWithDesc> dependencies;
    private HCSCompileDDLGenerator compileStatementsGeneratorHelper;
    /**
     * Statements without the trailing ';', rebuilt by every getSQL call.
     */
    private List<String> statementsToExecute;
    /**
     * The first %s receives the localized label and the second receives the line break that
     * follows it.
     */
    private final String OBJECTS_RENAME_OPTION_DEPENDENCIES_LABEL = 
        "/*- - - - - - - - - - - - %s - - - - - - - - - - - -*/%s";

    public RenameHelper(DBObject obj, ConfirmRenamePanel confirmRenamePanel, HCSCompileDDLGenerator compileStatementsGeneratorHelper, List<AbstractSchemaObjectWithDesc> dependencies) {
        super(obj);
        this.confirmRenamePanel = confirmRenamePanel;
        this.compileStatementsGeneratorHelper = compileStatementsGeneratorHelper;
        this.dependencies = dependencies;
        this.oldName = confirmRenamePanel.getOldName();
    }

    @Override 
    public String getTitle() {
        
        String name = getDBObject().getObjectName();
        // The title shows the external (display) form of the name, not the internal one.
        String externalName = getProvider().getExternalName(name);

        return HCSArb.format("RENAME_DIALOG_TITLE", getDBObject().getSchemaName() + "." + externalName);
    }

    @Override
    public String getSQL() {
                
        // A new list on each call means that a preview getSQL followed by commitChanges does not
        // queue statements twice.
        statementsToExecute = new ArrayList<String>();
        String schemaName = this.getDBObject().getSchemaName();
        newName = confirmRenamePanel.getNewName();
    
        StringBuilder alterSQL = new StringBuilder();
        
        String type = this.getDBObject().getObjectType();
        setObjectsByType(type);
        
        DBUtil dbutil = DBUtil.getInstance(getDBObject().getConnection());
        Map<String, Object> binds = new HashMap<String, Object>();
        binds.put(OWNER, schemaName);
        binds.put(objectBindName, oldName);
        // Reads a single column; the value is null when the query returns no row.
        String state = dbutil.executeReturnOneCol(getQuery(queryName), binds);
        
        // The renameObject template is filled positionally with the type, schema, old name and new
        // name.
        String alterStmnt = String.format(getQuery(RENAME_OBJECT_SQL), type, schemaName, oldName, newName);
        statementsToExecute.add(alterStmnt);
        alterSQL.append(String.format("%s%s", alterStmnt, ";\n\n"));
        
        // A compile statement is added only when the state is exactly VALID; a null or any other
        // state skips it. It targets the new name because it runs after the rename.
        if (state != null && state.equals(VALID)) {
            String compileStmnt = String.format(getQuery(COMPILE_OBJECT_SQL), type, schemaName, newName);
            statementsToExecute.add(compileStmnt);
            alterSQL.append(String.format("%s%s", compileStmnt, ";\n\n"));
        }

        if (!dependencies.isEmpty()) {

            // The dependents section in the preview starts with a labelled separator comment.
            alterSQL.append(String.format(OBJECTS_RENAME_OPTION_DEPENDENCIES_LABEL,
                                          HCSArb.get("OBJECTS_RENAME_OPTION_DEPENDENCIES_LABEL"),
                                          "\n\n"));

            addAlterCompileDependenciesStatements(dependencies, alterSQL);
        }

        return alterSQL.toString();
    }
    
    private void addAlterCompileDependenciesStatements(List<AbstractSchemaObjectWithDesc> dependencies,
                                                       StringBuilder alterClauses) {
        
        // The generator is cleared before each generation; each statement is stored unterminated
        // for execution and gets ';' and a blank line only in the preview text.
        compileStatementsGeneratorHelper.clearCompileStatements();
        List<String> statements = compileStatementsGeneratorHelper.generateCompileStatements(dependencies);
        

        for (String statement : statements) {                
            
            String formattedStatement = String.format("%s%s", statement, ";\n\n");
            statementsToExecute.add(statement);
            alterClauses.append(formattedStatement);
        }
    }

    @Override
    public void commitChanges() throws Exception {
        
        // Called only for its side effect of rebuilding statementsToExecute; this also re-reads
        // the state and the new name, and the returned script is discarded.
        getSQL();
        
        if (!statementsToExecute.isEmpty()) {
        
            DBUtil dbutil = DBUtil.getInstance(getDBObject().getConnection());

            for (String stmnt : statementsToExecute) {
                
                dbutil.execute(stmnt);
                // DBUtil reports failures through getLastException instead of throwing, so each
                // statement is checked right away; statements that ran before a failure stay
                // applied.
                SQLException lastException = dbutil.getLastException();
                if (lastException != null) {
                    throw lastException;
                }
            }           
        }
    }
    
    private void setObjectsByType(String type) {
        
        if (type.equals("ATTRIBUTE DIMENSION")) {
            queryName = ATTR_DIMENSION_STATE_QUERY;
            objectBindName = ATTR_DIM_BIND_NAME;
        }
        else if (type.equals("HIERARCHY")) {
            queryName = HIERARCHY_STATE_QUERY;
            objectBindName = HIER_BIND_NAME;
        }
        else if (type.equals("ANALYTIC VIEW")) {
            queryName = AV_STATE_QUERY;
            objectBindName = AV_BIND_NAME;
        }
    }

    public boolean isNameValid() {
        newName = confirmRenamePanel.getNewName();

        String type = getDBObject().getObjectType();
        try {
            getProvider().validateName(type, this.newName);
            return true;
        } 
        catch (Exception ex) {
            // Any exception from validateName counts as an invalid name, and its message is kept
            // for getErrorMessage.
            errorMessage = ex.getMessage();
            return false;
        }
    }

    @Override
    public boolean isObjectValid() {
        
        // Validity here depends only on the new name.
        boolean isNameValid = isNameValid();
        return isNameValid;  
    }
    
    @Override
    public String getErrorTitle() {
        
        // The error title refers to the object by its old external name.
        String oldExternalName = getProvider().getExternalName(oldName);
        return HCSArb.format("RENAME_DIALOG_ERROR_TITLE", oldExternalName);
    }
    
    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
