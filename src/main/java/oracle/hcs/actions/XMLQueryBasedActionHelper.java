/*
 * Runs one SQL statement built from a named template for one database object. getQuery loads the
 * templates from an XML resource (actionsQueries.xml in oracle.hcs.table by default) into a
 * Queries object the first time it is called. The binding passes that object back through
 * addQueries. getSQL fills the template chosen by getQueryName with the object's type, owner and
 * name, and commitChanges executes the result on the object's connection. Subclasses choose the
 * template and resource by overriding getQueryName, getXMLFile and getPackageName.
 */
package oracle.hcs.actions;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.table.Queries;
import oracle.hcs.util.JavaXMLBind;
import oracle.javatools.db.DBObjectProvider;

public abstract class XMLQueryBasedActionHelper implements AlterHCSObjectHelper{
    
    
   private DBObject dbObject;
   private DBObjectProvider dbProvider;
   private Logger Log = Logger.getLogger(XMLQueryBasedActionHelper.class.getName());
   private Queries queries;
   private final static String XMLFILE = "actionsQueries.xml"; 
   private final static String QUERIES_PACKAGE = "oracle.hcs.table";
    
    public XMLQueryBasedActionHelper() {
        super();
    }
    
    public XMLQueryBasedActionHelper(DBObject dbObj) {
        super();
        this.dbObject = dbObj;
        // The provider comes from the object's database; the no-argument constructor leaves both
        // fields null.
        this.dbProvider = dbObj.getDatabase();
    }
    
    protected String getQueryName() {
        // By default the query name is empty; subclasses override this to pick their template.
        return "";
    }
    
    protected oracle.dbtools.raptor.utils.DBObject getDBObject() {
        return dbObject;
    }
    
    protected DBObjectProvider getProvider(){
        return dbProvider;
    }
    
    protected String getXMLFile() {
        return XMLFILE;
    }
    
    protected String getPackageName(){
        
        return QUERIES_PACKAGE;
    }
    
    protected String getQuery(String queryName){
        
       // Loading happens only while queries is still null, so a failed load is tried again on the
       // next call.
       if(queries == null){
            try {
                // Binding the XML document hands the parsed queries back through addQueries
                String pckgName = getPackageName();
                JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(this.getClass(), getXMLFile()), 
                                     pckgName, this);
            } catch (Exception e) {
                // A loading failure is only logged here, not thrown.
                Log.log(Level.WARNING, e.getLocalizedMessage(),e);
            }

        }
        
        return(queries.getSQL(queryName));
    }
    
    public void addQueries(Queries q){
        queries = q;
    }
    
    public String getSQL(){
        
        String objectOwner = dbObject.getSchemaName();
        String objectName = dbObject.getObjectName();
        String objectType = dbObject.getObjectType();
        
        // The placeholders are filled in the order type, owner, name. For example, "ALTER %s %s.%s
        // COMPILE" with VIEW, HR, V1 gives "ALTER VIEW HR.V1 COMPILE".
        return  String.format(getQuery(getQueryName()), objectType, objectOwner, objectName);
    }
    
    public void commitChanges() throws Exception{
        
        String sqlstmt = getSQL();
        // A null or empty statement means there is nothing to run, so the method returns without
        // touching the connection.
        if(sqlstmt == null || sqlstmt.isEmpty())
            return;
        
        DBUtil dbutil = DBUtil.getInstance(dbObject.getConnection());
        dbutil.execute(sqlstmt);
        // The error is read back from DBUtil after execute and rethrown so the caller sees the
        // failure.
        SQLException sqlexc = dbutil.getLastException();
        if(sqlexc != null)
            throw sqlexc;
    }
}
