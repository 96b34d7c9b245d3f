/*
 * Turns an edit of a database object into SQL statements and runs them. Subclasses supply the
 * original and updated objects, apply their edits in modifyObjects and record metadata afterwards.
 * createSqlStatements diffs the two objects into a statement collection. getSQL renders that
 * collection once and caches both the text and the collection. commitChanges executes the cached
 * statements, regenerating them only when none are cached, and then calls recordMetadataChanges.
 */
package oracle.hcs.actions;

import java.sql.SQLException;
import java.util.Collection;

import oracle.dbtools.db.DBUtil;
import oracle.hcs.db.panels.HCSDDLPanel;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.javatools.db.Database;
import oracle.javatools.db.SystemObject;

public abstract class DDLBasedActionsHelper implements AlterHCSObjectHelper {

    private Database database;
    /**
     * Cached script text from getSQL. Null means the text must be rebuilt on the next call.
     */
    private StringBuilder sqlStatementsQuery;
    /**
     * The statement collection shared by getSQL and commitChanges, so both work from the same
     * generated statements.
     */
    private Collection<String> statements;

    public DDLBasedActionsHelper (Database database){
        this.database = database;
    }

    protected Database getDatabase() {
        return database;
    }

    protected void setDatabase(Database database) {
        this.database = database;
    }
    
    /**************************************** AlterHCSObjectHelper ********************************************/
    
    @Override 
    public String getSQL() {
       if (sqlStatementsQuery != null) {
          return sqlStatementsQuery.toString();
       }

       // A rebuild also regenerates the statement collection, which calls modifyObjects again.
       sqlStatementsQuery = new StringBuilder();
       statements = createSqlStatements();

       for (String stmt : statements) {
          if (!stmt.startsWith("/* ") && !stmt.endsWith(" */")) {
             sqlStatementsQuery.append(String.format("%s;\n\n", stmt));
          } else
             sqlStatementsQuery.append(String.format("%s\n", stmt));
       }
       return sqlStatementsQuery.toString();
    }

    @Override
    public void commitChanges() throws Exception {
        DBUtil dbUtil = DBUtil.getInstance(database.getConnection());
        // Reuses the statements produced by getSQL, so what runs matches what was shown. After
        // clearDDL has emptied them, they are regenerated here.
        if (statements == null || statements.isEmpty()) {
            statements = createSqlStatements();
        }
        for (String stmt : statements) {
            // Comment lines are skipped by the same test getSQL uses. The first statement whose
            // execution leaves a last exception stops the loop by rethrowing it, so
            // recordMetadataChanges runs only when every statement succeeded.
            if (!stmt.startsWith("/* ") && !stmt.endsWith(" */")) {
                dbUtil.execute(stmt);
                SQLException sqle = dbUtil.getLastException();
                if (sqle != null) {
                    throw sqle;
                }
            }
        }
        recordMetadataChanges();
    }
    
    /**
    * Create the ALTER statements required to modify the object.
    */
    protected Collection<String> createSqlStatements() {
          // Edits are applied to the updated object before it is compared with the original. The
          // resulting diff, with replace allowed, becomes the statement list.
          modifyObjects();       
          DBEditorConfig modifiedConfig = DBEditorConfig.newEditConfig(database,getOriginalObject());
          modifiedConfig.setUpdatedObject(getUpdatedObject());
          modifiedConfig.setOriginalObject(getOriginalObject());

          modifiedConfig.setReplaceAllowed(true);
          HCSDDLPanel.printDiff(modifiedConfig,false);
          return HCSDDLPanel.getSQLStatements(modifiedConfig);
       }
    
    /**
    * @return the statements
    */
    protected Collection<String> getStatements() {
         return statements;
       }

    @Override
    public void clearDDL(){
        if (statements!=null){
            statements.clear();
        }
    }

    @Override
    public void clearSqlStatements(){
        // Drops only the cached text. The next getSQL rebuilds it and regenerates the statements
        // as well.
        sqlStatementsQuery = null;
    }
    
    /**************************** Methods to be implemeted by the sub-classes ***************************************/
    
    /**
     * Get the original object before it is modified
     */
     protected abstract SystemObject getOriginalObject();

     /**
     * Get modified object after modifications are done to the original object
     */
    protected abstract SystemObject getUpdatedObject();

    /**
    * Apply the modifications to the updated object.
    */
    protected abstract void modifyObjects();
    /**
     * Record the metadata changes so that they can be reflected in the metadata
     * aware editors e.g Create forms, ModifyForms
     */
    protected abstract void recordMetadataChanges();

}
