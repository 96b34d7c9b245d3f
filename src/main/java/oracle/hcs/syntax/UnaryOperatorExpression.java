package oracle.hcs.syntax;

/**
 * <code>UnaryOperatorExpression</code> represents a unary operator expression such as "-a"
 *
 */
public final class UnaryOperatorExpression extends RowExpression
{
  /**
   * The "-" operator.
   */
  public static final String MINUS = "-";

  /**
   * This is the list handed to validateEnum; it holds only MINUS.
   */
  static final String[] ALL_OPERATORS = { MINUS };

  private String m_Operator;

  private TypedExpression m_BaseExpression;
  private void setBaseExpression (TypedExpression base) { m_BaseExpression = base; }

  void toSyntax (SyntaxPrintingContext sb)
  {
    // No space follows the operator. print wraps a lower-level operand, e.g. -(a + b).
    sb.append (getOperator ());
    sb.print (getBaseExpression());
  }


  public SyntaxObject validate (ValidationContext ctx)
  {
    ctx.push (this);
    setBaseExpression (ctx.validateExp (getBaseExpression ()));
    ctx.pop();
    // The type check runs on the validated operand, and the result takes the operand's data type.
    getBaseExpression().validateType (3);
    setDataType (getBaseExpression().getDataType());
    return this;
  }

  protected boolean checkIfDefinitionIsComplete()
  {
  	return getBaseExpression ().isDefinitionComplete ();
  }

  /** Creates a new unary operator expression 
   * @param operator Validated enumeration of the unary operator
   * @param expr The operand.
   */

  public UnaryOperatorExpression (String operator, TypedExpression expr)
  {
    m_Operator = validateEnum (operator, ALL_OPERATORS);
    validateValue (expr);
    setBaseExpression (expr);
  }

  public Object visit (SyntaxObjectVisitor v, Object con)
  {
    return v.visitUnaryOperatorExpression (this, con);
  }
  /**
   * Gets the unary operator of this object.
   * @return the unary operator.
   */
  public String getOperator ()
  {
    return m_Operator;
  }
  /**
   * Gets the expression which is the base of the unary operation.
   * @return the base expression.
   */
  public TypedExpression getBaseExpression () {return m_BaseExpression;}
}
