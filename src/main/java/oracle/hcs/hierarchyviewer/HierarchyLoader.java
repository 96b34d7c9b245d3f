/*
 * Fills a Tree, breadth first, with hierarchy members read by SQL queries that are named in an XML
 * resource and expanded by ParamStringExpr. That expansion calls back into getValue and
 * getParamPropertyValue for the hierarchy levels, the gathered member lists and the display
 * column. loadData loads either the whole hierarchy or, given selected members, first collects
 * their ancestors and then loads only that set; loadChildren loads the children of one node. Each
 * load locks the connection, runs on a new thread that the caller joins, and turns each row into a
 * HierarchyNodeData whose description follows the column index last passed to changeDisplayColumn.
 */
package oracle.hcs.hierarchyviewer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.hierarchy.model.HierarchyLevel;
import oracle.hcs.table.Queries;
import oracle.hcs.templates.stringexpr.ParamProperty;
import oracle.hcs.templates.stringexpr.ParamStringExpr;
import oracle.hcs.templates.stringexpr.ParamValue;
import oracle.hcs.templates.templateview.ItemElement;
import oracle.hcs.templates.templateview.Member;
import oracle.hcs.templates.templateview.QDRData;
import oracle.hcs.tree.loader.TreeLoaderBreadthFirst;
import oracle.hcs.tree.model.DefaultNode;
import oracle.hcs.tree.model.HierarchyNodeData;
import oracle.hcs.tree.model.Tree;
import oracle.hcs.util.JavaXMLBind;

public class HierarchyLoader extends TreeLoaderBreadthFirst implements ParamValue, ParamProperty {
    /**
     * Starts at 1 and grows by one for each row loaded by loadTree or loadChildrenData, and is
     * never reset, so after 5 rows the tree count becomes 6.
     */
    private int fetchRowCount;
    private Hierarchy dimensionHierarchy;
    private DBUtil dbUtil;
    private Connection connection;
    private String viewName;
    private String column;
    /**
     * Set true whenever checkAttributes returns non-null and never set back to false.
     */
    private boolean useDescription;
    private QDRData[] qdrs;
    /**
     * Selected members plus the ancestors found for them, exposed to query templates as
     * hierarchy_members.
     */
    private List<QDRData> hierarchyMembers;
    /**
     * Only the parents found in the latest parentage pass, exposed to query templates as
     * hierarchy_parent_members.
     */
    private List<QDRData> hierarchyParentMembers;
    private List<String> memberLevelKeyColumnNames;
    private ParamStringExpr paramStringExpr;	 

	
    /**
     * Static, so all loaders share one set of named SQL strings; getQuery fills it lazily and
     * addQueries replaces it.
     */
    private static Queries queries;
    private static final String XMLFILE    	    = "hierarchyloaderqueries.xml";     
    
	private static final Logger LOG                 = Logger.getLogger(HierarchyLoader.class.getName());
	
	final String DEPTH = "depth";
	final String KEY = "key";
	final String PARENT = "parent";
	final String DESCRIPTION = "description";
	final String MEMBER_CAPTION = "member_caption";
	final String MEMBER_DESCRIPTION = "member_description";
	final String MEMBER_UNIQUE_NAME = "member_unique_name";
	final String LEVEL_NAME = "level_name";
	final String ALL_LEVEL = "ALL";

	/**
	 * These values match the column index given to changeDisplayColumn and pick which text becomes
	 * a node's desc.
	 */
	final int MEMBER_CAPTION_CASE = 0;
	final int MEMBER_DESCRIPTION_CASE = 1;
	final int MEMBER_UNIQUE_NAME_CASE = 2;

    
	/**
	 * Last index passed to changeDisplayColumn; it starts at 0, the caption case.
	 */
	private int parameter;	
    
