/*
 * A reference to one column of a BaseQuery. It is backed either directly by an MdmViewColumn or by
 * a metadata reference to the column object. The data type comes from the column's SQL data type
 * at construction and is recomputed in validate. There it falls back to NULL_TYPE when no view
 * column is held and the metadata reference is missing or not valid. Parser-built instances get
 * their query from the parent of the column identifier.
 */
package oracle.hcs.syntax;

import oracle.hcs.syntax.metadata.BaseMetadataObject;
import oracle.hcs.syntax.metadata.mdm.MdmQuery;
import oracle.hcs.syntax.metadata.mdm.MdmQueryColumn;
import oracle.hcs.syntax.metadata.mdm.MdmViewColumn;
import oracle.hcs.syntax.parser.ExpParser;

public final class ColumnExpression
  extends TypedExpression
{
  private BaseQuery m_Query = null;
  private MdmViewColumn m_ViewColumn = null;

  private BaseMetadataObjectReference m_MetadataColumn = null;

  void toSyntax(SyntaxPrintingContext ctx)
  {
    // For a query named "Q" and a column "C" this prints "Q.C"; a null query name prints just "C".
    String queryName = getQuery().getName();
    if (null != queryName)
    {
      queryName = queryName + ".";
    }
    else
    {
      queryName = "";
    }
    ctx.appendIdentifier(queryName + getColumnName());
  }

  /**
   * The view column wins; otherwise the column is resolved through the metadata reference.
   */
  MdmQueryColumn getQueryColumn()
  {
    if (null != m_ViewColumn)
    {
      return m_ViewColumn;
    }
    return (MdmQueryColumn) m_MetadataColumn.getBaseMetadataObject();
  }

  public SyntaxObject validate(ValidationContext val)
  {
    // The reference is validated only when present. The query is always validated, since both
    // constructors set it.
    if (null != m_MetadataColumn)
    {
      m_MetadataColumn = (BaseMetadataObjectReference) val.validate(m_MetadataColumn);
    }
    m_Query = (BaseQuery) val.validate(m_Query);

    // A bad reference with no view column yields NULL_TYPE instead of calling getQueryColumn,
    // which would have nothing to resolve.
    if (((null == m_MetadataColumn) || (!m_MetadataColumn.isValid())) && (null == m_ViewColumn))
    {
      setDataType(DataType.NULL_TYPE);
    }
    else
    {
      DataType dt = getQueryColumn().getSQLDataType().getDataType();
      setDataType(dt);
    }
    return this;
  }

  protected boolean checkIfDefinitionIsComplete()
  {
    if (false == m_Query.isDefinitionComplete())
    {
      return false;
    }
    if ((null != m_MetadataColumn) && (false == m_MetadataColumn.isDefinitionComplete()))
    {
      return false;
    }

    return super.checkIfDefinitionIsComplete();
  }

  /**
   * Only a BaseQuery is accepted; any other Query causes SyntaxException. View columns are held
   * directly, and other columns are wrapped in a reference to their column object.
   */
  public ColumnExpression(MdmQueryColumn queryColumn, Query query)
  {
    validateValue(queryColumn);
    validateValue(query);
    if (!(query instanceof BaseQuery))
    {
      throw new SyntaxException("BaseQuery Expected");
    }
    m_Query = (BaseQuery) query;
    if ((queryColumn instanceof MdmViewColumn))
    {
      m_ViewColumn = (MdmViewColumn) queryColumn;
    }
    else
    {
      BaseMetadataObject mdmCol = (BaseMetadataObject) queryColumn.getColumnObject();

      m_MetadataColumn = new MetadataObjectReference(mdmCol, MdmQueryColumn.class);
    }

    DataType dt = queryColumn.getSQLDataType().getDataType();
    setDataType(dt);
    initialize();
  }

  /**
   * Sets no data type; validate supplies it. Each call builds a new BaseQuery around an unresolved
   * reference to the column identifier's parent. Two such columns therefore compare their queries
   * by the MdmQuery each resolves to.
   */
  public ColumnExpression(ExpParser parser, BaseMetadataObjectReference mdmColumn)
  {
    m_MetadataColumn = mdmColumn;
    m_Query = new BaseQuery(parser, parser.getIDResolver().getUnresolvedMetadataObjectReference(m_MetadataColumn.getIdentifier().getParentID(), MdmQuery.class, 2));

    initialize();
  }

  public Object visit(SyntaxObjectVisitor visitor, Object arg)
  {
    return visitor.visitColumnExpression(this, arg);
  }

  public Query getQuery()
  {
    return m_Query;
  }

  /**
   * The metadata reference's name takes precedence over the view column's.
   */
  public String getColumnName()
  {
    if (null != m_MetadataColumn)
    {
      return m_MetadataColumn.getName();
    }
    if (null != m_ViewColumn)
    {
      return m_ViewColumn.getName();
    }
    return null;
  }

  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (!(obj instanceof ColumnExpression))
    {
      return false;
    }
    ColumnExpression other = (ColumnExpression) obj;

    // Column names match ignoring case, and the queries must be equal as BaseQuery defines it.
    return (getColumnName().equalsIgnoreCase(other.getColumnName())) && (getQuery().equals(other.getQuery()));
  }
}
