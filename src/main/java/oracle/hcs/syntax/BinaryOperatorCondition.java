/*
 * Joins two or more conditions with one operator, AND or OR, printed between each neighbouring
 * pair; for example, three arguments with AND print "a AND b AND c". The constructors check the
 * operator against ALL_OPERATORS and copy the arguments into a new array owned by this object.
 * getArguments hands back a clone, so callers cannot reorder the internal array.
 */
package oracle.hcs.syntax;

import java.util.List;

public final class BinaryOperatorCondition
  extends Condition
{
  public static final String OP_AND = "AND";
  public static final String OP_OR = "OR";
  static final String[] ALL_OPERATORS = {"AND", "OR"};
  private String m_Operator;
  private Condition[] m_Arguments;

  private Condition[] getArgumentsInternal()
  {
    return m_Arguments;
  }
  
  void toSyntax(SyntaxPrintingContext ctx)
  {
    // The operator goes before every argument except the first, so n arguments give n-1 operators.
    for (int i = 0; i < getArgumentsInternal().length; i++)
    {
      if (0 != i)
      {
        ctx.append(" ");
        ctx.append(getOperator());
        ctx.append(" ");
      }
      ctx.print(getArgumentsInternal()[i]);
    }
  }


  public SyntaxObject validate(ValidationContext val)
  {

    // Validates every argument with this condition as their owner; the array itself is kept as is.
    val.validateComponents(this, getArgumentsInternal());
    return this;
  }

  protected boolean checkIfDefinitionIsComplete()
  {
    return areComponentsComplete(getArgumentsInternal());
  }

  public BinaryOperatorCondition(Condition[] arguments, String operator)
  {
    m_Operator = validateEnum(operator, ALL_OPERATORS);
    validateValues(arguments, 2);
    m_Arguments = arguments.clone();
    initialize();
  }

  public BinaryOperatorCondition(List<Condition> arguments, String operator)
  {
    m_Operator = validateEnum(operator, ALL_OPERATORS);
    validateValues(arguments, 2);
    m_Arguments = new Condition[arguments.size()];
    arguments.toArray(m_Arguments);
    initialize();
  }

  public BinaryOperatorCondition(Condition lhs, String operator, Condition rhs)
  {
    m_Operator = validateEnum(operator, ALL_OPERATORS);
    validateValue(lhs);
    validateValue(rhs);
    // The two-sided form always holds exactly two arguments.
    m_Arguments = new Condition[]{lhs, rhs};
    initialize();
  }

  public Object visit(SyntaxObjectVisitor visitor, Object arg)
  {
    return visitor.visitBinaryOperatorCondition(this, arg);
  }

  public String getOperator()
  {
    return m_Operator;
  }

  public Condition[] getArguments()
  {
    // A copy of the array, so changing it leaves this condition unchanged.
    return getArgumentsInternal().clone();
  }
}