    public HierarchyLoader(Connection con, Hierarchy dimensionHierarchy) throws SQLException
    {
		super( new Tree());
		dbUtil = DBUtil.getInstance(con);
		this.viewName = dimensionHierarchy.getName();	
		connection = con;
		// Links the new tree back to this loader.
		getTree().setTreeLoader(this);	
		this.dimensionHierarchy = dimensionHierarchy;
		fetchRowCount = 1;
		paramStringExpr = ParamStringExpr.getInstance();
    }
    
	
	 /**
	  * Binds the XML resource with this loader as the target on first use; binding exceptions are
	  * logged as warnings, not thrown.
	  */
	 private String getQuery(String 	name)
	    {
	        if(queries == null)
	        {
				try 
				{
					JavaXMLBind.BindToJavaStr( 
							JavaXMLBind.LoadDocument(this.getClass(), XMLFILE),
							"oracle.hcs.table", this);
				} 
				catch (Exception e) 
				{	
					LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
				}    
	        }
	        
	        return queries.getSQL(name);
	    }
	    
	    public void addQueries(Queries queries) 
	    {
	    	HierarchyLoader.queries = queries;
	    }
	    
		@Override
		public void loadData() throws SQLException, IOException
		{
			// The chosen column is served to templates as displayColumnName.
			column = checkAttributes();
			if( column != null )
				useDescription = true;
			
			loadData1();
		}
	    
		public void loadData(QDRData[] datas) throws SQLException, IOException 
		{     
			column = checkAttributes();
			if( column != null )
				useDescription = true;
			
			loadData1(datas);
		}	   
		
		final String MEMBERKEYSWITHDESCRIPTIONS = "MEMBER_CAPTION";
		
		/*
		 * Returns the display column; currently always the member caption.
		 */
		String checkAttributes() throws SQLException, IOException
		{
			return MEMBERKEYSWITHDESCRIPTIONS;
		}
				
		private void loadData1() throws SQLException
		{		
			loadData1(null);
		}
		
