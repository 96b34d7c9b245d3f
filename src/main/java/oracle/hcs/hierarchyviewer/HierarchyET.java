/*
 * Wraps a Hierarchy for viewing. The constructor records the schema owner, dimension name and
 * connection, then init copies the hierarchy name and its level names in level order and builds a
 * HierarchyLoader whose tree gets those names. reload repeats init, replacing the level list and
 * the loader.
 */
package oracle.hcs.hierarchyviewer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.hierarchy.model.HierarchyLevel;
import oracle.hcs.tree.loader.TreeLoader;

public class HierarchyET {
    private TreeLoader treeLoader;
	private List<String> levelNames; 
	private String owner;
	private String dimensionName;
	private String hierarchyName;
	private Hierarchy hierarchy;


	public HierarchyET(Connection conn, Hierarchy hierarchy) throws SQLException, IOException 
	{ 		
		owner     = hierarchy.getSchema().getName();
		
		// Must be assigned before init, which passes it to the new HierarchyLoader.
		this.conn = conn;
		this.dimensionName = hierarchy.getDimensionName();
		this.hierarchy = hierarchy;

		init();
	}
	
	private void init() throws SQLException, IOException
	{

		hierarchyName = hierarchy.getName();

		HierarchyLevel[] hierarchyLevels = hierarchy.getHierarchyLevels();
		levelNames  = new ArrayList<String>();
		for (HierarchyLevel hierarchyLevel : hierarchyLevels) {
			levelNames.add(hierarchyLevel.getName());
		}

		treeLoader = new HierarchyLoader(conn, hierarchy);
		treeLoader.getTree().setLevelNames(levelNames);
	}
	
	public void reload() throws SQLException, IOException
	{
		init();
	}

	private Connection conn;

	public boolean isFlat(){		
		
		// init always assigns a new list, so once construction succeeds this returns false, even
		// for a hierarchy with no levels.
		return (levelNames == null);
	}
	public String getViewName(){return hierarchyName;}
	public TreeLoader getTreeLoader(){return treeLoader;} 
	public List<String> getLevelNames(){return levelNames;}
	public String getHierarchyName(){return hierarchyName;}
}
