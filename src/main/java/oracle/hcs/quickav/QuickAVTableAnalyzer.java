/*
 * Analyzes a source table in the background and reports progress to a checklist dialog. First it
 * reads per-column statistics, or, if there are none and the user agrees, a generated summary
 * query. Each result row becomes a TableCol in the shared columns list. The helper then predicts
 * each column's type, and each column is published so the dialog can list the dimensions and
 * measures found. Publishing null signals that the step numbered in completedTask has finished.
 * done() enables the dialog's OK button.
 */
package oracle.hcs.quickav;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.dbtools.app.Format;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.util.Logger;
import oracle.hcs.HCSArb;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.db.source.SourceMetadata;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.quickav.model.TableCol;
import oracle.hcs.table.Queries;
import oracle.hcs.util.JavaXMLBind;
import oracle.javatools.db.Database;

public class QuickAVTableAnalyzer extends SwingWorker<String, TableCol>{

	private final List<TableCol> columns;
	private final HCSSchema schema;
	private DatabaseSource source;
	private final QuickAVDataTableHelper dataTableHelper;
	private final Database db;
	private final Connection conn;
	private QuickAVChecklistTaskDialog dlg;
	private int completedTask;
	private QuickAVDimensionGenerator dimGenerator;
	private String factTable;
	/**
	 * Static, so every instance shares one Queries set; it is filled through addQueries.
	 */
	private static Queries queries;
	private static final String TABLE_STATISTICS = "TABLE_STATISTICS";
	private static final String SOURCE_QUERIES = "sourcequeries.xml";
	private final String COLUMNS_QUERY_NAME = "GET_COLUMNS_BY_OBJECT";
	
	public QuickAVTableAnalyzer(JDialog dialog, HCSSchema schema, Database db, Connection conn, DatabaseSource source, 
			List<TableCol> columns, QuickAVDataTableHelper helper, String factTable, QuickAVDimensionGenerator dimGenerator) {
		this.db = db;
		this.conn = conn;
		this.schema = schema;
		this.source = source;
		this.columns = columns;
		this.dataTableHelper = helper;
		this.factTable = factTable;		
		this.dimGenerator = dimGenerator;
		
	
		// The XML binding is attempted only while the shared queries field is still null; a
		// failure is logged and construction continues.
		if(queries==null){
			try {
				JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(this.getClass(), "avdimensionqueries.xml"), "oracle.hcs.table", this);
			} catch (Exception e) {
				  Logger.log(QuickAVTableAnalyzer.class, Level.SEVERE, e.getMessage(), e);
			}		
		}
		