		/**
		 * A null array loads every member; otherwise only the given members and their ancestors
		 * are loaded.
		 */
		private void loadData1(QDRData[] members) throws SQLException 
		{     
			this.qdrs = members;
			setLoadingState(true);
			
			String query = null; 
			String finalQuery = null;
			// Evaluated with this loader as the value source; the result is used only if it is a
			// List, and its entries are taken as level key column names.
			String str = "$oexpr[loop({hierarchyLevels}, {levelKeyColumn})]$";
			Object obj = null;
			try
			{
			   obj = paramStringExpr.evaluateObjectExprs(str, this);
			}
			catch(IOException e)
			{
				oracle.dbtools.util.Logger.warn(HierarchyLoader.class, e);
			}
			memberLevelKeyColumnNames = new ArrayList<String>(); 

			// If evaluation failed or gave something other than a List, the list stays empty and
			// the level-based lineage scan adds no ancestors.
			if(obj != null && obj instanceof List)
			{
				memberLevelKeyColumnNames = (List)obj;
			}
			
			if( members != null ) // selected members
			{		
				/*
				 * Collect the selected members and add their ancestors, looked up
				 * in the hierarchy by level keys or by parentage.
				 */
				
				hierarchyMembers = new ArrayList<QDRData>();
				for(QDRData member : members)
				{
					// Duplicates in the input are dropped, using QDRData equality.
					if (!hierarchyMembers.contains(member))
						hierarchyMembers.add(member);
				}
				
				ResultSet rs = null;
				try {
					String sQuery = null;
					String finalSQuery = null;
					String sQuery2 = null;
					String finalSQuery2 = null;
					Map params = null;
					// Held for all lineage and parentage queries and released in the finally
					// block.
					Connections.getInstance().lock( connection);
					
					if(dimensionHierarchy.isLevelBased()) // Level based
					{
						// Each lineage row carries the level key columns; every non-null value is
						// turned into a unique name and added unless an existing member already
						// has that key.
						sQuery = getQuery("member_key_level_lineage");
						finalSQuery =  paramStringExpr.getExpression(sQuery, this, this, null, null, null);
						
						 rs = dbUtil.executeQuery(finalSQuery, params);
						 rs.setFetchSize(3000);
						 
						 while(rs.next())
						 {
							for(String memberLevelKey : memberLevelKeyColumnNames)
							{
								 // The level key columns may carry double quotes, but result set
								 // labels are read without them, so a column named "YEAR_ID" with
								 // quotes is read as YEAR_ID.
								 memberLevelKey = memberLevelKey.replaceAll("\"", ""); //Remove the double quotes
								 String levelKeyValue = rs.getString(memberLevelKey);

								 if (levelKeyValue == null)
									 continue;

								 //Check if the member already exists on the list and then add
								 String memberUniqueName = getMemberUniqueName(memberLevelKey, levelKeyValue);
								 
								 // A member with additionalMembers is matched only against those
								 // keys, otherwise against its own key, ignoring case in both
								 // cases.
								 boolean found = false;
								 for(QDRData existingMember : hierarchyMembers)
								 {
									 if( existingMember.additionalMembers != null)
									 {
										 for(Member addMember : existingMember.additionalMembers) //Check if the members exists in the list.
										 {
											 if (addMember.getMemberKey().equalsIgnoreCase(memberUniqueName))
												 found = true;
										 }
									 }
									 else if (existingMember.getMemberKey().equalsIgnoreCase(memberUniqueName))
									 {
										 found = true;
									 }
								 }
								 if (!found)
								 {
									QDRData member = new QDRData(dimensionHierarchy,memberUniqueName, "");
									hierarchyMembers.add(member);
								 }
							}
						 }		
						 
						
					}
					else // Parent child based
					{
						// Parent-child hierarchies need repeated passes. For example, with
						// selected leaf C under B under A, pass one adds B, pass two adds A, and
						// pass three finds only a null parent, adds nothing and ends the loop.
						boolean selectedMembers = true;
						sQuery = getQuery("member_key_parentage");
						finalSQuery =  paramStringExpr.getExpression(sQuery, this, this, null, null, null);
						 
						while( selectedMembers)
						{
							// Closes the previous pass's result set before the next query replaces
							// it.
							DBUtil.closeResultSet( rs);
						 	rs = dbUtil.executeQuery(finalSQuery, params );
							rs.setFetchSize(3000);
							
							// Reset every pass so the next query sees only parents that are new in
							// this pass.
							hierarchyParentMembers = new ArrayList<QDRData>();
							
							while( rs.next())
							{
							 	String parentMemberKey = rs.getString(PARENT);
							 	//Check if the member already exists on the list and then add
							 	
							 	if (parentMemberKey != null)
							 	{
								 	boolean found = false;
								 	for(QDRData existingMember : hierarchyMembers)
								 	{
									 if( existingMember.additionalMembers != null)
									 {
										 for(Member addMember : existingMember.additionalMembers) //Check if the members exists in the list.
										 {
											 if (addMember.getMemberKey().equalsIgnoreCase(parentMemberKey))
												found = true;
											}
									 }
									 else if (existingMember.getMemberKey().equalsIgnoreCase(parentMemberKey))
									 {
										found = true;
									 }
								 }
								 if (!found)
								 {
									QDRData data = new QDRData(dimensionHierarchy,parentMemberKey, "");
									hierarchyMembers.add(data);
									
									hierarchyParentMembers.add(data);
								 }
							 	}
							}
						
							if( hierarchyParentMembers.size() == 0)
								selectedMembers = false;
							else
							{
								// Expanded again on each pass so the template reads the current
								// hierarchy_parent_members.
								sQuery2 = getQuery("parent_member_key_parentage");
							 	finalSQuery2 =  paramStringExpr.getExpression(sQuery2, this, this, null, null, null);
							 	
							 	finalSQuery = finalSQuery2;
							 			 
							}
					}	 
					
					}				
				}
				catch( Exception e) 
				{ 
					// Any failure while gathering ancestors is only logged, and loading goes on
					// with the members gathered so far.
					oracle.dbtools.util.Logger.warn(HierarchyLoader.class,e);
					
				} 
				finally 
				{ 
					DBUtil.closeResultSet( rs);
					Connections.getInstance().unlock( connection);
				}    
				
				if(useDescription)
					query = getQuery("selected_member_keys_with_descriptions");
				else
					query = getQuery("selected_member_keys");	
			}
			else
			{
				if(useDescription)
					query = getQuery("all_member_keys_with_descriptions");
				else
					query = getQuery("all_member_keys");	
			}
			
			try {
				// Substitutes loader values into the chosen template; an exception here is logged,
				// not rethrown.
				finalQuery =  paramStringExpr.getExpression(query, this, this, null, null, null);
			} catch (Exception e) {
				oracle.dbtools.util.Logger.warn(HierarchyLoader.class, e);
			}
			
			
			final String sql = finalQuery;
			// The worker clears the loading state in finally even when loadTree fails, and logs
			// any Throwable instead of passing it on.
			Runnable task = new Runnable() {
				@Override
				public void run() {
					try
					{
					   loadTree(sql);			        
					}
					catch(Throwable t)
					{
						oracle.dbtools.util.Logger.severe(HierarchyLoader.class, t);
					}
					finally
					{
						setLoadingState(false);
					}
				}
			};
			Thread thread = new Thread(task);
			thread.start();
			// make it synchronous
			try 
			{
				// Blocks the caller until loading ends; if the caller is interrupted, the wait
				// stops with a warning while the worker may still be running.
				thread.join();
			} catch (InterruptedException e) 
			{
				oracle.dbtools.util.Logger.warn(HierarchyLoader.class, e);
			}
		}
		
