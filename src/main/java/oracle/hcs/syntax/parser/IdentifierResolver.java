package oracle.hcs.syntax.parser;

import java.util.List;

import oracle.hcs.syntax.ColumnExpression;
import oracle.hcs.syntax.DimensionArgument;
import oracle.hcs.syntax.FunctionDescriptorDimensionArgument;
import oracle.hcs.syntax.Query;
import oracle.hcs.syntax.SyntaxException;
import oracle.hcs.syntax.TypedExpression;
import oracle.hcs.syntax.UnresolvedMetadataObjectReference;
import oracle.hcs.syntax.ValidationContext;
import oracle.hcs.syntax.metadata.MetadataXMLParserCallback;
import oracle.hcs.syntax.metadata.mdm.MdmDimension;
import oracle.hcs.syntax.metadata.mdm.MdmHierarchy;
import oracle.hcs.syntax.metadata.mdm.MdmMetadataProvider;
import oracle.hcs.syntax.metadata.mdm.MdmObject;
import oracle.hcs.syntax.metadata.mdm.MdmRootSchema;

/**
 * Resolves parsed Identifiers against the queries of the current definition and the metadata
 * provider.
 */
public class IdentifierResolver 
{

  /** Owner of the current definition */
  private String  m_Owner   = null;
  
  private String
  getOwner()
  { 
    return this.m_Owner;
  }
  
  /** List of the queries that have been specified in the current context. */
  private List<Query>  m_Queries = null;
  
  private List<Query>
  getQueries()
  { return m_Queries; }
  
  private MdmMetadataProvider  m_MetadataProvider   = null;
  
  private MdmMetadataProvider
  getMetadataProvider()
  { return m_MetadataProvider; }
  
  private MdmRootSchema  m_RootSchema   = null;
 
  private MdmRootSchema
  getRootSchema()
  { 
    return (m_RootSchema);
  }
  
  private MetadataXMLParserCallback  m_XMLCallback = null;
  
  private MetadataXMLParserCallback
  getXMLCallback()
  {
    return (m_XMLCallback);
  }
  
  private boolean
  fullyQualifyObjectID(Identifier sourceID, int offset, boolean mustExist, Class objectType)
  {
    // Uses the same value as both the minimum and the maximum number of following components.
    return fullyQualifyObjectID(sourceID, offset, offset, mustExist, objectType);
  }
  
  /** 
   * fullyQualifyObjectID:
   *
   * Returns true if the IDRef is considered fully qualified; currently always true.
   */
  
  public boolean 
  fullyQualifyObjectID(Identifier sourceID, int minExpectedObjectComponentsFollowing, int maxExpectedObjectComponentsFollowing, boolean mustExist, 
                       Class objectType)
  {
    // Ignores all of its arguments, so every caller takes the fully qualified path.
    return true;
  }
  
  /** look up the object for this Identifier; currently no object is found
   * @param sourceID <p> get the object corresponding to this Identifier
   * @return <p> the object, or null */
  private MdmObject
  getMdmObject(Identifier sourceID )
  {
    MdmMetadataProvider metaData = getMetadataProvider();
    if (null == metaData)
    {
      return null;
    }
    
    // Returns null whether or not a metadata provider is set.
    return null;
  }

  /* ================ routines for error handling ================ */
  
  /** throw an invalid identifier error  
   *  @param rawId <p> the raw */
  public void error(Identifier rawId)
  {
    // Always throws, so callers that call error never go on past it.
    throw new SyntaxException("InvalidIdentifier", rawId.toString());
  }
  
  /* ================ routines to get MDM objects from the XML  ================ */
  
  public Query
  getQuery(Identifier sourceID)
  {
    return getQuery(sourceID, true);
  }
  
  /**
   * sourceID:  single-component reference to a query in the current context;
   */
  Query
  getQuery(Identifier sourceID, boolean bValidate)
  {
    Query  resolvedQuery = null;
    
    // The count includes any namespace, so "ns..q" does not name a query.
    if (sourceID.getNumComponents() != 1)
      return resolvedQuery;   // Can't be a reference to a query -- has to be just one token.
    
    // Let's see, is there a query with this Identifier?
        
    if (getQueries() != null)
    {
      for (Query query : getQueries())
      {
        // The first matching query in list order wins.
        if (query.getName().equals(sourceID))
        {
          resolvedQuery = query;
          break;
        }
      }
    }
        
    return resolvedQuery;
  }
  
  private MdmObject
  getMdmObjectAndID(Identifier sourceID, int minExpectedObjectComponentsFollowing, 
                    Class objectType)
  {
    MdmObject obj = null;
    // Always null, so the public overload below always returns null.
    return obj;
  }
  
  public MdmObject
  getMdmObjectAndID(Identifier sourceID, int minExpectedObjectComponentsFollowing, 
                    int maxExpectedObjectComponentsFollowing, Class objectType)
  {
    boolean fullyQualified = fullyQualifyObjectID(sourceID, 
                                                  minExpectedObjectComponentsFollowing,
                                                  maxExpectedObjectComponentsFollowing, 
                                                  true, objectType);
    
    MdmObject obj = null;
    
    if (fullyQualified)
    {
      obj = getMdmObjectAndID(sourceID, minExpectedObjectComponentsFollowing, objectType);
    }
  
    if (obj == null)
    {
      return null;
    }
  
    // Only an object that is an instance of objectType is returned; otherwise the result is null.
    if (objectType.isAssignableFrom(obj.getClass()))
      return obj;
  
    return null;
  }
  
