/*
 * Holds a literal Number typed as DataType.NUMBER. Convenience constructors box primitive values,
 * and a method flips the sign in place while keeping the boxed type. Printing appends the stored
 * value unchanged, and visitors reach the node through visitNumberExpression.
 */
package oracle.hcs.syntax;

/**
 * An expression representing a literal numeric constant in an expression.
 */
public final class NumberExpression extends LiteralExpression implements FunctionArgument {

    private Number m_Value; 

    private void setValue (Number value) {
    	m_Value = value;
    }
    
    /** 
     * {@inheritDoc}  
     */
    @Override
    void toSyntax(SyntaxPrintingContext printingContext) {
    	printingContext.append(getValue());
    }

    /**
     * Negates the current number value.
     */
    public void _negateNumber()
    {
        // Branches on the boxed type so the result keeps that type; for example, an Integer 5
        // becomes Integer -5, not a Long.
        if (getValue() instanceof Integer)
        {
        	final int value = ((Integer)getValue()).intValue();
            // Two's-complement negation wraps around, so Integer.MIN_VALUE stays
            // Integer.MIN_VALUE. The Short, Long and Byte branches behave the same way at their
            // minimum values.
            setValue(new Integer(-value));
        }
        else if (getValue() instanceof Short)
        {
        	final short value = ((Short)getValue()).shortValue();
            setValue(new Short((short)(-value)));
        }
        else if (getValue() instanceof Long)
        {
        	final long value = ((Long)getValue()).longValue();
            setValue(new Long(-value));
        }
        else if (getValue() instanceof Float)
        {
        	final float value = ((Float)getValue()).floatValue();
            setValue(new Float(-value));
        }
        else if (getValue() instanceof Double)
        {
        	final double value = ((Double)getValue()).doubleValue();
            setValue(new Double(-value));
        }
        else if (getValue() instanceof Byte)
        {
        	final byte value = ((Byte)getValue()).byteValue();
            setValue(new Byte((byte)(-value)));
        }
        else
        {
            // Any other Number subclass, such as BigDecimal, ends in a SyntaxException.
            throw new SyntaxException("UnexpectedSyntaxError", "");
        }
    }

	/** 
	 * {@inheritDoc} 
	 */
    public Object visit(SyntaxObjectVisitor visitor, Object arg) {
        return visitor.visitNumberExpression(this, arg);
    }

    public NumberExpression(Number p_Value) {
        super();
        // The value passes through validateValue before it is stored. The data type is NUMBER
        // whatever the boxed type is.
        validateValue(p_Value);
        setValue(p_Value); 
        setDataType(DataType.NUMBER);
    }

    public NumberExpression(int p_Value) {
    	this(new Integer(p_Value));
    }

    public NumberExpression(double p_Value) {
    	this(new Double(p_Value));
    }

    public NumberExpression(float p_Value) {
    	this(new Float(p_Value));
    }

    public NumberExpression(short p_Value) {
    	this(new Short(p_Value));
    }

    public NumberExpression(long p_Value) {
    	this(new Long(p_Value));
    }

    public Number getValue() {
        return m_Value;
    }

}