		/**
		 * Compares each level's key column, with quotes removed and ignoring case, to the given
		 * column. The last matching level wins, and null is returned when none match. For example,
		 * level SALES_YEAR with key column YEAR_ID and value 42 gives [SALES_YEAR].&[42].
		 */
		private String getMemberUniqueName(String levelKeyColumn, String levelKeyValue) 
		{
			String memberUniqueName = null;

			HierarchyLevel[] hierarchyLevels = dimensionHierarchy.getHierarchyLevels();
			for(HierarchyLevel level: hierarchyLevels)
			{
				if (level.getLevelKeyColumn().replaceAll("\"", "").equalsIgnoreCase(levelKeyColumn))
				{
					memberUniqueName =  String.format("[%s].&[%s]", level.getHierarchyLevelName(), levelKeyValue);
				}
			}
			return memberUniqueName;
		}

		/**
		 * Each row is loaded at its depth. Whenever the depth changes, the previous depth is
		 * marked finished, so depths 0, 1, 1, 2 mark -1, 0 and 1 in turn.
		 */
		private void loadTree(final String query) throws SQLException
		{
			Map params = null;
			ResultSet rs = null;
			
			try 
			{   
				Connections.getInstance().lock( this.connection);
				rs = dbUtil.executeQuery(query, params);
				
				if( rs != null )
				{
					rs.setFetchSize(3000);
					int lastDepth = -1;
					int newDepth  = -1;
					while (rs.next())
					{
						HierarchyNodeData row = new HierarchyNodeData(getTree());
						
						row.dimKey = rs.getString(KEY);
						row.parent = rs.getString(PARENT);
						String levelName = rs.getString(LEVEL_NAME);
						row.setProperty(row.LEVEL_NAME, levelName);
						
						// Get the level key based on the name
						String levelKeyValue = null; 
						// The ALL level takes the fixed level key 1; any other level reads the
						// column named by its key column.
						if(levelName.equals(ALL_LEVEL))
							levelKeyValue = "1";
						else
						{
							String levelKeyColumn = getMemberLevelKeyColumn(levelName);
							levelKeyValue = rs.getString(levelKeyColumn);
						}
						row.setProperty(row.LEVEL_KEY, levelKeyValue);
												
						newDepth = rs.getInt(DEPTH);	
						
						// Choose the displayed description from the selected display column
						if( useDescription ) 
						{ 
							// A null caption or description falls back to the member key.
							row.memberCaption = rs.getString(MEMBER_CAPTION) == null ?
									rs.getString(KEY) : rs.getString(MEMBER_CAPTION);

							row.memberDesc =
									rs.getString(MEMBER_DESCRIPTION) == null
									? rs.getString(KEY) : rs.getString(MEMBER_DESCRIPTION);
							
							// Index 1 shows the description and 2 shows the key; any other value
							// shows the caption.
							switch(parameter)
							{
							case MEMBER_DESCRIPTION_CASE : row.desc = row.memberDesc;
															break;
							case MEMBER_UNIQUE_NAME_CASE : row.desc = rs.getString(KEY);
															break;
							default : row.desc = row.memberCaption; //default is MEMBER_CAPTION_CASE
							}
						}

						load(row, row, newDepth);
						fetchRowCount++;	
						if( newDepth != lastDepth )
						{
							setFinishedLoadingDepth(lastDepth);
							lastDepth = newDepth;
						}
					}
				}
			} 
			catch( SQLException e)
			{
				throw e;
			}
			finally 
			{ 
				DBUtil.closeResultSet(rs);
				Connections.getInstance().unlock( connection);
			}
			
			// Runs only when no exception escaped, since the catch rethrows.
			getTree().setCount( fetchRowCount);
		}
		
