/*
 * Base for CASE expressions, holding an optional ELSE expression that validation replaces with its
 * validated form. Subclasses pass each branch result through validateExpression, which folds it
 * into a single common result type and returns the category to carry into the next call.
 */
package oracle.hcs.syntax;

public abstract class CaseExpression
  extends RowExpression
{
  static final int[] CATEGORY_LIST = {
    24, 4, 65, 32, 2 };
  private TypedExpression m_ElseExpression = null;

  CaseExpression(TypedExpression elseExpr)
  {
    m_ElseExpression = elseExpr;
  }

  public SyntaxObject validate(ValidationContext val)
  {
    if (null != m_ElseExpression)
    {
      val.push(this);
      m_ElseExpression = val.validateExp(m_ElseExpression);
      val.pop();
    }
    return this;
  }

  protected boolean checkIfDefinitionIsComplete()
  {
    TypedExpression elseExpr = getElseExpression();
    // With no ELSE branch, that part counts as complete.
    if (elseExpr == null)
    {
      return true;
    }
    return elseExpr.isDefinitionComplete();
  }

  /**
   * Null expressions, expressions of the current type and NULL_TYPE expressions leave everything
   * unchanged. A category of -1 marks the first typed branch: it sets the result type and derives
   * the category from CATEGORY_LIST. Later branches must pass validateType for that category, and
   * the result widens to getLosslessType against the current type.
   */
  int validateExpression(TypedExpression expr, int category)
  {
    if (null == expr)
    {
      return category;
    }
    DataType dt = expr.getDataType();
    if (dt == getDataType())
    {
      return category;
    }
    if (dt == DataType.NULL_TYPE)
    {

      return category;
    }
    if (-1 == category)
    {
      setDataType(dt);
      return dt.getCategory(CATEGORY_LIST, -1);
    }
    dt.validateType(category);
    setDataType(dt.getLosslessType(getDataType()));
    return category;
  }

  public TypedExpression getElseExpression()
  {
    return m_ElseExpression;
  }
}
