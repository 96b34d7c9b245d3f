/*
 * Identifies one analytic view for the viewer editor by connection, schema and view name. It also
 * carries the database object that supplies the view's database.
 */
package oracle.hcs.avviewer;

import javax.swing.Icon;

import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.navigator.HCSNavigatorResource;
import oracle.javatools.db.Database;

public class AVViewerNode extends ViewerNode {
	private String connectionName;
	private String schemaName;
	private String analyticViewName; 
	/**
	 * setDBObject must be called before getDatabase, which dereferences this field directly.
	 */
	private DBObject dbObject;

	public void setDBObject(DBObject dbObject)
	{
		this.dbObject = dbObject;
	}

	public DBObject getDBObject()
	{
		return this.dbObject;
	}

	public String getConnectionName()
	{
		return connectionName;
	}

	public void setConnectionName(String connectionName)
	{
		this.connectionName=connectionName;
	}

	public String getSchemaName()
	{
		return schemaName;
	}

	public void setSchemaName(String schemaName)
	{
		this.schemaName=schemaName;
	}

	public String getAVName()
	{
		return analyticViewName;
	}

	public void setAVName(String analyticViewName)
	{
		this.analyticViewName=analyticViewName;
	}

	public Database getDatabase() {
		return dbObject.getDatabase();
	}

	/**
	 * Every node returns the same analytic view icon.
	 */
	public Icon getIcon() {
		return HCSNavigatorResource.getIcon("AV_ICON");
	}
}
