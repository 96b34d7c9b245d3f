/*
 * Runs a validation statement for one object, with templates taken from hcsvalidationqueries.xml.
 * getSQL fills the chosen template with the schema, object name, the log table name from the
 * subclass and the provider's external name for the object. commitChanges executes that SQL inside
 * a runnable driven by an IDE progress bar, then rethrows any exception the runnable recorded.
 */
package oracle.hcs.actions;

import java.sql.SQLException;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressBar;
import oracle.javatools.db.DBObjectProvider;

public abstract class XMLQueryBasedValidationActionHelper extends XMLQueryBasedActionHelper{
    
    private final static String XMLFILE = "hcsvalidationqueries.xml"; 
    
    public XMLQueryBasedValidationActionHelper(DBObject dbobj) {
        super(dbobj);
    }

    protected String getXMLFile() {
        return XMLFILE;
    }
    
    protected abstract String getValidationTableLogName();
    
    protected abstract String getValidationProgressMsg();
    
    public String getSQL(){
        
        String schemaName = getDBObject().getSchemaName();
        DBObjectProvider provider = getProvider();
        String objectName = getDBObject().getObjectName();
        String externalName = provider.getExternalName(objectName);
        String validationTableLogName = getValidationTableLogName();
        // Placeholder order is schema, object name, log table name, external name, which differs
        // from the parent's type, owner, name.
        return  String.format(getQuery(getQueryName()), schemaName, objectName, 
                              validationTableLogName, externalName);
        
    }
    
    public void commitChanges() throws Exception{
        
        final String progressMsg = getValidationProgressMsg();
        BaseRunnable runnable;
        runnable = new BaseRunnable() {
            public void run() {
                String sql;
                try {
                    sql = getSQL();
                   
                    DBUtil dbUtil = null;

                    dbUtil = DBUtil.getInstance(getDBObject().getConnection());
                    dbUtil.execute(sql);
                    SQLException sqlexc = dbUtil.getLastException();
                    if(sqlexc != null)
                        throw sqlexc;
                } 
                catch (Exception e) {
                    // run() cannot throw checked exceptions, so the failure is stored on the
                    // runnable for commitChanges to rethrow.
                    setException(e);
                }
                finally{

                    // The bar is marked done in finally, so it finishes on success and on failure.
                    getProgressBar().setDoneStatus();
                }
            }                
        };
                
        ProgressBar pb = new ProgressBar(Ide.getMainWindow(), getTitle(), runnable, true);
        pb.setCancelable(false);
        // The runnable must hold the bar before start, because run() calls getProgressBar() in its
        // finally block.
        runnable.setProgressBar(pb);
        pb.start(progressMsg, null);
        
        // Any exception from the runnable reaches the caller here, outside the progress bar.
        if (runnable.getException() != null)
            throw runnable.getException();
    }
}
