/*
 * Represents an interval literal: a quoted value, a leading period with optional precisions and an
 * optional trailing period. The main constructor checks the periods against ALL_PERIODS and picks
 * a year-month or day-second data type from the leading period. It stores a fractional-seconds
 * precision only for SECOND, and the shorter constructors fill in the defaults. toSyntax prints
 * precisions only where they differ from those defaults.
 */
package oracle.hcs.syntax;

public final class IntervalLiteralExpression extends RowExpression
{
	public static final String DAY = "DAY"; 
	public static final String HOUR = "HOUR"; 
	public static final String MINUTE = "MINUTE"; 
	public static final String SECOND = "SECOND"; 
    public static final String YEAR = "YEAR"; 
    public static final String MONTH = "MONTH";
    
    public static final int DEFAULT_LEADING_PRECISION = 2;
    public static final int DEFAULT_FRACTIONAL_SECONDS_PRECISION = 6;

    
	@Override
	void toSyntax(SyntaxPrintingContext syntaxPrintingContext)
	{
		syntaxPrintingContext.append("INTERVAL '");
		syntaxPrintingContext.append(getValue());
		syntaxPrintingContext.append("' ");
		syntaxPrintingContext.append(getLeadingPeriod());
        // Parentheses appear when either leading value differs from its default, and the leading
        // precision is then always printed inside them. For example, leading DAY with precision 3
        // prints DAY(3), and leading SECOND with precisions 2 and 4 prints SECOND(2, 4).
        if(DEFAULT_LEADING_PRECISION != getLeadingPrecision() || DEFAULT_FRACTIONAL_SECONDS_PRECISION != getLeadingFractionalSecondsPrecision() )
        {
            syntaxPrintingContext.append("(");
            syntaxPrintingContext.append(getLeadingPrecision());

            if(DEFAULT_FRACTIONAL_SECONDS_PRECISION != getLeadingFractionalSecondsPrecision() )
            {
              syntaxPrintingContext.append(", ");
              syntaxPrintingContext.append(getLeadingFractionalSecondsPrecision());
            }
            syntaxPrintingContext.append(")");
        }

		if ( null != getTrailingPeriod() )
		{
			syntaxPrintingContext.append(" TO ");
			syntaxPrintingContext.append(getTrailingPeriod());
            // The trailing precision is printed only when it is not 6, after a space, for example
            // TO SECOND (3).
            if ( DEFAULT_FRACTIONAL_SECONDS_PRECISION != getTrailingFractionalSecondsPrecision() )
            {
				syntaxPrintingContext.append(" (");
                syntaxPrintingContext.append(getTrailingFractionalSecondsPrecision());
				syntaxPrintingContext.append(")");
            }
        }
    } // toSyntax()
	
