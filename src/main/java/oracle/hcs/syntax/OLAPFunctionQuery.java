package oracle.hcs.syntax;

import java.util.List;

/**
 * A named query built from an OLAP function call, printed as name(args) AS label. Every column
 * accessor here returns null.
 */
public final class OLAPFunctionQuery extends Query
{
    private String m_FunctionName; // The name of the function
    private FunctionDescriptor m_FunctionDescriptor;
    private FunctionArgument[] m_Arguments; // The arguments of the function
    private String m_Name; // The named label of the query

    /**
     * A private accessor for the arguments.
     */
    private FunctionArgument[] getArgumentsInternal()
    {
        return m_Arguments;
    }

    ColumnExpression[] createColumnExpressions()
     {
        return null;
    }

    @Override
    void toSyntax(SyntaxPrintingContext context)
     {
        context.append(getFunctionName());
        // Unlike OLAPFunctionExpression, there is no keyword stripping and no OVER handling.
        Expression.printExpressions(getArgumentsInternal(), context);
        context.append(" AS ");
        context.append(getName());
    }

    @Override
    public SyntaxObject validate(ValidationContext context)
    {
        context.push(this);
        // The output array is sized like the input and filled by getValidFunctionDescriptor. No
        // hierarchy clause exists, so nulls are passed for it.
        FunctionArgument[] arguments = new FunctionArgument[getArgumentsInternal().length];

        m_FunctionDescriptor = FunctionDescriptorCatalog.getValidFunctionDescriptor(getFunctionName(),
            getArgumentsInternal(), arguments, null, null, 256,
            "UnknownQueryFunction", context);
        // The validated arguments replace the originals.
        m_Arguments = arguments;

        context.pop();
        return this;
    }

    protected boolean checkIfDefinitionIsComplete()
    {
        return areComponentsComplete(getArgumentsInternal());
    }

    /**
     * Construct a new OLAPFuntionQuery
     * 
     * @param name
     * @param functionName
     * @param arguments
     */
    public OLAPFunctionQuery(String name, String functionName, FunctionArgument[] arguments)
    {
        // The caller's array is copied so later changes to it do not reach this query.
        this(name, functionName, arguments, true);
    }

    /**
     * Private constructor for OLAPFunctionQuery
     * 
     * @param name
     * @param functionName
     * @param arguments
     * @param cloneArguments - If the passed in argument array should be cloned
     */
    private OLAPFunctionQuery(String name, String functionName, FunctionArgument[] arguments, boolean cloneArguments)
    {
        // Only functionName is validated; the name is stored as given and printed after AS. Pass
        // false only when the array was built for this object and no one else holds it.
        validateValue(functionName);

        m_Name = name;
        m_FunctionName = functionName;
        if (cloneArguments)
        {
            m_Arguments = getFunctionArgumentArrayClone(arguments);
        }
        else
        {
            m_Arguments = arguments;
        }
        this.initialize();
    }

    /**
     * Wrapper to create OLAP function arguments from a list
     * 
     * @param functionName
     * @param arguments
     */
    public OLAPFunctionQuery(String name, String functionName, List<FunctionArgument> arguments)
    {
        // The converted array already belongs to this object, so it is not copied again.
        this(name, functionName, getFunctionArgumentArrayClone(arguments), false);
    }

    /**
     * Wrapper OLAP function creation class for single-arg functions
     * 
     * @param functionName
     * @param arg
     */
    public OLAPFunctionQuery(String name, String functionName, FunctionArgument arg)
    {
        // The array literal is created here, so no copy is needed.
        this(name, functionName, new FunctionArgument[] { arg }, false);
    }

    /**
     * Wrapper OLAP function creation class for 2-arg functions
     * 
     * @param functionName
     * @param arg
     * @param arg2
     */
    public OLAPFunctionQuery(String name, String functionName, FunctionArgument arg, FunctionArgument arg2)
    {
        this(name, functionName, new FunctionArgument[] { arg, arg2 }, false);
    }

    /**
     * Wrapper OLAP function creation class for 3-arg functions
     * 
     * @param functionName
     * @param arg1
     * @param arg2
     * @param arg3
     */
    public OLAPFunctionQuery(String name, String functionName, FunctionArgument arg1, FunctionArgument arg2,
                             FunctionArgument arg3)
    {
        this(name, functionName, new FunctionArgument[] { arg1, arg2, arg3 }, false);
    }

    /**
     * Wrapper OLAP function creation class for 4-arg functions
     * 
     * @param functionName
     * @param arg1
     * @param arg2
     * @param arg3
     * @param arg4
     */
    public OLAPFunctionQuery(String name, String functionName, FunctionArgument arg1, FunctionArgument arg2,
                             FunctionArgument arg3, FunctionArgument arg4)
    {
        this(name, functionName, new FunctionArgument[] { arg1, arg2, arg3, arg4 }, false);
    }

    public Object visit(SyntaxObjectVisitor visitor, Object o)
    {
        return visitor.visitOLAPFunctionQuery(this, o);
    }

    /**
     * Returns the array of arguments that the OLAP function will use.
     * 
     * @return the array of arguments
     */
    public FunctionArgument[] getArguments()
    {
        return (FunctionArgument[])getArgumentsInternal().clone();
    }

    /**
     * Returns the FunctionDescriptor object of an OLAP Function. This is obtained after a successful invocation of the
     * validate method of this function. If the OLAPFunction modeled by this object was not validated, the caller will
     * receive null.
     * 
     * @return the FunctionDescriptor object
     */
    public FunctionDescriptor getFunctionDescriptor()
    {
        // Null until validate has run.
        return m_FunctionDescriptor;
    }

    /**
     * Returns the name of the function.
     * 
     * @return the function name
     */
    public String getFunctionName()
    {
        return m_FunctionName;
    }

    public String getName()
    {
        return m_Name;
    }

    @Override
    public boolean isCompositeObject()
    {
        return true;
    }

    /**
     * Returns null, not an empty list.
     */
    @Override
    public List<ColumnExpression> getColumnExpressions()
    {
        return null;
    }

    @Override
    public ColumnExpression getColumnExpression(String columnName)
    {
        return null;
    }

    
}
