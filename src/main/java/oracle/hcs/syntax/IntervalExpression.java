/*
 * Models the difference of two expressions taken as a day-to-second or year-to-month interval,
 * with optional integer precisions. It prints as "(left - right) DAY (p) TO SECOND (q)" or "(left
 * - right) YEAR (p) TO MONTH". Both constructors go through localInitialize, which checks the
 * operator against ALL_OPERATORS, sets the data type and checks each precision, and only then call
 * initialize(). The second constructor accepts an existing binary "-" expression and splits it
 * into its two operands. validate() and checkIfDefinitionIsComplete() walk the two operands and
 * whichever precisions are present.
 */
package oracle.hcs.syntax;

public final class IntervalExpression extends RowExpression
{
    public static final String DAY_TO_SECOND = "DAY_TO_SECOND";
  public static final String YEAR_TO_MONTH = "YEAR_TO_MONTH";
    
  /**
   * A null precision prints nothing, so only the surrounding keywords remain; a number expression
   * 3 prints as (3).
   */
  public void printPrecision( TypedExpression precision, SyntaxPrintingContext syntaxPrintingContext )
  {
    if(null == precision) {
      return;
    }
    syntaxPrintingContext.append("(");
    syntaxPrintingContext.print(precision);
    syntaxPrintingContext.append(")");
  }

    @Override
    void toSyntax(SyntaxPrintingContext syntaxPrintingContext)
    {
      syntaxPrintingContext.append("(");
      syntaxPrintingContext.print( getLeftExpression() );
      syntaxPrintingContext.append (" - ");
      syntaxPrintingContext.print( getRightExpression() );
      syntaxPrintingContext.append(")");
      
      // Any operator other than DAY_TO_SECOND takes the year-to-month branch, which prints only
      // the first precision. For example, DAY_TO_SECOND with precisions 3 and 6 prints (a - b) DAY
      // (3) TO SECOND (6).
      if ( DAY_TO_SECOND == getOperator() )
      {
        syntaxPrintingContext.append (" DAY ");
        printPrecision( getFirstPrecisionExpression(), syntaxPrintingContext );
        syntaxPrintingContext.append (" TO SECOND ");
        printPrecision( getSecondPrecisionExpression(), syntaxPrintingContext );
      }
      else
      {
        syntaxPrintingContext.append (" YEAR ");
        printPrecision( getFirstPrecisionExpression(), syntaxPrintingContext );
        syntaxPrintingContext.append (" TO MONTH ");
      }            
    }
    

    public SyntaxObject validate(ValidationContext validationContext)
    {
        // Operands are replaced with what the context returns while this object is pushed. Null
        // precisions are skipped because they are optional.
        validationContext.push(this);

        m_LeftExpression = (TypedExpression)validationContext.validate(m_LeftExpression);
        m_RightExpression = (TypedExpression)validationContext.validate(m_RightExpression);

        if ( null != m_FirstPrecisionExpression )
        {
            m_FirstPrecisionExpression = (TypedExpression)validationContext.validate(m_FirstPrecisionExpression);
        }

        if ( null != m_SecondPrecisionExpression )
        {
            m_SecondPrecisionExpression = (TypedExpression)validationContext.validate(m_SecondPrecisionExpression);
        }
        
        validationContext.pop(); 
        return this;
    } // validate()

    protected boolean checkIfDefinitionIsComplete()
    {
        // Uses the non-short-circuit & so both operands are queried even when the left one is
        // incomplete. Absent precisions do not count against completeness.
        boolean fDefinitionComplete = getLeftExpression().isDefinitionComplete() & getRightExpression().isDefinitionComplete();

        if ( null != getFirstPrecisionExpression() )
            fDefinitionComplete &= getFirstPrecisionExpression().isDefinitionComplete();

        if ( null != getSecondPrecisionExpression() )
            fDefinitionComplete &= getSecondPrecisionExpression().isDefinitionComplete();
        
        return fDefinitionComplete;
    }
    
    public TypedExpression getLeftExpression()
    {
        return m_LeftExpression;
    } // getLeftExpression()

    public TypedExpression getRightExpression()
    {
        return m_RightExpression;
    } // getRightExpression()

