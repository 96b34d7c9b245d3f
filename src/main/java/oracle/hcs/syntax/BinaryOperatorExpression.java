/*
 * Arithmetic or concatenation over two or more typed expressions; three or more operands are
 * accepted only for +, * and ||. The result type is not fixed at construction. validate first
 * validates the operands, then initializeDataType walks them left to right, carrying a category
 * from one pair to the next through a table of allowed combinations. Any combination not in the
 * table throws SyntaxException "BadDatatype" with the type name of the operand that did not fit.
 */
package oracle.hcs.syntax;

public final class BinaryOperatorExpression
  extends RowExpression
{
  public static final String PLUS = "+";
  public static final String MINUS = "-";
  public static final String DIVIDE = "/";
  public static final String TIMES = "*";
  public static final String CONCAT = "||";
  static final String[] ALL_OPERATORS = {"+", "-", "/", "*", "||"};
  static final String[] ALL_MULTI_OPERATORS = {"+", "*", "||"};
  /**
   * Candidate categories passed to DataType.getCategory for operands of operators other than ||;
   * the switch in initializeDataType tests the same codes.
   */
  static final int[] CATEGORY_LIST = {16, 8, 4};
  private String m_Operator;
  private TypedExpression[] m_Arguments = null;

  private TypedExpression[] getArgumentsInternal()
  {
    return m_Arguments;
  }

  /**
   * For ||, every operand must pass validateType(31) and counts as category 65 whatever its type.
   * For the other operators, the category is chosen from CATEGORY_LIST, with 3 passed as the
   * fallback argument.
   */
  private int getArgumentCategory(DataType t)

  {
    if (getOperator() == "||")
    {
      t.validateType(31);
      return 65;
    }
    return t.getCategory(CATEGORY_LIST, 3);
  }

  private void initializeDataType()
  {
    // The first operand seeds both the running type and the category. Category 3 turns the type
    // into NUMBER, and a concatenation whose first operand is null-typed or outside category 65
    // starts as VARCHAR2.
    DataType dt = getArgumentsInternal()[0].getDataType();
    int lCurrentCategory = getArgumentCategory(dt);
    if (3 == lCurrentCategory)
    {
      dt = DataType.NUMBER;
    }
    else if ((65 == lCurrentCategory) && ((dt == DataType.NULL_TYPE) || (!dt.matchesCategory(65))))
    {
      dt = DataType.VARCHAR2;
    }

    for (int i = 1; i < getArgumentsInternal().length; i++)
    {

      DataType ndt = getArgumentsInternal()[i].getDataType();

      int lNewCategory = getArgumentCategory(ndt);
      int lTargetType = -1;
      // Worked trace for "a + b + c": a in category 3 and b in category 16 reach the branch that
      // sets the target to 16 and takes b's type. c in category 3 then matches case 16 under +, so
      // the result keeps b's type.
      switch (lCurrentCategory)
      {
      case 3: 
        if (3 == lNewCategory)
        {
          lTargetType = 3;
        }
        else if ((getOperator() == "+") && ((16 == lNewCategory) || (8 == lNewCategory)))
        {
          lTargetType = 16;
          dt = ndt;
        }
        else if ((getOperator() == "*") && (4 == lNewCategory))
        {
          lTargetType = 4;
          dt = ndt;
        }
        break;
      case 16: 
        if (((getOperator() == "+") || (getOperator() == "-")) && ((3 == lNewCategory) || (4 == lNewCategory)))
        {
          lTargetType = 16;
        }
        else if ((getOperator() == "-") && ((4 == lNewCategory) || (8 == lNewCategory) || (16 == lNewCategory)))
        {
          // Subtracting a category 4, 8 or 16 operand from a category 16 value gives YM_INTERVAL
          // and continues as category 4.
          lTargetType = 4;


          dt = DataType.YM_INTERVAL;
        }
        break;
      case 8: 
        if ((getOperator() == "+") && (4 == lNewCategory))
        {
          lTargetType = 8;
        }
        else if ((getOperator() == "-") && ((3 == lNewCategory) || (4 == lNewCategory) || (8 == lNewCategory) || (16 == lNewCategory)))
        {
          lTargetType = 8;
        }
        break;
      case 4: 
        if (getOperator() == "+")
        {
          if (16 == lNewCategory)
          {
            lTargetType = lNewCategory;
            dt = ndt;
          }
          else if (8 == lNewCategory)
          {
            lTargetType = lNewCategory;
            dt = ndt;
          }
          else if (4 == lNewCategory)
          {


            // Two category-4 operands under + must have compatible types; the running type dt is
            // left unchanged.
            ndt.validateType(dt);
            lTargetType = 4;
          }
        }
        else if (((getOperator() == "*") && (3 == lNewCategory)) || ((getOperator() == "/") && (3 == lNewCategory)))
        {
          lTargetType = 4;
        }
        break;
      case 65: 
        if (getOperator() == "||")
        {
          lTargetType = 65;
        }
        break;
      }
      // Still -1 means no branch accepted the pair, so the error names the offending operand's
      // type.
      if (-1 == lTargetType)
      {
        throw new SyntaxException("BadDatatype", ndt.getName());
      }
      // The category carries into the next iteration, so the result can depend on operand order.
      lCurrentCategory = lTargetType;
    }
    setDataType(dt);
  }

  void toSyntax(SyntaxPrintingContext ctx)
  {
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
    val.validateComponents(this, getArgumentsInternal());
    // Must follow validateComponents, since operand data types are only reliable once the operands
    // are validated.
    initializeDataType();
    return this;
  }

  protected boolean checkIfDefinitionIsComplete()
  {
    return areComponentsComplete((SyntaxObject[]) getArgumentsInternal());
  }

  public BinaryOperatorExpression(String operator, TypedExpression[] operands)
  {
    validateValues(operands, 2);
    // With more than two operands, - and / are rejected; with exactly two, all five operators are
    // allowed.
    if (operands.length > 2)
    {
      m_Operator = validateEnum(operator, ALL_MULTI_OPERATORS);
    }
    else
    {
      m_Operator = validateEnum(operator, ALL_OPERATORS);
    }
    m_Arguments = (TypedExpression[]) operands.clone();
    initialize();
  }

  public BinaryOperatorExpression(TypedExpression lhs, String operator, TypedExpression rhs)
  {
    this(operator, new TypedExpression[]{lhs, rhs});
  }

  public Object visit(SyntaxObjectVisitor visitor, Object arg)
  {
    return visitor.visitBinaryOperatorExpression(this, arg);
  }

  public String getOperator()
  {
    return m_Operator;
  }

  public TypedExpression[] getArguments()
  {
    // A copy, so callers cannot swap operands under the cached result type.
    return (TypedExpression[]) getArgumentsInternal().clone();
  }
}