    public IntervalLiteralExpression(
        String value,
        String leadingOperator,
        int leadingPrecision,
        int leadingFractionalSecondsPrecision,
        String trailingOperator,
        int trailingFractionalSecondsPrecision
        )
    {
        // validate parameters
        int nextAllowedPeriod = ALL_PERIODS.length;

        int period1Index = validateEnum(
		                        leadingOperator,
                                ALL_PERIODS,
                                0,
                                nextAllowedPeriod
                                );

        m_LeadingPeriod = ALL_PERIODS[period1Index];

    	// Indices 0 and 1 are YEAR and MONTH. A leading YEAR or MONTH therefore gives YM_INTERVAL
    	// and caps the trailing search at 2, the index of DAY. DAY through SECOND give DS_INTERVAL
    	// with no cap.
    	if(period1Index <2)
    	{
      	  setDataType(DataType.YM_INTERVAL);
      	  nextAllowedPeriod = 2;
    	}
    	else
    	{
      	  setDataType(DataType.DS_INTERVAL);
    	}

    	// The trailing search starts at the leading index, keeping the trailing period at or after
    	// the leading one. For example, a leading HOUR searches between 3 and 6.
    	if ( null != trailingOperator )
    	{
    	  // check if duplicate trailingOperator
			int period2Index = validateEnum(
			                    	trailingOperator,
                                	ALL_PERIODS, period1Index,
                                	nextAllowedPeriod
                                	);

	 		m_TrailingPeriod = ALL_PERIODS[period2Index];
		}

        // Validate parameters
		validateValue(value);
        m_Value = value;

    	validateInteger(period1Index, 0, 9);
    	m_LeadingPrecision = leadingPrecision;

    	// The reference comparison holds because m_LeadingPeriod is an element taken from
    	// ALL_PERIODS, which contains the SECOND constant itself. For any other period the field
    	// keeps its default of 6 and the argument is ignored.
    	if ( SECOND == m_LeadingPeriod )
        {
    	  // validate parameters
          validateInteger( leadingFractionalSecondsPrecision, 1, 9);
          m_LeadingFractionalSecondsPrecision = leadingFractionalSecondsPrecision;
        }
     
    	// m_TrailingPeriod is null when no trailing operator was given, so this branch is skipped
    	// and the default stays.
    	if ( SECOND == m_TrailingPeriod )
        {
    	  // validate parameters
          validateInteger( trailingFractionalSecondsPrecision, 1, 9);
          m_TrailingFractionalSecondsPrecision= trailingFractionalSecondsPrecision;
        }
    }    
        
    /**
     * Defaults both fractional-seconds precisions to 6.
     */
    public IntervalLiteralExpression(
        String value,
        String leadingOperator,
        int leadingPrecision,
        String trailingOperator
        )
    {
      this (
          value,
          leadingOperator,
          leadingPrecision,
          DEFAULT_FRACTIONAL_SECONDS_PRECISION,
          trailingOperator,
          DEFAULT_FRACTIONAL_SECONDS_PRECISION
          );
    }


    /**
     * Also defaults the leading precision to 2, so toSyntax prints no precision parentheses for
     * such a literal.
     */
    public IntervalLiteralExpression(
        String value,
        String leadingOperator,
        String trailingOperator    
        )
    {
      this (
          value,
          leadingOperator,
          DEFAULT_LEADING_PRECISION,
          DEFAULT_FRACTIONAL_SECONDS_PRECISION,
          trailingOperator,
          DEFAULT_FRACTIONAL_SECONDS_PRECISION
          );
    }

    // Overrides SyntaxObject.visit()
    public Object visit(SyntaxObjectVisitor syntaxObjectVisitor, Object data)
    {
        return syntaxObjectVisitor.visitIntervalLiteralExpression(this, data);
    }

    public String getLeadingPeriod()
    {
        return m_LeadingPeriod;
    } // getLeadingPeriod()

    public String getTrailingPeriod()
    {
        return m_TrailingPeriod;
    } // getTrailingPeriod()

    public String getValue()
    {
        return m_Value;
    } // getValue()

    public int getLeadingPrecision()
    {
        return m_LeadingPrecision;
    }
    
    public int getLeadingFractionalSecondsPrecision()
    {
        return m_LeadingFractionalSecondsPrecision;
    }

    public int getTrailingFractionalSecondsPrecision()
    {
        return m_TrailingFractionalSecondsPrecision;
    }    
    
    
    
    /**
     * Order matters: indices 0 and 1 are the year-month periods and 2 to 5 the day-second ones.
     * The constructor relies on this ascending order for its year-month cap and its
     * leading-before-trailing bounds.
     */
    static final String[] ALL_PERIODS =
        new String[]
                   {
                        YEAR,
                        MONTH,
                        DAY,
                        HOUR,
                        MINUTE,
                        SECOND,
                   };

    private String m_LeadingPeriod;
    private String m_TrailingPeriod;
    private String m_Value;
    private int m_LeadingPrecision;
    private int m_LeadingFractionalSecondsPrecision = DEFAULT_FRACTIONAL_SECONDS_PRECISION;
    private int m_TrailingFractionalSecondsPrecision = DEFAULT_FRACTIONAL_SECONDS_PRECISION;
} // class IntervalLiteralExpression
