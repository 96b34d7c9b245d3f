package oracle.hcs.syntax;

/**
 * Base class of the conditions that compare an expression with one value or a list of values.
 */
public abstract class ComparisonCondition extends Condition
{
  /**
   * Positions pair with DEFAULT_ALL_OPERATORS: each entry there is the alternative spelling of the
   * operator at the same index, so both arrays must change together.
   */
  static final String[] ALL_OPERATORS = { "=", "!=", "<", "<=", ">", ">=" };
  /** Alternative spellings, position by position, of {@link #ALL_OPERATORS}. */
  static final String[] DEFAULT_ALL_OPERATORS = { "=", "<>", "<", "<=", ">", ">=" };

  private TypedExpression m_LhsArgument;
  private String m_Operator;

  ComparisonCondition(TypedExpression lhsArgument, String operator)
  {
    // The left-hand argument is checked before the operator and before anything is stored.
    validateValue(lhsArgument);
    m_Operator = validateEnum(operator, ALL_OPERATORS, DEFAULT_ALL_OPERATORS);
    m_LhsArgument = lhsArgument;
  }

  public TypedExpression getLhsArgument()
  {
    return m_LhsArgument;
  }

  public String getOperator()
  {
    return m_Operator;
  }

  public SyntaxObject validate(ValidationContext context)
  {
    // The field takes whatever validateExp returns, which may be a different expression object.
    m_LhsArgument = context.validateExp(m_LhsArgument);
    return this;
  }

  protected boolean checkIfDefinitionIsComplete()
  {
    return m_LhsArgument.isDefinitionComplete();
  }

  public Object visit(SyntaxObjectVisitor visitor, Object arg)
  {
    return visitor.visitComparisonCondition(this, arg);
  }
}