    private void localInitialize(
        TypedExpression leftExpression,
        TypedExpression rightExpression,
        String operator,
        TypedExpression firstPrecisionExpression,
        TypedExpression secondPrecisionExpression
        )
    {
        // validateEnum runs ahead of the operand checks. The data type then follows from the
        // stored operator: DS_INTERVAL for DAY_TO_SECOND and YM_INTERVAL for anything else.
        m_Operator = validateEnum(operator, ALL_OPERATORS);

        // Validate parameters
        validateValue(leftExpression);
        validateValue(rightExpression);

        if(m_Operator == IntervalExpression.DAY_TO_SECOND)
        {
      setDataType(DataType.DS_INTERVAL);
        } else {
      setDataType(DataType.YM_INTERVAL);
        }

        // Set the class members
        m_LeftExpression = leftExpression;
        m_RightExpression = rightExpression;
        
        // Each precision is stored before it is checked. A precision that is not a
        // NumberExpression raises SyntaxException carrying the expected and actual class names,
        // and null means no precision.
        m_FirstPrecisionExpression = firstPrecisionExpression;
        
        if ( null != firstPrecisionExpression )
        {
            if ( false == (firstPrecisionExpression instanceof NumberExpression ) )
                throw new SyntaxException(
                    "SyntaxTypeMismatch",
                    NumberExpression.class.getName(),
                    firstPrecisionExpression.getClass().getName());
            
            // the precision must be an integer
            firstPrecisionExpression.validateType(2);
        }

        m_SecondPrecisionExpression = secondPrecisionExpression;

        if ( null != secondPrecisionExpression )
        {
            if ( false == (secondPrecisionExpression instanceof NumberExpression ) )
                throw new SyntaxException(
                    "SyntaxTypeMismatch",
                    NumberExpression.class.getName(),
                    secondPrecisionExpression.getClass().getName());

            // the precision must be an integer
            secondPrecisionExpression.validateType(2);
        }
    }
    
    /**
     * Takes the two operands directly. All checks live in localInitialize, and initialize() runs
     * only after they have passed.
     */
    public IntervalExpression(
        TypedExpression leftExpression,
        TypedExpression rightExpression,
        String operator,
        TypedExpression firstPrecisionExpression,
        TypedExpression secondPrecisionExpression
        )
    {
        localInitialize(
            leftExpression,
            rightExpression,
            operator,
            firstPrecisionExpression,
            secondPrecisionExpression
            );

        // Setup done
        initialize();
    } // IntervalExpression(leftOp, ..)
    
    public IntervalExpression(
        TypedExpression    baseExpression,
        String      operator,
        TypedExpression    firstPrecisionExpression,
        TypedExpression    secondPrecisionExpression
        )
    {
        // validate parameters
        validateValue(baseExpression);
        
        // Accepts only a BinaryOperatorExpression whose operator is the "-" literal, compared by
        // reference, with exactly two arguments. For example, x - y gives left x and right y.
        // Anything else throws InvalidArguments with the class name.
        if (    baseExpression instanceof BinaryOperatorExpression &&
              "-" == ((BinaryOperatorExpression)baseExpression).getOperator() )
        {
            if ( 2 != ((BinaryOperatorExpression)baseExpression).getArguments().length)
                throw new SyntaxException(
                    "InvalidArguments",
                    baseExpression.getClass().getName() );
            
            localInitialize(
                ((BinaryOperatorExpression)baseExpression).getArguments()[0],
                ((BinaryOperatorExpression)baseExpression).getArguments()[1],
                operator,
                firstPrecisionExpression,
                secondPrecisionExpression
                );
        }
        else
        {
            throw new SyntaxException(
                "InvalidArguments",
                baseExpression.getClass().getName() );
        }

        // Setup done
        initialize();
    } // IntervalExpression(baseExpresion, ..)

    // Overrides SyntaxObject.visit()
    public Object visit(SyntaxObjectVisitor syntaxObjectVisitor, Object data)
    {
        // pass control to the visitor
        return syntaxObjectVisitor.visitIntervalExpression(this, data);
    } // visit()

    @Override
    public String getOperator()
    {
        return m_Operator;
    } // getOperator()

    /**
     * Builds a new "-" expression from the stored operands on every call, so callers get a fresh
     * object each time.
     */
    public TypedExpression getBaseExpression()
    {
        return new BinaryOperatorExpression( m_LeftExpression, "-", m_RightExpression );
    }

    public TypedExpression getFirstPrecisionExpression()
    {
        return m_FirstPrecisionExpression;
    }
    
    public TypedExpression getSecondPrecisionExpression()
    {
        return m_SecondPrecisionExpression;
    }
    

    /**
     * The operator values validateEnum is given. toSyntax and localInitialize test only for
     * DAY_TO_SECOND, so the order here does not change the output.
     */
    static final String[] ALL_OPERATORS =
            new String[]
    {
            YEAR_TO_MONTH,
      DAY_TO_SECOND,
    };
    
    private String m_Operator;
    private TypedExpression m_LeftExpression;
    private TypedExpression m_RightExpression;
    private TypedExpression m_FirstPrecisionExpression;
    private TypedExpression m_SecondPrecisionExpression;
    
} // class IntervalExpression