		/**
		 * Matches the level name ignoring case and returns its key column without quotes; the last
		 * match wins, and the result is null if no level matches.
		 */
		private String getMemberLevelKeyColumn(String levelName)
		{
			String memberLevelKeyColumn = null;
			
			HierarchyLevel[] hierarchyLevels = dimensionHierarchy.getHierarchyLevels();
			for (HierarchyLevel level: hierarchyLevels)
			{
				if (level.getHierarchyLevelName().equalsIgnoreCase(levelName))
					memberLevelKeyColumn = level.getLevelKeyColumn().replaceAll("\"", ""); //Remove the double quotes
			}
			
			return memberLevelKeyColumn;
		}
		
		/**
		 * Only DefaultNode arguments are handled; anything else returns without loading.
		 */
		@Override
		public void loadChildren(Object p)
		{
			if( p instanceof DefaultNode)
			{
				setLoadingState(true);
				
				final DefaultNode node = (DefaultNode)p;
				String nodeName = null;
				
				if( node.getUserObject() instanceof String)
				{
					nodeName = (String)node.getUserObject();
				}
				else
					nodeName = ((HierarchyNodeData)node.getUserObject()).getName();
				
				String query = null;
				String finalQuery = null;
				// Quotes are doubled so the name fits inside a SQL string literal in the template,
				// turning A'B into A''B.
				String nodeLiteral = (nodeName == null) ? null : nodeName.replace("'", "''");
				if(useDescription)
				{
					// String.format places the escaped name at the template's %s before
					// ParamStringExpr expands the rest.
					query = String.format( getQuery("child_member_keys_with_descriptions"), nodeLiteral); 
				}
				else
				{
					query = String.format( getQuery("child_member_keys"), nodeLiteral); 
				}
				
				
				try {
					finalQuery =  paramStringExpr.getExpression(query, this, this, null, null, null);
				} catch (Exception e) {
					oracle.dbtools.util.Logger.warn(HierarchyLoader.class, e);
				}
				
				final String sql = finalQuery;
		
				Runnable task = new Runnable() {
					@Override
					public void run() {
						try
						{
							loadChildrenData(sql); 
						}
						catch(SQLException e)
						{
							oracle.dbtools.util.Logger.severe(HierarchyLoader.class, e);
						}
						finally
						{
							setLoadingState(false);
						}
					}
				};
				Thread thread = new Thread(task);
				thread.start();
				// make it synchronous
				try 
				{
					thread.join();
				} catch (InterruptedException e) 
				{
					oracle.dbtools.util.Logger.warn(HierarchyLoader.class, e);
				}
			}        
		}
		
