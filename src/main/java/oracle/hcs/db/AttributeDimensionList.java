/*
 * Loads attribute dimensions for one schema. getHierarchyDimensions wraps the provider connection
 * in a DatabaseImpl, lets HCSMetadataReader load the schema's attribute dimensions, and returns
 * the schema's dimension list. build hands a given dimension to DimensionBuilder for either a full
 * or a basic build.
 */
package oracle.hcs.db;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

import oracle.hcs.dimension.DimensionBuilder;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.metadata.HCSMetadataReader;
import oracle.hcs.metadata.HCSSchema;
import oracle.javatools.db.DBException;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.ora.OracleDatabaseImpl;

public class AttributeDimensionList
{
  private OracleDatabaseImpl tDB;
  private HCSSchema tSchema;
  private List<AttributeDimension> tADs;
  private DimensionBuilder tBuilder;
  private String mObjectName; 
  public AttributeDimensionList(OracleDatabaseImpl db, HCSSchema schema)
  {
    this(db, schema, null);
  }
  public AttributeDimensionList(OracleDatabaseImpl db, HCSSchema schema, String objectName)
  {
    tDB = db;
    tSchema = schema;
    tADs = new ArrayList<AttributeDimension>();
    tBuilder = new DimensionBuilder(tDB);
    mObjectName = objectName;
  }
  
  /**
   * Creates a dimension under an "ATTRIBUTE DIMENSION" identifier in this schema, sets its type,
   * builds its full details and appends it to tADs.
   */
  private void addHierarchyDimension(String name, String type, boolean fullObject) throws DBException, 
    SQLException, IOException, JAXBException
  {
    if (tBuilder != null)
    {
      NameBasedID id = new NameBasedID("ATTRIBUTE DIMENSION", tSchema.getName(), name, tDB);
      AttributeDimension dim = tBuilder.createObject(name, tSchema, id);
      dim.setDimensionType(type);
      tBuilder.buildDetails(dim);
      tADs.add(dim);
    }
  }
  
  public void build(AttributeDimension dim, boolean fullObject) throws DBException, 
    SQLException, IOException, JAXBException
  {
    // fullObject true builds full details; false runs the basic build.
    if (fullObject)
      tBuilder.buildDetails(dim);
    else
      tBuilder.build(dim);
  }
  
  
  public List<AttributeDimension> getHierarchyDimensions() throws DBException, SQLException,
    IOException, JAXBException
  {
    DatabaseImpl dbImpl = new DatabaseImpl(tDB.getConnection());
    HCSSchema schema = tSchema; 
    HCSMetadataReader hcsMR = new HCSMetadataReader(dbImpl, schema);
    hcsMR.loadAttributeDimensions();
    // tADs now refers to the schema's list, so dimensions added earlier through
    // addHierarchyDimension are no longer held by it.
    tADs = schema.getDimensions();
    return tADs;
  }
}