		// The worker is handed to the checklist dialog from inside the constructor, so every field
		// above must already be assigned.
		beginAnalysis(dialog);
		
	}
	
	private void beginAnalysis(JDialog dialog){
	
		    dlg = new QuickAVChecklistTaskDialog(dialog, factTable);
		    dlg.start(this);
		
	}
	
	@Override
    protected String doInBackground() throws Exception {
       
			
		    DBUtil dbUtil = DBUtil.getInstance(conn);
		    ResultSet rs = null;	
		    Map<String, Object> map = new HashMap<String, Object>();
		    
		    String schemaName = db.getExternalName(source.getSchemaName());
		    String tableName = db.getExternalName(source.getName());
		    // The TABLE_STATISTICS SQL is a format string whose first placeholder takes the schema
		    // and second the table, both as external names.
		    String query = String.format(queries.getSQL(TABLE_STATISTICS), schemaName, tableName);
		    
		    try {
		    	Connections.getInstance().lock(conn);
			    rs = dbUtil.executeQuery(query,map);
			    
			    //if no statistics are returned, offer to generate the summary query itself
			    boolean rsExists = rs.isBeforeFirst(); //this returns true if the record exists and false if not
			    if(rsExists==false){
			    	String message = HCSArb.format("QUICK_AV_NO_STATISTICS_MESSAGE", tableName);
			    	String title = HCSArb.getString("QUICK_AV_NO_STATISTICS_TITLE");
			    	int optionPane = JOptionPane.showConfirmDialog(dlg.getParent(), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			    	
			    	// Zero is JOptionPane.YES_OPTION, so the generated summary query replaces the
			    	// statistics query only when the user answers Yes.
			    	if(optionPane==0){
			    		query = generateTableSummary(source);
				   	    rs = dbUtil.executeQuery(query,map);
			    	}
			    	else{
			    		dlg.getParent().setVisible(false);
			    	}
			    	
			    }
			    
			    // Both queries must return five columns in this order: field name, cardinality,
			    // ratio, total rows, data type.
			    while (rs.next()) {
			    	TableCol tableCol = new TableCol();
			    	tableCol.setIncludeColumn(true);
			    	tableCol.setFieldName(rs.getString(1));
			    	tableCol.setCardinality(rs.getInt(2));
			    	tableCol.setRatio(rs.getBigDecimal(3));
			    	tableCol.setTotalRows(rs.getInt(4));
			    	tableCol.setDataType(rs.getString(5));
			    	columns.add(tableCol);
			    }
		    
			    //1 for retrieving table information completed 
			    completedTask = 1;
			    // The null chunk makes process() mark step completedTask as done in the checklist.
			    publish((TableCol) null);
		    
				// One-second pauses follow each step and each column, so a 20-column table adds
				// about 20 seconds on top of five fixed seconds.
				Thread.sleep(1000);
			
			    // Sets each column's field type, which process() later compares against the
			    // dimension and measure labels.
			    dataTableHelper.predictColumnsType(columns);
				completedTask = 2;
				publish((TableCol) null);
			
				Thread.sleep(1000);
				
			    // Each column is published on its own so that process() can add it to the dialog
			    // as a dimension or a measure.
			    for (TableCol column : columns) {
			    	publish(column);
					Thread.sleep(1000);
			    }
			    
				completedTask = 3;
				publish((TableCol) null);
		    
				Thread.sleep(1000);
		    
				completedTask = 4;
				publish((TableCol) null);
		    
		    
				Thread.sleep(1000);
				
			}catch (Exception e) {
			    java.util.logging.Logger.getLogger(QuickAVTableAnalyzer.class.getName()).log(Level.SEVERE, e.getMessage(), e);
			}finally {
				try {
					
					if ( rs != null ) {
						DBUtil.closeResultSet(rs);
					}
				}catch (Exception e) {
					java.util.logging.Logger.getLogger(QuickAVTableAnalyzer.class.getName()).log(Level.SEVERE, e.getMessage(), e);
				}finally{
					  Connections.getInstance().unlock(conn);
				}
			}
		    // Returns the SQL last executed: the statistics query, or the generated summary if the
		    // user accepted it.
		    return query;
	  }
	

	  /**
	   * Builds one SELECT per column of the source, using the column metadata query bound to the
	   * source's information, and joins them with UNION into a single summary query.
	   */
	  private String generateTableSummary(DatabaseSource source) throws Exception{
			
			 Map<String, Object> map = new HashMap<String, Object>(); 
			
			 SourceMetadata metadata = new SourceMetadata(SOURCE_QUERIES, conn);
			
			 map.putAll(metadata.getSourceInformation(source));
			 String factTableName = externalizeFactTableName(source);
			 
			 DBUtil dbUtil = DBUtil.getInstance(conn);
			 Connections.getInstance().lock(conn);
			 ResultSet results = null;
			 StringBuilder query = new StringBuilder();
			 try {
			 results = dbUtil.executeQuery(metadata.getQueries().getSQL(COLUMNS_QUERY_NAME), map);
			 if(results!=null)
			 {
				 while (results.next()) {
					 
						String colFieldName = results.getString(1);
						String colName = db.getExternalName(results.getString(1));
						String colDatatype = results.getString(3);
										
						// The inner query groups the fact table by the column, giving each
						// distinct value and its row count. The outer query counts those values
						// and sums the rows. For example, 4 distinct values over 1000 non-null
						// rows give cardinality 4, total_rows 1000 and ratio round(4/1000,5) =
						// 0.004.
						String sql = String.format(" select '%1$s' as field,count(s) cardinality, (case when sum(aggrows) > 0 then round(count(s)/sum(aggrows),5) else 0 end) ratio, sum(aggrows) total_rows, '%4$s'as column_data_type from (select %2$s s, count(%2$s) aggrows,count(%2$s)/(select count(*) from %3$s) field_ratio  from %3$s group by %2$s)  ratio_table", colFieldName, colName, factTableName, colDatatype);
						query.append(sql);
						query.append(" union");
					}
				 
			 }
			 } finally {
				 try {
					 if(results!=null) {
						 DBUtil.closeResultSet(results);
					 }
				 } finally {
					 Connections.getInstance().unlock(conn);
				 }
			 }
			 // Every SELECT is followed by " union", so the last one is cut off before the ORDER
			 // BY is appended.
			 int lastIndex = query.lastIndexOf("union");
			 query.delete(lastIndex, query.length());
			 // Ordering by ratio puts the columns with the fewest distinct values per row first.
			 query.append(" order by ratio");
			 String exe = query.toString();
			 try 
			 {
				 	exe = new Format().format(exe);
			 }
			 catch (Exception e) 
			 {
				 	//keep the unformatted query
			 }
			 return exe;
	   }
	  
	   /**
	    * A table in the HCS schema's own schema is named without a qualifier; any other is written
	    * as "schema"."table" with both names quoted as given.
	    */
	   private String externalizeFactTableName(DatabaseSource source) {
		String sourceSchema = source.getSchemaName();
		String tableName = source.getName();
		return sourceSchema.equals(schema.getName()) ? db.getExternalName(tableName) : String
				.format("\"%s\".\"%s\"", sourceSchema, tableName);
	   }

	@Override
    protected void done() {
		dlg.enableOKBtn();
    }
	
    
    @Override
    protected void process(List<TableCol> chunks) {
      if(chunks==null){
    	  return;
      }
      for (TableCol col : chunks) {
    	  if(col!=null){
    		 // Field types are matched against the localized dialog labels, so a type from
    		 // predictColumnsType counts only if it equals one of them. Each dimension column
    		 // creates a new attribute dimension through the generator.
    		 if(col.getFieldType().equalsIgnoreCase(HCSArb.getString("QUICK_AV_DIALOG_DIMENSION"))){
    			
    				AttributeDimension dimension = dimGenerator.createNewDimension(col.getFieldName(), col.getDataType());
		    		String displayName = dimension.getName();
		    		// Checklist entry 3 lists the dimensions found and entry 4 the measures.
		    		dlg.addDimOrMeasureFound(3, HCSArb.format("QUICK_AV_DIMENSION_FOUND", displayName));
    			
    		 }
    		 else if(col.getFieldType().equalsIgnoreCase(HCSArb.getString("QUICK_AV_DIALOG_MEASURE"))){
    	    		String displayName = col.getFieldName();
    	    		dlg.addDimOrMeasureFound(4, HCSArb.format("QUICK_AV_MEASURE_FOUND", displayName));
    	     }	 
    	  }
    	 
    	  else{
    		//a null chunk marks a completed task
    		dlg.addCompletionStatus(completedTask);
    	  }
      }
    }
   
	public void addQueries(Queries queries){
		QuickAVTableAnalyzer.queries = queries;
	}
	
	
}
