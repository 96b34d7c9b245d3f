/*
 * Loads one hierarchy's definition from the database's hierarchy dictionary views into a Hierarchy
 * model. createObject gives an empty model with name, schema and ID. buildDetails clears its
 * levels and hands it to build, which runs six queries in turn, each filtered by hierarchy name
 * and owner, to fill the dimension name, levels, hierarchy classifications, attributes, attribute
 * classifications and sharing. The attribute query must run before the attribute-classification
 * query, because the latter looks up the attributes the former added and drops rows it cannot
 * match. getRootDataType is a separate static helper for data type names.
 */
package oracle.hcs.hierarchy;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.JAXBException;

import oracle.hcs.db.model.AbstractAVDBObjectBuilder;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.hierarchy.model.HierarchyAttribute;
import oracle.hcs.hierarchy.model.HierarchyLevel;
import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.ora.OracleDatabaseImpl;

/**
 * Builder for HCS objects of type HIERARCHY.
 */
public class HierarchyBuilder extends AbstractAVDBObjectBuilder<Hierarchy>
{
  private static final String DESCRIPTION = "DESCRIPTION";
  private static final String CAPTION = "CAPTION";
  
  public HierarchyBuilder(OracleDatabaseImpl db)
  {
    // Registers this builder for objects of type HIERARCHY.
    super(db, "HIERARCHY");
  }

  @Override
  protected boolean canBuildComponents()
  {
    return true;
  }
 
  @Override
  public Hierarchy createObject(String name, Schema owner, DBObjectID id)
  {
    Hierarchy hierarchy = new Hierarchy();
    hierarchy.setName(name);
    hierarchy.setSchema(owner);
    hierarchy.setID(id);
    return hierarchy;
  }

  /**
   * The annotation ties this method to the listed property names.
   */
  @AbstractDBObjectBuilder.PropertyBuilder( {"caption", "dimensionType", "levels", "hierarchies", "attributes", "hierarchyDefault", "sharing"})
  public void buildDetails(Hierarchy hierarchy) throws DBException, SQLException, IOException, JAXBException
  {
      Database db = (Database) getProvider();
      // build appends levels through addHierarchyLevel, so without clearing first a second build
      // of the same object would hold every level twice.
      hierarchy.removeAllHierarchyLevels();
      try {
      build( hierarchy);
      }
      catch(DBException ex)
      {
          throw ex;
      }
  }
  
