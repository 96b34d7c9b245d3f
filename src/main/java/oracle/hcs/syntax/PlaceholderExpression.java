package oracle.hcs.syntax;

/**
 * The constructor is private, so MEASURE, TEXT_MEASURE and DATE_MEASURE are the only instances.
 */
public final class PlaceholderExpression extends TypedExpression
 {
    /**
     * Singleton placeholder for a NUMBER measure.
     */
    public static final PlaceholderExpression MEASURE = new PlaceholderExpression(DataType.NUMBER);
    /**
     * Singleton placeholder for a VARCHAR2 measure.
     */
    public static final PlaceholderExpression TEXT_MEASURE = new PlaceholderExpression(DataType.VARCHAR2);
    /**
     * Singleton placeholder for a DATE measure.
     */
    public static final PlaceholderExpression DATE_MEASURE = new PlaceholderExpression(DataType.DATE);

    /**
     * Private constructor. Construct a PlaceholderExpression of the given data type.
     */
    private PlaceholderExpression(DataType datatype)
    {
        setDataType(datatype);
    }

    @Override
    void toSyntax(SyntaxPrintingContext context)
     {
        // Identity against the three singletons picks the keyword printed.
        if (this == MEASURE)
        {
            context.append("MEASURE");
        }
        else if (this == TEXT_MEASURE)
		{
            context.append("TEXT_MEASURE");
        }
        else if (this == DATE_MEASURE)
		{
            context.append("DATE_MEASURE");
	    }
    }

    public Object visit(SyntaxObjectVisitor visitor, Object o)
    {
        return visitor.visitPlaceholderExpression(this, o);
    }
}
