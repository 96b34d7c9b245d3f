package oracle.hcs.syntax;

import java.util.List;

/**
 * An OLAP function call, printed as name(args) with an optional " OVER " hierarchy clause.
 * validate replaces both argument arrays with the validated arrays it gets back.
 */
public final class OLAPFunctionExpression extends TypedExpression
 {
    private String m_FunctionName; // The name of the function
    private FunctionDescriptor m_FunctionDescriptor;
    private FunctionArgument[] m_Arguments; //The arguments of the function
    private FunctionArgument[] m_HierarchyArguments; //The arguments of the hierarchy clause

    /**
     * A private accessor for the arguments.
     */
    private FunctionArgument[] getArgumentsInternal()
    {
        return m_Arguments;
    }

    private FunctionArgument[] getHierarchyClauseArgumentsInternal()
    {
        return m_HierarchyArguments;
    }

    /**
     * Before metadata 1.2, drops the DIMENSION, HIERARCHY, OPTIMIZE, YES, NO and FORCE keywords
     * and keeps the rest in order. The test is identity against the KeywordCatalog constants, so
     * an equal but separate keyword object is kept. Example: [DIMENSION, x, OVER] becomes [x,
     * OVER]. From 1.2 on, or when no keyword is present, the same array instance is returned.
     */
    private FunctionArgument[] stripOLAPFunctionKeywords(FunctionArgument[] arguments,
                                                         SyntaxPrintingContext context)
    {
        /*
         * Keyword arguments "DIMENSION", "HIERARCHY", "OPTIMIZE", "YES", "NO" and "FORCE" are stripped for metadata
         * versions prior to 1.2.
         */
        if (context.isMetadataXMLVersionSameOrLaterThan("1.2"))
        {
            return arguments;
        }

        // The first pass only counts the survivors, so the result array can be sized exactly.
        int count = 0;
        for (int j = 0; j < arguments.length; j++)
        {
            if (KeywordCatalog.DIMENSION == arguments[j]
                || KeywordCatalog.HIERARCHY == arguments[j] 
                || KeywordCatalog.OPTIMIZE == arguments[j] || KeywordCatalog.YES == arguments[j]
                || KeywordCatalog.NO == arguments[j] || KeywordCatalog.FORCE == arguments[j])
            {
                continue;
            }
            count++;
        }

        // Nothing was stripped, so no new array is allocated.
        if (arguments.length == count)
        {
            return arguments;
        }
        else
        {
            FunctionArgument[] strippedArguments = new FunctionArgument[count];
            int index = 0;

            for (int k = 0; k < arguments.length; k++)
            {
                if (KeywordCatalog.DIMENSION == arguments[k]
                    || KeywordCatalog.HIERARCHY == arguments[k] 
                    || KeywordCatalog.OPTIMIZE == arguments[k] || KeywordCatalog.YES == arguments[k]
                    || KeywordCatalog.NO == arguments[k] || KeywordCatalog.FORCE == arguments[k])
                {
                    continue;
                }

                strippedArguments[index++] = arguments[k];
            }
            return strippedArguments;
        }
    }

    @Override
    void toSyntax(SyntaxPrintingContext context)
     {
        context.append(getFunctionName());
        boolean hasHierarchyClause = hasHierarchyClause();
        FunctionArgument[] arguments = stripOLAPFunctionKeywords(getArgumentsInternal(), context);
        FunctionArgument[] printedArguments = arguments;

        // OVER is matched with equals rather than by identity, so any equal KeywordArgument
        // counts.
        KeywordArgument over = new KeywordArgument("OVER");
        /* A trailing "OVER" after a single argument is not printed.*/
        if (arguments.length == 2 && arguments[1].equals(over))
        {
            printedArguments = new FunctionArgument[1];
            printedArguments[0] = arguments[0];
        }
        /* Functions that take no arguments will have a single "OVER".*/
        if (arguments.length == 1 && arguments[0].equals(over))
        {
            printedArguments = new FunctionArgument[0];
        }
        Expression.printExpressions(printedArguments, context, hasHierarchyClause);

        if (hasHierarchyClause)
        {
            // The hierarchy arguments follow the same version rule as the main arguments.
            arguments = stripOLAPFunctionKeywords(getHierarchyClauseArgumentsInternal(), context);

            // From 1.2 on the keywords survive stripping. A clause that already starts with
            // DIMENSION or HIERARCHY follows OVER directly, without an extra "HIERARCHY ". Before
            // 1.2, "HIERARCHY " is always printed.
            boolean printHierarchyKeyword = true;
            if (context.isMetadataXMLVersionSameOrLaterThan("1.2") && arguments.length > 0
                && (KeywordCatalog.DIMENSION == arguments[0] || KeywordCatalog.HIERARCHY == arguments[0]))
            {
                printHierarchyKeyword = false;
            }

            // A clause exists whenever the hierarchy array is non-null, even if it is empty.
            context.append(" OVER ");
            if (printHierarchyKeyword)
            {
                context.append("HIERARCHY ");
            }
            Expression.printExpressions(arguments, context);
        }
    }

    @Override
    public SyntaxObject validate(ValidationContext context)
    {
        // The output arrays are sized like the inputs and filled by getValidFunctionDescriptor.
        // hierarchyArguments stays null when there is no clause, so hasHierarchyClause gives the
        // same answer after validation.
        context.push(this);
        FunctionArgument[] arguments = new FunctionArgument[getArgumentsInternal().length];
        FunctionArgument[] hierarchyArguments = null;
        if (null != getHierarchyClauseArgumentsInternal())
        {
            hierarchyArguments = new FunctionArgument[getHierarchyClauseArgumentsInternal().length];
        }

        m_FunctionDescriptor = FunctionDescriptorCatalog.getValidFunctionDescriptor(getFunctionName(),
            getArgumentsInternal(), arguments, getHierarchyClauseArgumentsInternal(), hierarchyArguments,
            12, "UnknownOLAPFunction", context);
        m_Arguments = arguments;
        m_HierarchyArguments = hierarchyArguments;

        context.pop();
        // The data type is read from the context after the pop.
        setDataType(context.getCurrentDataType());
        return this;
    }

    protected boolean checkIfDefinitionIsComplete()
    {
        boolean areComponentsComplete = areComponentsComplete(getArgumentsInternal());

        // Hierarchy arguments are checked only when the clause exists.
        if (null != getHierarchyClauseArgumentsInternal())
        {
            areComponentsComplete &= areComponentsComplete(getHierarchyClauseArgumentsInternal());
        }

        return areComponentsComplete;
    }

    public Object visit(SyntaxObjectVisitor visitor, Object o)
    {
        return visitor.visitOLAPFunctionExpression(this, o);
    }

    /**
     * Construct a new OLAPFuntionExpresion. Note that the construction of this object requires an array of
     * FunctionArguments. Accordingly, the arguments will be printed in this form separated by commas, such as
     * arg1,arg2,arg3. If optional hierarchy arguments are included, they are printed after the arguments following
     * " OVER ". Note that the order in which we print out the arguments is the order in which they are passed.
     * 
     * @param functionName
     * @param arguments
     * @param hierarchyArguments
     */
    public OLAPFunctionExpression(String functionName, FunctionArgument[] arguments,
                                  FunctionArgument[] hierarchyArguments)
    {
        // A null hierarchyArguments means no clause. An empty array still counts as a clause and
        // prints " OVER HIERARCHY ".
        validateValue(functionName);

        m_FunctionName = functionName;
        m_Arguments = getFunctionArgumentArrayClone(arguments);
        if (null == hierarchyArguments)
        {
            m_HierarchyArguments = null;
        }
        else
        {
            m_HierarchyArguments = getFunctionArgumentArrayClone(hierarchyArguments);
        }
        this.initialize();
    }

    public OLAPFunctionExpression(String functionName, List<FunctionArgument> arguments,
                                  List<FunctionArgument> hierarchyArguments)
    {
        validateValue(functionName);

        m_FunctionName = functionName;
        m_Arguments = getFunctionArgumentArrayClone(arguments);
        if (null == hierarchyArguments)
        {
            m_HierarchyArguments = null;
        }
        else
        {
            m_HierarchyArguments = getFunctionArgumentArrayClone(hierarchyArguments);
        }
        this.initialize();
    }

    /**
     * Wrapper to create OLAP function arguments from an array
     * 
     * @param functionName
     * @param arguments
     */
    public OLAPFunctionExpression(String functionName, FunctionArgument[] arguments)
    {
        this(functionName, arguments, null);
    }

    /**
     * Wrapper OLAP function creation class for single-arg functions
     * 
     * @param functionName
     * @param arg
     */
    public OLAPFunctionExpression(String functionName, FunctionArgument arg)
    {
        this(functionName, new FunctionArgument[] { arg });
    }

    /**
     * Wrapper OLAP function creation class for 2-arg functions
     * 
     * @param functionName
     * @param arg1
     * @param arg2
     */
    public OLAPFunctionExpression(String functionName, FunctionArgument arg1, FunctionArgument arg2)
    {
        this(functionName, new FunctionArgument[] { arg1, arg2 });
    }

    /**
     * Wrapper OLAP function creation class for 3-arg functions
     * 
     * @param functionName
     * @param arg1
     * @param arg2
     * @param arg3
     */
    public OLAPFunctionExpression(String functionName, FunctionArgument arg1, FunctionArgument arg2,
                                  FunctionArgument arg3)
    {
        this(functionName, new FunctionArgument[] { arg1, arg2, arg3 });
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
    public OLAPFunctionExpression(String functionName, FunctionArgument arg1, FunctionArgument arg2,
                                  FunctionArgument arg3, FunctionArgument arg4)
    {
        this(functionName, new FunctionArgument[] { arg1, arg2, arg3, arg4 });
    }

    /**
     * Returns the array of arguments that the OLAP function will use.
     * 
     * @return the array of arguments
     */
    public FunctionArgument[] getArguments()
    {
        // Copies the array; the argument objects themselves are shared.
        return (FunctionArgument[])getArgumentsInternal().clone();
    }

    /**
     * Returns whether the OLAP function has a hierarchy clause or not.
     * 
     * @return true, if the function has hierarchy clause arguments
     */
    public boolean hasHierarchyClause()
    {
        // Null, not an empty array, marks a missing clause.
        return m_HierarchyArguments != null;
    }

    /**
     * Returns a copy of the hierarchy clause arguments.
     */
    public FunctionArgument[] getHierarchyClauseArguments()
    {
        return (FunctionArgument[])getHierarchyClauseArgumentsInternal().clone();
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

    public boolean isCompositeObject()
    {
        return true;
    }
}