  public void build(final Hierarchy hierarchy) throws DBException, SQLException
  {
    Database db = (Database) getProvider();
    hierarchy.setForceCreate(true);
    final QueryWrapper wrapDetails = new QueryWrapper((Database) getProvider(), "select dimension_owner, dimension_name from all_hierarchies  where hier_name = ? and owner = ?", new Object[] { hierarchy.getName(), hierarchy.getSchema() });
    // Rows come back highest order_num first, and the counter below numbers them from zero: levels
    // A, B, C stored with order_num 0, 1, 2 are read as C, B, A and get hierLevelOrder 0, 1, 2.
    final QueryWrapper wrapLevel = new QueryWrapper((Database) getProvider(), "select level_name from all_hier_levels  where hier_name = ? and owner = ? order by order_num desc", new Object[] { hierarchy.getName(), hierarchy.getSchema() });
    final QueryWrapper wrapHierClassfications = new QueryWrapper((Database) getProvider(), "select classification, value, language from all_hier_class  where hier_name = ? and owner = ? order by language,classification", new Object[] { hierarchy.getName(), hierarchy.getSchema() });
    // The inner join with the classification view means an attribute with no classification rows
    // is not returned; the group by folds the one-row-per-classification join into one row per
    // attribute name, expression and order.
    final QueryWrapper wrapAttributes = new QueryWrapper((Database) getProvider(), "select classifications.hier_attr_name, to_char(attributes.expression), attributes.order_num from all_hier_hier_attr_class  classifications join  all_hier_hier_attributes attributes on classifications.owner = attributes.owner and classifications.hier_name = attributes.hier_name and  classifications.hier_attr_name = attributes.hier_attr_name where classifications.hier_name = ? and classifications.owner = ?group by classifications.hier_attr_name, to_char(attributes.expression), attributes.order_num", new Object[] { hierarchy.getName(), hierarchy.getSchema() });   
    final QueryWrapper wrapHierAttrClassfications = new QueryWrapper((Database) getProvider(), "select hier_attr_name, classification, value, language from all_hier_hier_attr_class  where hier_name = ? and owner = ? order by language,classification", new Object[] { hierarchy.getName(), hierarchy.getSchema() });
    // Unlike the other queries, this one also binds the object type, matched against
    // all_objects.object_type.
    final QueryWrapper wrapSharing = new QueryWrapper((Database) getProvider(), " select sharing from all_objects  where object_type = ? and object_name = ? and owner = ?", new Object[] { hierarchy.getType(),hierarchy.getName(), hierarchy.getSchema() });
    wrapDetails.executeQuery(new QueryWrapper.QueryRunnable()
    {
      @Override
      public void processResultSet(ResultSet rs) throws DBException
      {
        try
        {
          // Only the dimension name is stored; with several rows the last one wins, and with none
          // the name is left as it was.
          while (rs.next())
          {
              String dimensionOwner = rs.getString(1);
              String dimensionName = rs.getString(2);
              hierarchy.setDimensionName(dimensionName);
          }
        }
        catch (SQLException e)
        {
          wrapDetails.throwDBException(hierarchy, e);
        }
      }
    });
    wrapLevel.executeQuery(new QueryWrapper.QueryRunnable()
    {
      @Override
      public void processResultSet(ResultSet rs) throws DBException
      {
        try
        {
            int order = 0;
          while (rs.next())
          {
             String levelName = rs.getString(1);
             // The level built here carries only the name read from the query.
             DimensionLevel level = new DimensionLevel(null,levelName);
             HierarchyLevel levelf = new HierarchyLevel(hierarchy,level);
             levelf.setHierLevelOrder(order++);
             hierarchy.addHierarchyLevel(levelf);
          }
        }
        catch (SQLException e)
        {
          wrapLevel.throwDBException(hierarchy, e);
        }
      }
    });
    wrapHierClassfications.executeQuery(new QueryWrapper.QueryRunnable()
    {
      @Override
      public void processResultSet(ResultSet rs) throws DBException
      {
        try
        {
            // Hierarchy-level classifications go through the shared inherited handler, with the
            // hierarchy passed as both arguments.
            processClassificationsResultSet(hierarchy, hierarchy, rs);
        }
        catch (SQLException e)
        {
          wrapHierClassfications.throwDBException(hierarchy, e);
        }
      }
    });
    wrapAttributes.executeQuery(new QueryWrapper.QueryRunnable()
     {
       @Override
       public void processResultSet(ResultSet rs) throws DBException
       {
         try
         {
           while (rs.next())
           {
               String attrName = rs.getString(1);
               String attrExpression = rs.getString(2);
               // The order column is read and stored as a string, not a number.
               String order = rs.getString(3);
                // An attribute name already on the hierarchy keeps its first definition and later
                // rows with that name are skipped.
                if(hierarchy.findHierAttribute(attrName) != null)
            	   continue;
             HierarchyAttribute hierAttribute = new HierarchyAttribute();
               hierAttribute.setName(attrName);
               hierAttribute.setExpression(attrExpression);
               hierAttribute.setOrder(order);
               hierarchy.addHierAttribute(hierAttribute);
           }
         }
         catch (SQLException e)
         {
           wrapAttributes.throwDBException(hierarchy, e);
         }
       }});
    wrapHierAttrClassfications.executeQuery(new QueryWrapper.QueryRunnable()
    {
      @Override
      public void processResultSet(ResultSet rs) throws DBException
      {
        try
        {
            // One counter serves every row of this result set, starting at zero, and is passed on
            // each call to processLanguageDescriptions.
            LanguageDescriptionsCount descriptionsCount = new LanguageDescriptionsCount();
            descriptionsCount.setDescriptionsCount(0);  
            while (rs.next())
          {
              String attrName = rs.getString(1);
              String sClassification = rs.getString(2);
              String value = rs.getString(3);
              // A null value becomes an empty string, so later handling never sees null; other
              // values lose leading and trailing blanks.
              if(value != null) value= value.trim(); else value = "";
              String language = rs.getString(4);
              // Rows naming an attribute the earlier query did not add are ignored.
              HierarchyAttribute hierAttribute = hierarchy.findHierAttribute(attrName);
            if(hierAttribute != null)
            {
            // Caption and description rows, and any row with a language, go to the language
            // handler; only language-less other classifications go to setClassification. For
            // example (A, "caption", "Sales", null) takes the first branch and (A, "FORMAT", "x",
            // null) the second.
            if((sClassification.equalsIgnoreCase(CAPTION) || sClassification.equalsIgnoreCase(DESCRIPTION)) || !(language == null))
          {
                processLanguageDescriptions(descriptionsCount, language, sClassification, value, hierAttribute, hierAttribute);
          }
            else
            {
            setClassification(hierAttribute,sClassification, value,language);
          }
        }}}
        catch (SQLException e)
        {
          wrapHierAttrClassfications.throwDBException(hierarchy, e);
        }
      }
    });
    wrapSharing.executeQuery(new QueryWrapper.QueryRunnable()
    {
      @Override
      public void processResultSet(ResultSet rs) throws DBException
      {
        try
        {
          while (rs.next())
          {
              String sharing = rs.getString(1);

              // The raw column text is converted by getSharing; if several rows match, the last
              // one is kept.
              hierarchy.setSharing(getSharing(sharing));
          }
        }
        catch (SQLException e)
        {
          wrapSharing.throwDBException(hierarchy, e);
        }
      }
    });
  }
  
  /**
   * Any type not starting with TIMESTAMP or INTERVAL is returned unchanged, e.g. "VARCHAR2(30)"
   * stays "VARCHAR2(30)"; a null argument throws NullPointerException at startsWith.
   */
  public static String getRootDataType(String procDatatype)
  {
    StringBuffer dataType = new StringBuffer(64);

    if (procDatatype.startsWith("TIMESTAMP")
        || procDatatype.startsWith("INTERVAL"))
    {
      // For cases like this TIMESTAMP(6) WITH TIME ZONE - We only want
      // letters and spaces
      // so it returns TIMESTAMP WITH TIME ZONE
      for (int i = 0; i < procDatatype.length(); i++)
      {
        char c = procDatatype.charAt(i);

        // Digits and parentheses are dropped, so "INTERVAL DAY(2) TO SECOND(6)" becomes "INTERVAL
        // DAY TO SECOND".
        if (Character.isLetter(c) || Character.isSpaceChar(c))
          dataType.append(c);
      }
    }
    else
      dataType = new StringBuffer(procDatatype);

    return dataType.toString();
  }
}
