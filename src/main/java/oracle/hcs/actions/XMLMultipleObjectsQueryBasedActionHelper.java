/*
 * Builds and runs a batch of SQL statements over several database objects. The constructor stores
 * the object list, connection, database and object type, then calls the subclass's
 * initSQLStatements, so that method can already use getDBObjectsList, getDatabase and
 * getObjectType. Fields declared in the subclass are not yet initialized at that point. getSQL
 * joins the statements into one text, and commitChanges executes them in list order.
 */
package oracle.hcs.actions;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.Database;

/**
 * This is a specialized helper class used for complex multiple choices menu items that 
 * require more than one SQL statement to be executed. Helper classes for these items
 * should extend from this class.
 */
public abstract class XMLMultipleObjectsQueryBasedActionHelper extends XMLQueryBasedActionHelper{

    private List<oracle.dbtools.raptor.utils.DBObject> dbObjectList;
    private Connection conn;
    private List<String> sqlStatements;
    private StringBuilder sql;
    private Database db;
    private String objectType;
    
    public XMLMultipleObjectsQueryBasedActionHelper(List<oracle.dbtools.raptor.utils.DBObject> dbObjectList, Connection conn, 
                                                    Database db){
        
        // With no object type given, an empty string is stored.
        this(dbObjectList, conn, db, "");
    }
    
    public XMLMultipleObjectsQueryBasedActionHelper(List<oracle.dbtools.raptor.utils.DBObject> dbObjectList, Connection conn, 
                                                    Database db, String objectType){
        super();
        this.dbObjectList = dbObjectList;
        this.conn = conn;
        this.db = db;
        this.objectType = objectType;
        this.sqlStatements = initSQLStatements();
    }
    
    public String getSQL(){
        
        // The joined text is built once and cached, so later changes to the statement list do not
        // show up here.
        if(sql != null)
            return sql.toString();
        
        sql = new StringBuilder();
        for(String sqlStatement : sqlStatements)
            sql.append(String.format("%s%s", sqlStatement, "; \n"));
       return sql.toString();
    }
    
    protected abstract List<String> initSQLStatements();

    public void commitChanges() throws Exception{
        
        DBUtil dbutil = DBUtil.getInstance(conn);
        // Statements run one at a time on the same connection. The first failure is rethrown and
        // stops the loop, and statements that already ran are not undone here.
        for(String sqlstmt : sqlStatements){

            dbutil.execute(sqlstmt);
            SQLException sqlexc = dbutil.getLastException();
            if(sqlexc != null)
                throw sqlexc;
        }
    }
    
    protected List<oracle.dbtools.raptor.utils.DBObject> getDBObjectsList() {

        return dbObjectList;
    }

    protected Database getDatabase() {

        return db;
    }
    
    protected String getObjectType(){
        return objectType;
    }
}
