/*
 * Wraps a reference to an MdmQuery metadata object as a query node and hands out one
 * ColumnExpression per query column. Column expressions are cached by column identity, so asking
 * twice for the same column returns the same object. Printing, validation and completeness all go
 * through the held reference, and validation may replace that reference with whatever the
 * ValidationContext returns. Two BaseQuery objects are equal when they resolve to the same
 * MdmQuery instance.
 */
package oracle.hcs.syntax;

import java.util.ArrayList;
import java.util.List;

import oracle.hcs.syntax.metadata.BaseMetadataObject;
import oracle.hcs.syntax.metadata.mdm.MdmQuery;
import oracle.hcs.syntax.metadata.mdm.MdmQueryColumn;
import oracle.hcs.syntax.parser.ExpParser;

public final class BaseQuery
  extends Query
{
  /**
   * Points at the MdmQuery. Each getter resolves through this reference, so it must be resolvable
   * before getMdmQuery or the column lookups are called.
   */
  private BaseMetadataObjectReference m_MdmQuery;
  private List<ColumnExpression> m_ColumnExpressions = new ArrayList<ColumnExpression>();

  /**
   * Linear search by reference identity, not by name. On a miss it creates the expression and
   * keeps it, so later calls reuse it. Synchronized so two callers cannot both miss and add two
   * expressions for one column.
   */
  private synchronized ColumnExpression getColumnExpression(MdmQueryColumn queryColumn)
  {
    for (ColumnExpression lExpr : m_ColumnExpressions)
    {
      if (lExpr.getQueryColumn() == queryColumn)
      {
        return lExpr;
      }
    }
    ColumnExpression exp = new ColumnExpression(queryColumn, this);
    m_ColumnExpressions.add(exp);
    return exp;
  }

  protected boolean checkIfDefinitionIsComplete()
  {
    if (false == m_MdmQuery.isDefinitionComplete())
    {
      return false;
    }
    return super.checkIfDefinitionIsComplete();
  }

  void toSyntax(SyntaxPrintingContext ctx)
  {
    m_MdmQuery.toSyntax(ctx);
  }

  public BaseQuery(MdmQuery mdmQuery)
  {
    validateValue(mdmQuery);
    m_MdmQuery = new MetadataObjectReference((BaseMetadataObject) mdmQuery, MdmQuery.class);
    initialize();
  }
  

  /**
   * Unlike the other constructor, this does not check the reference for null and does not wrap it.
   * The parser may pass a reference that only becomes usable after validate has run.
   */
  public BaseQuery(ExpParser parser, BaseMetadataObjectReference query)
  {
    m_MdmQuery = query;
    initialize();
 

  }

  public SyntaxObject validate(ValidationContext val)
  {
    m_MdmQuery = (BaseMetadataObjectReference) val.validate(m_MdmQuery);
    return this;
  }

  public Object visit(SyntaxObjectVisitor visitor, Object arg)
  {
    return visitor.visitBaseQuery(this, arg);
  }

  public MdmQuery getMdmQuery()
  {
    return (MdmQuery) m_MdmQuery.getBaseMetadataObject();
  }

  public String getMdmQueryID()
  {
    return m_MdmQuery.getIdentifier().toString();
  }

  public String getName()
  {
    return m_MdmQuery.getIdentifier().toString();
  }

  /**
   * Rebuilds the list on each call from the query's current columns, so its order follows the
   * MdmQuery. Entries cached for columns no longer listed stay cached but are not returned.
   */
  public synchronized List<ColumnExpression> getColumnExpressions()
  {
    List queryColumns = getMdmQuery().getQueryColumns();
    List columnExpressions = new ArrayList();
    for (MdmQueryColumn queryColumn : (List<MdmQueryColumn>) queryColumns)
    {
      columnExpressions.add(getColumnExpression(queryColumn));
    }
    return columnExpressions;
  }

  public ColumnExpression getColumnExpression(String columnName)
  {
    // An unknown name gives null instead of creating an expression.
    MdmQueryColumn queryColumn = getMdmQuery().getQueryColumn(columnName);
    if (null == queryColumn)
    {

      return null;
    }
    return getColumnExpression(queryColumn);
  }

  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (!(obj instanceof BaseQuery))
    {
      return false;
    }
    BaseQuery other = (BaseQuery) obj;

    // Reference comparison: two queries that wrap distinct but alike MdmQuery objects are not
    // equal.
    return getMdmQuery() == other.getMdmQuery();
  }
}