  /**
   * getUnresolvedMetadataObjectReference:
   *
   */
  public UnresolvedMetadataObjectReference 
  getUnresolvedMetadataObjectReference(Identifier sourceID, Class objectType, int minExpectedObjectComponentsFollowing)
  {
    return new UnresolvedMetadataObjectReference(sourceID, this, minExpectedObjectComponentsFollowing, objectType);
  }
  
  void
  resolveHierarchyList(List list, UnresolvedMetadataObjectReference resolutionContext)
  {
    int listSize = list.size();
  
    for (int itr=0; itr<listSize; itr++)
    {
      Identifier originalID = (Identifier)list.get(itr);
  
      Identifier qualifierID = new Identifier();  
      // The whole dotted text becomes a single component, e.g. "a.b.c" becomes one component
      // "a.b.c".
      qualifierID.addComponent(originalID.toString());
      
      resolutionContext = getUnresolvedMetadataObjectReference(qualifierID, MdmHierarchy.class, 3);
      // Elements are replaced in place, so the list must be modifiable and must hold Identifiers
      // on entry; the resolutionContext argument is overwritten and never read.
      list.set(itr, resolutionContext);
    }
  }
    
  public TypedExpression
  getColumnExpression(Identifier sourceID, boolean isMandatory)
  {

    String columnID = sourceID.getName();
    // The last component is removed only for the query lookup and is put back just below; "q1.col"
    // looks up query "q1" and then column "col".
    sourceID.removeLastComponent();
    
    // A one-component sourceID leaves an empty prefix, so no query is found.
    Query query = getQuery(sourceID, false);
    
    sourceID.addComponent(columnID);
    
    ColumnExpression column = null;
    
    if (null != query)
      column = query.getColumnExpression(sourceID.getName());
    
    if ((column == null) && isMandatory)
      error(sourceID);
    
    return column;
  }
  
  public DimensionArgument
  getDimensionArgument(Identifier                   dimensionID,
                       ValidationContext            ctx,
                       int                          argumentIndex,
                       boolean                      isMandatory)
  {
    // Resolve as a dimension-valued argument
    
    boolean fullyQualified = fullyQualifyObjectID(dimensionID,
                      FunctionDescriptorDimensionArgument.getMinExpectedNumComponents(argumentIndex),
                      FunctionDescriptorDimensionArgument.getMaxExpectedNumComponents(argumentIndex),
                      isMandatory, MdmDimension.class);
  
    if (fullyQualified == false)
      return null;
    
    MdmObject object = getMdmObject(dimensionID);    
    
    // getMdmObject returns null, so this test fails and a mandatory argument always ends in error.
    if (object instanceof MdmDimension)
      return new DimensionArgument((MdmDimension)object);
    
    if (isMandatory)
      error(dimensionID);
    
    return null;   
  }

  /** called to create a string from an IDRef: the single component if there is only one,
   * otherwise the dotted form. 
   * @param id <p> the IDRef */
  public String getString(Identifier id)
  {
    if (1 == id.getNumComponents())
    {
      return id.getComponent(0);
    }
    return id.toString();
  }

  /** Gets a component of an IDRef.
   * @param id <p> the IDRef
   * @param index <p> index of the component
   * @return <p> the value of the component */
  public String getComponent(Identifier id, int index)
  {
    return id.getComponent(index);
  }
  
  /** returns a valid OLAP identifier either by Uppercasing the string or by removing the
   * quotes if the string was double quoted. 
   * @param strString <p> the string to turn into a valid OLAP Identifier
   * @return <p> the string with quotes removed or upper-cased
   */
  public String getOracleID(String strString)
  {
    if (null == strString)
    {
      return null;
    }
    if (strString.length() == 0)
    {
      return strString;
    }
    else if ('"' == strString.charAt(0))
    {
      // Strips the first and last characters without checking the closing quote: "\"ab\"" becomes
      // "ab", and a lone '"' throws StringIndexOutOfBoundsException.
      return strString.substring(1, strString.length() - 1);
    }
    else
    {
      // toUpperCase uses the default locale.
      return strString.toUpperCase();
    }
  }

  /** The CTOR 
   * @param strOwner <p> the owner of the definition */
  public IdentifierResolver(String strOwner, List queries, MdmMetadataProvider metaData, 
                            MetadataXMLParserCallback xmlCallback)
  {
    // The owner is normalized like any other identifier; a null owner stays null.
    m_Owner = getOracleID(strOwner);
    m_Queries = queries;
    
    m_MetadataProvider = metaData;
    m_XMLCallback = xmlCallback;
    
    // Otherwise the root schema stays null.
    if ((null != metaData) && (metaData.getRootSchema() instanceof MdmRootSchema))
    {
      m_RootSchema = (MdmRootSchema)metaData.getRootSchema(); 
    }
  }
}
