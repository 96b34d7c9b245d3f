/*
 * Represents "base [NOT] BETWEEN start AND end". The three operands are required, and the negation
 * flag is fixed at construction. For example, base x, start 1, end 10 with the flag set prints "x
 * NOT BETWEEN 1 AND 10". Validation replaces each operand with its validated form, and the
 * condition is complete only when all three operands are complete.
 */
package oracle.hcs.syntax;

public final class BetweenCondition
  extends Condition
{
  private TypedExpression m_BaseExpression;
  private TypedExpression m_StartExpression;
  private TypedExpression m_EndExpression;
  private boolean m_Negated = false;

  void toSyntax(SyntaxPrintingContext ctx)
  {
    ctx.print(getBaseExpression());
    if (isNegated())
    {
      ctx.append(" NOT");
    }
    ctx.append(" BETWEEN ");
    ctx.print(getStartExpression());
    ctx.append(" AND ");
    ctx.print(getEndExpression());
  }

  public SyntaxObject validate(ValidationContext val)
  {
    // The condition stays on the context stack while its three operands are validated, so the pop
    // must come after the last of them.
    val.push(this);
    m_BaseExpression = val.validateExp(m_BaseExpression);
    m_StartExpression = val.validateExp(m_StartExpression);
    m_EndExpression = val.validateExp(m_EndExpression);
    val.pop();
    return this;
  }

  protected boolean checkIfDefinitionIsComplete()
  {
    TypedExpression baseTypedExpression = getBaseExpression();

    // Only the operands are checked; the superclass check is not consulted here.
    return (baseTypedExpression.isDefinitionComplete())
      &&(getStartExpression().isDefinitionComplete())
      &&(getEndExpression().isDefinitionComplete());
  }

  public BetweenCondition(TypedExpression baseExpr, TypedExpression startExpr, TypedExpression endExpr, boolean negated)
  {
    validateValue(baseExpr);
    validateValue(startExpr);
    validateValue(endExpr);
    m_BaseExpression = baseExpr;
    m_StartExpression = startExpr;
    m_EndExpression = endExpr;
    m_Negated = negated;
    initialize();
  }

  /**
   * Defaults to the non-negated form.
   */
  public BetweenCondition(TypedExpression baseExpr, TypedExpression startExpr, TypedExpression endExpr)
  {
    this(baseExpr, startExpr, endExpr, false);
  }

  public Object visit(SyntaxObjectVisitor visitor, Object arg)
  {
    return visitor.visitBetweenCondition(this, arg);
  }

  public TypedExpression getBaseExpression()
  {
    return m_BaseExpression;
  }

  public TypedExpression getStartExpression()
  {
    return m_StartExpression;
  }

  public TypedExpression getEndExpression()
  {
    return m_EndExpression;
  }

  public boolean isNegated()
  {
    return m_Negated;
  }
}