		/**
		 * Unlike loadTree, it marks no depth as finished.
		 */
		public void loadChildrenData(final String query)  throws SQLException 
		{    
					Map params = null;
					ResultSet rs = null;
					
					try 
					{   
						Connections.getInstance().lock( this.connection);
						rs = dbUtil.executeQuery(query, params);
						// An error that dbUtil records instead of throwing is rethrown here, so
						// the worker logs it.
						SQLException ex = dbUtil.getLastException();
						if (ex != null)
							throw ex;
						
						rs.setFetchSize(3000);
						
						while (rs.next())
						{
							HierarchyNodeData row = new HierarchyNodeData(getTree());
							
							row.dimKey = rs.getString(KEY);
							row.parent = rs.getString(PARENT);
							final int childrenDepth = rs.getInt(DEPTH);
							
							String levelName = rs.getString(LEVEL_NAME);								
							row.setProperty(row.LEVEL_NAME, levelName);
							
							// Get the level key based on the name
							String levelKeyValue = null; 
							if(levelName.equals(ALL_LEVEL))
								levelKeyValue = "1";
							else
							{
								String levelKeyColumn = getMemberLevelKeyColumn(levelName);
								levelKeyValue = rs.getString(levelKeyColumn);
							}
							row.setProperty(row.LEVEL_KEY, levelKeyValue);
							
							// Choose the displayed description from the selected display column
							if( useDescription ) 
							{ 
								row.memberCaption = rs.getString(MEMBER_CAPTION) == null ?
										rs.getString(KEY) : rs.getString(MEMBER_CAPTION);

								row.memberDesc =
										rs.getString(MEMBER_DESCRIPTION) == null
										? rs.getString(KEY) : rs.getString(MEMBER_DESCRIPTION);
								
								switch(parameter)
								{
								case MEMBER_DESCRIPTION_CASE : row.desc = row.memberDesc;
																break;
								case MEMBER_UNIQUE_NAME_CASE : row.desc = rs.getString(KEY);
																break;
								default : row.desc = row.memberCaption;
								}
							}
							load(row, row, childrenDepth);
							fetchRowCount++;
						}
					} 
					catch( SQLException e)
					{
						throw e;
					}
					finally 
					{ 
						DBUtil.closeResultSet( rs);
						Connections.getInstance().unlock( connection);
					}   
						
					getTree().setCount( fetchRowCount);
		}
		
		/**
		 * Each name is compared ignoring case, and an unknown name returns null.
		 */
		@Override
		public Object getValue(String propertyName) throws SQLException, IOException
		{
			Object value = null;
			
			if(propertyName.equalsIgnoreCase("hierarchyLevels"))
			{
				value = dimensionHierarchy.getHierarchyLevels();
			}
			if(propertyName.equalsIgnoreCase("hierarchy_members"))
			{
				value = hierarchyMembers;
			}
			if(propertyName.equalsIgnoreCase("hierarchy_parent_members"))
			{
				value = hierarchyParentMembers;
			}
			return value;
		}

		
		/**
		 * Only objectType and objectName are used; the property's toString is returned, or null
		 * when there is no value.
		 */
		@Override
		public String getParamPropertyValue(String objectType, 
	            String objectName, 
	            AVBaseMeasure measure, 
	            ItemElement currItemElem, 
	            HashMap<String, String> additionalData) throws SQLException, IOException
		{

			Object value = getMetadataProperty(objectType, objectName);
			String retValue = null;
			if (value != null)
				retValue = value.toString();
			return retValue;
		}


		/**
		 * Only the hierarchy object type is answered. displayColumnName returns the chosen column,
		 * and any other name is asked of the hierarchy, with errors logged and null returned.
		 */
		private Object getMetadataProperty(String objectType, String objectName) 
		{		
			Object value = null;
			
			if(objectType.equalsIgnoreCase("hierarchy"))
			{
				if(objectName.equalsIgnoreCase("displayColumnName"))
					value = column;
				else
				{
					try 
					{ 		
						value = dimensionHierarchy.getValue(objectName);
					}
					catch( Exception e )
					{
						LOG.log( Level.SEVERE, e.getMessage(), e);
					}
				}
			}
			
			return value;
		}
		
		 /**
		  * Stores the index after the superclass handles it; later loads use it to choose each
		  * node's desc.
		  */
		 @Override
		 public void changeDisplayColumn( int columnIndex)
		 {
			 super.changeDisplayColumn(columnIndex);
			 //Save the column index used to pick the node description
			 parameter = columnIndex;
		 }
}
