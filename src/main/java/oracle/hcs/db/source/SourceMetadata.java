package oracle.hcs.db.source;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.util.Logger;
import oracle.hcs.table.Queries;
import oracle.hcs.util.JavaXMLBind;

/**
 * gets and returns metadata related to the sources and dimension 
 *
 */
public class SourceMetadata {

	  private DBUtil dbUtil;
	  private Queries queries;
	  
	  private final String GET_SCHEMAS = "GET_SCHEMAS";
	  private final String GET_COLUMNS = "GET_COLUMNS_BY_OBJECT";
	  
	  private final String SYNONYM_TYPE = "SYNONYM";
	  private final String SYNONYM_TABLE_QUERY_NAME = "GET_TABLE_FROM_SYNONYM";

	  
	  /**
	   * creates instance of SourceMetadata and loads sourcequeries.xml
	   */
	  public SourceMetadata()
	  {
	    // Loads the named query definitions from the resource next to this class.
	    this("sourcequeries.xml");
	  }

	  /**
	   * creates instance of SourceMetadata and loads the file passed to it
	   * @param sQueries
	   */
	  public SourceMetadata(String sQueries)
	  {
	    // A load failure is only logged and the instance is still built. This form sets no
	    // connection, so the query methods need the two-argument constructor.
	    try
	    {
	      JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(getClass(), sQueries), "oracle.hcs.table", this);
	    }
	    catch (Exception e)
	    {
	     Logger.warn(SourceMetadata.class, e);
	    }
	  }
	  /**
	   * creates instance of SourceMetadata and loads the file passed to it
	   * 
	   * @param sQueries
	   * @param con
	   */
	  public SourceMetadata(String sQueries, Connection con)
	  {
	    try
	    {
	      JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(getClass(), sQueries), "oracle.hcs.table", this);
	    }
	    catch (Exception e)
	    {
	     Logger.warn(SourceMetadata.class, e);
	    }
	    dbUtil = DBUtil.getInstance(con);
	  }

	  
	  public Queries getQueries()
	  {
	    return queries;
	  }
	  
	  public void addQueries(Queries q)
	  {
	    queries = q;
	  }

	  
	  /**
	   * returns a list of schemas for the user
	   * @return list of schema strings
	   * @throws SQLException
	   */
	  @SuppressWarnings({ "unchecked", "rawtypes" })
	  public List<String> getSchemas() throws SQLException {
		  
		  	List<String> retList = new ArrayList<String>();
		    String sql = queries.getSQL(GET_SCHEMAS);
		    List<Map<String, String>> results = (List<Map<String, String>>) (List) dbUtil.executeReturnList(sql, null);
		    for (Map<String,String> row : results){
		    	// Every row must carry a non-null OWNER, or this throws.
		    	retList.add(row.get("OWNER").toString());
		    }
		    
		    return retList;
		    
	  }

	  /**
	   * takes an sql named query and runs it
	   * @param queryName
	   * @param map bind values for the query
	   * @return list of results
	   */
	  @SuppressWarnings({ "unchecked", "rawtypes" })
	  public List<List<String>> executeQueryByName(String queryName, Map<String,String> map) {
		  
		  List<List<String>> retList = new ArrayList<List<String>>();
		  
		  String sql = queries.getSQL(queryName);
		
		  List<Map<String, String>> results = (List<Map<String, String>>) (List) dbUtil.executeReturnList(sql, map);
		    
		  for (Map<String,String> row : results){
			  
			  List<String> list = new ArrayList<String>();
			  // Values are copied in the row map's own iteration order. Callers that read entries
			  // by position, such as the synonym lookup, depend on that order.
			  for(String value : row.values()){
				  list.add(value);
			  }
			  retList.add(list);
		  }
		  return retList;
	  }
	  

	  /**
	   * returns a list of object columns
	   * @param schemaName
	   * @param objectName
	   * @return list of Column instances
	   * @throws SQLException 
	   */
	  @SuppressWarnings({ "unchecked", "rawtypes" })
	  public List<Column> getObjectColumns(String schemaName, String objectName) throws SQLException {
		  
		  List<Column> retCols = new ArrayList<Column>();
		  
		  Map<String, String> params = new HashMap<String, String>();
		  params.put("OWNER", schemaName);
		  params.put("OBJECT", objectName);
		  
		  String sql = queries.getSQL(GET_COLUMNS);
		  List<Map<String, String>> results = (List<Map<String, String>>) (List) dbUtil.executeReturnList(sql, params);
		  
		  for (Map <String,String>row: results){
			  String name = row.get("COLUMN_NAME").toString();
			  String nullable = row.get("NULLABLE").toString();
			  // Concatenating with "" turns a missing DATA_TYPE into the text "null". TYPE is
			  // appended only when present.
			  String type = row.get("DATA_TYPE") + "";
			  if (row.get("TYPE") != null)
				  type += row.get("TYPE");

			  retCols.add(new Column(name, nullable, type));
		  }
		  
		  return retCols;
		  
	  }
	  
	  /**
	   * Returns the OBJECT and OWNER that the source names. A synonym is resolved through the
	   * lookup query to its target.
	   */
	  public Map<String,String> getSourceInformation(DatabaseSource source){
		  
		 Map<String,String> sourceInformation = new HashMap<String,String>(); 
		  
		 String type = source.getSourceType();
		 String baseObject = source.getName();
		 String baseOwner = source.getSchemaName();
		 
		 
		  // Each returned row overwrites object and owner, so the last row wins. An empty result,
		  // including one after a logged failure, keeps the synonym's own name and schema.
		  if (type.equals(SYNONYM_TYPE)){
			  List<List<String>> list = this.getSourceInformation(baseOwner , baseObject);
			  String owner = "";
			  for (List<String> entry: list){
				  baseObject = entry.get(0);
				  owner = entry.get(1);
				  if (!owner.equals(baseOwner)) 
					  baseOwner = owner;
			  }
		  }
		  
		  sourceInformation.put("OBJECT", baseObject);
		  sourceInformation.put("OWNER", baseOwner);

		  return sourceInformation;
	  }
	  
	  /**
	   * Any failure is logged and an empty list is returned. The object is the first entry of each
	   * row and the owner the second.
	   */
	  private List<List<String>> getSourceInformation(String schemaName , String objectName){

		  List<List<String>> retList = new ArrayList<List<String>>();
		
		// schema is 2nd member of list
		// object is 1st element of list
		  try {
			  Map<String,String> map = new HashMap<String, String>();
			  map.put("OWNER", schemaName);
			  map.put("OBJECT", objectName);
			retList = this.executeQueryByName(SYNONYM_TABLE_QUERY_NAME, map);
		} catch (Exception e) {
			Logger.log(SourceMetadata.class, Level.SEVERE, e.getLocalizedMessage(), e);
		}
			return retList;
	  }
	  
}
