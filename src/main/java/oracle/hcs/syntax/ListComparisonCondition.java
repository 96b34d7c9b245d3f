/*
 * Models a comparison of one operand against a parenthesised list of expressions under an ALL,
 * SOME or ANY qualifier. When printed, the pairs = ANY and != ALL appear as IN and NOT IN. The
 * constructors check the qualifier and copy the list into a private array. Validation and the
 * completeness check extend the superclass handling of the operand with the list elements.
 */
package oracle.hcs.syntax;

import java.util.List;

public final class ListComparisonCondition extends ComparisonCondition {

    /**
     * List qualifier Admitted for given values
     * 
     */
    public static final String ALL = "ALL";
    public static final String SOME = "SOME";
    public static final String ANY = "ANY";
    
    /**
     * Private copy of the list. The constructors fill it from a clone or a fresh array, and
     * getList hands out clones, so no outside reference can change it.
     */
    private TypedExpression[] m_List;
    private String m_Qualifier;
    
    /**
     * Accepted values for the qualifier, checked by validateEnum in both list-taking constructors.
     */
    private static final String[] ALL_QUALIFIERS = {ALL, SOME, ANY};
    
    private TypedExpression[] getListInternal()
    {
        return m_List;
    }

    /** {@inheritDoc} */
	@Override
	void toSyntax(SyntaxPrintingContext printingContext) {
		// Only the two shorthand pairs collapse to IN or NOT IN; every other operator and
		// qualifier pair is printed literally before the list.
		printingContext.print(getLhsArgument());
		
        // "= ANY" is printed as IN, "!= ALL" as NOT IN
        if (getOperator() == "="  && getQualifier() == ANY)
            printingContext.append(" IN");
        else if (getOperator() == "!=" && getQualifier() == ALL)
            printingContext.append(" NOT IN");
        else {
            printingContext.append(getOperator());
            printingContext.append(" ");
            printingContext.append(getQualifier());
        }

        printingContext.append(" (");

        // The separator goes before every element except the first, so a one-element list prints
        // as (a) and two elements as (a, b).
        for (int i=0; i<getListInternal().length;i++) {
            if (0 != i) {
                printingContext.append(", ");
            }
            printingContext.print(getListInternal()[i]);
        }

        printingContext.append(")");
	}

	/**
	 * Performs validation on the components of this list comparison condition.
	 * 
	 * @param context information about the resolution process
	 */
	@Override
	public SyntaxObject validate(ValidationContext context) {
		context.push(this);
		// The operand and operator are validated through the superclass while this condition is on
		// the context stack; the list elements are validated only after the pop.
		super.validate(context);
		context.pop();
		
		context.validateComponents(this, getListInternal());

		return this;
	}
	
    @Override
    protected boolean checkIfDefinitionIsComplete() {
        return super.checkIfDefinitionIsComplete() && areComponentsComplete(getListInternal());
    }

    public ListComparisonCondition(TypedExpression p_OperandArg, String p_sOper, String p_sQualifier, TypedExpression[] p_List) {
        super (p_OperandArg, p_sOper);

        validateValues(p_List, 1);
        m_Qualifier = validateEnum(p_sQualifier, ALL_QUALIFIERS);
        // Cloned so that later writes to the caller's array do not reach this condition.
        m_List = (TypedExpression[]) p_List.clone();
        initialize();
    }

    public ListComparisonCondition(TypedExpression p_OperandArg, String p_sOper, String p_sQualifier, List<TypedExpression> p_List) {
        super (p_OperandArg, p_sOper);

        validateValues(p_List, 1);
        m_Qualifier = validateEnum(p_sQualifier, ALL_QUALIFIERS);
        // The List form copies into a fresh array of matching size, which gives the same ownership
        // as the array constructor.
        m_List = new TypedExpression[p_List.size()];
        p_List.toArray(m_List);

        initialize();
    }

    public ListComparisonCondition(TypedExpression p_OperandArg, String p_sOper, TypedExpression[] p_List) {
        // Derives the qualifier from the operator. "!=" gets ALL, which prints as NOT IN; any
        // other accepted operator gets ANY, so "=" prints as IN.
        this(p_OperandArg, p_sOper, ("!=" == validateEnum(p_sOper, ALL_OPERATORS, DEFAULT_ALL_OPERATORS) ? ALL : ANY), p_List);
    }

    public ListComparisonCondition(TypedExpression p_OperandArg, TypedExpression[] p_List) {
        // Shortest form: it always means operand IN (list).
        this(p_OperandArg, "=", ANY, p_List);
    }

    /** {@inheritDoc} */
    public Object visit(SyntaxObjectVisitor visitor, Object arg) {
        return visitor.visitListComparisonCondition(this, arg);
    }

    /**
     * Return the list for the ListComparisonCondition
     * 
     * @return the list for the ListComparisonCondition
     */
    public TypedExpression[] getList()
    {
        // Returns a copy, so edits to it leave the condition unchanged.
        return (TypedExpression[]) m_List.clone();
    }

    /**
     * Return the list qualifier for the ListComparisonCondition
     * 
     * @return the list qualifier for the ListComparisonCondition
     */
    public String getQualifier()
    {
        return m_Qualifier;
    }

}
