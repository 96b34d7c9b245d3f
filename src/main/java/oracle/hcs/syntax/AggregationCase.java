package oracle.hcs.syntax;

import java.util.List;

import oracle.hcs.syntax.metadata.mdm.MdmBaseMeasure;
import oracle.hcs.syntax.parser.ExpParser;

/**
 * Represents a Case to decide one of the aggregation functions.
 */
  

public final class AggregationCase extends SyntaxObject {
    /**
     * name of the Aggregation function  - e.g "SUM"
     */
    private String m_FunctionName;
    
    /**
     * FunctionDescriptor of the Aggregation function  - e.g "SUM"
     */
    private FunctionDescriptor m_FunctionDescriptor;
    
    /**
     * Arguments for the Aggregation function
     */
    private FunctionArgument[] m_Arguments;
    
    /**
     * The Measure applied in the Aggregation case.
     * Either Measure or Expression should be given in AggregationCase
     */
    private BaseMetadataObjectReference m_Measure;
    
    
    /**
     * The switch value expression applied in the Aggregation case.
     * Either Measure or Expression should be given in AggregationCase
     */
    private TypedExpression m_AggregationSwitchValue;

    /**
     * Returns the arguments.
     * @return the arguments
     */
    private FunctionArgument[] getArgumentsInternal() {
        // Never null: constructors turn null arguments into an empty array, and validate replaces
        // it with an array of the same length.
        return m_Arguments;
    }

    private BaseMetadataObjectReference getMeasureReference() {
        return m_Measure;
    }

    /**
     * Constructor
     * 
     * @param functionName
     *            name of the function
     * 
     * @param arguments
     *            function arguments
     * @param measure
     *            measure metadata object
     * @param cloneArguments
     *            clone the arguments
     */
    AggregationCase(String functionName, FunctionArgument[] arguments, 
            MdmBaseMeasure measure, boolean cloneArguments) {
        // Measure constructors set m_AggregationSwitchValue to null, and switch-value constructors
        // set m_Measure to null, so exactly one of the two is set.
        validateValue(functionName);
        validateValue(measure);

        m_FunctionName = functionName;
        m_Measure = new MetadataObjectReference(measure, MdmBaseMeasure.class);
        m_AggregationSwitchValue = null;
        
        // Null arguments become an empty array. cloneArguments selects
        // getFunctionArgumentArrayClone instead of keeping the caller's array.
        if ((null != arguments) && cloneArguments) {
            m_Arguments = getFunctionArgumentArrayClone(arguments);
        } else if (null != arguments) {
            m_Arguments = arguments;
        } else {
            m_Arguments = new FunctionArgument[0];
        }
        initialize();
    }


    /**
    * Constructor
    * 
    * @param parser
    *            the <I>parser</I>
    * @param functionName
    *            name of the function
    * 
    * @param arguments
    *            function arguments
    * @param measure
    *            metadata object reference
    * @param cloneArguments
    *            clone the arguments
    */
    AggregationCase(ExpParser parser, String functionName, FunctionArgument[] arguments, 
                     BaseMetadataObjectReference measure, boolean cloneArguments) {
        validateValue(functionName);
        validateValue(measure);

        m_FunctionName = functionName;
        m_Measure = measure;
        m_AggregationSwitchValue = null;

        if ((null != arguments) && cloneArguments) {
            m_Arguments = getFunctionArgumentArrayClone(arguments);
        } else if (null != arguments) {
            m_Arguments = arguments;
        } else {
            m_Arguments = new FunctionArgument[0];
        }
        initialize();
    }

    /**
    * Constructor
    * 
    * @param functionName
    *            name of the function
    * @param arguments
    *            function arguments
    * @param aggregationSwitchValue
    *            Switch Value 
    * @param cloneArguments
    *            clone the arguments
    */
    AggregationCase(String functionName, FunctionArgument[] arguments, TypedExpression aggregationSwitchValue, boolean cloneArguments){
        validateValue(functionName);
        validateValue(aggregationSwitchValue);

        m_FunctionName = functionName;
        m_AggregationSwitchValue = aggregationSwitchValue;
        m_Measure = null;

        if ((null != arguments) && cloneArguments) {
            m_Arguments = getFunctionArgumentArrayClone(arguments);
        } else if (null != arguments) {
            m_Arguments = arguments;
        } else {
            m_Arguments = new FunctionArgument[0];
        }
        initialize();
    }

    void toSyntax(SyntaxPrintingContext context) {
        // Measure cases always print. Switch-value cases print only for metadata XML version 2.0
        // or later, and print nothing for earlier versions.
        if(null != m_Measure  || ( null != m_AggregationSwitchValue && context.isMetadataXMLVersionSameOrLaterThan("2.0"))) {
            context.append(" WHEN ");
            if( null != getMeasureReference()){
                getMeasureReference().toSyntax(context);
            } else  {
                context.print(getAggregationSwitchValue());
            }
            context.append(" THEN ");
            // Before version 2.0, "NO AGGREGATE" (in any letter case) is written as SUM when the
            // measure's data type matches category 2, and as MAX otherwise, including when no
            // measure is found.
            if (getFunctionName().equalsIgnoreCase("NO AGGREGATE") && (false == context.isMetadataXMLVersionSameOrLaterThan("2.0"))) {
                if ((null != getMeasure())
                        && (getMeasure().getSQLDataType().getDataType().matchesCategory(2))) {
                    context.append("SUM");
                } else {
                    context.append("MAX");
                }
            } else {
                context.append(getFunctionName());
            }
            
            // With no arguments the case ends with the function name and no argument list.
            if (null != getArgumentsInternal() && getArgumentsInternal().length > 0) {
                Expression.printExpressions(getArgumentsInternal(), context);
            }
        }
    }


    public SyntaxObject validate(ValidationContext ctxt) {
        // push and pop bracket the validation of the arguments, the switch value and the measure.
        ctxt.push(this); 

        FunctionArgument[] validatedArgs = null;
        if (null != getArgumentsInternal()) {
            // The new array has the same length as the arguments and is passed to
            // getValidFunctionDescriptor. Afterwards it replaces m_Arguments, so the arguments
            // hold whatever that call left in it.
            validatedArgs = new FunctionArgument[getArgumentsInternal().length];
        }
        m_FunctionDescriptor =
            FunctionDescriptorCatalog.getValidFunctionDescriptor(getFunctionName(),
                                                                 getArgumentsInternal(), 
                                                                 validatedArgs, 
                                                                 null, null, 
                                                                 16,
                                                                 "UnknownSolveFunction", ctxt);
        m_Arguments = validatedArgs;
        
        if( null != getAggregationSwitchValue()){
            // The validated expression replaces the field, so later printing uses the validated
            // form.
            m_AggregationSwitchValue = ctxt.validateExp(getAggregationSwitchValue());
        }

        if (null != m_Measure) {
            // The reference returned by ctxt.validate replaces m_Measure, and getMeasure casts it
            // to MdmBaseMeasure.
            m_Measure = (BaseMetadataObjectReference)ctxt.validate(m_Measure);
        }
        ctxt.pop();
        return this;
    }


    protected boolean checkIfDefinitionIsComplete() {
          // An incomplete measure reference makes the case incomplete. Because m_Arguments is
          // always non-null, the result otherwise depends on the arguments.
          if ((null != getMeasureReference()) && (false == getMeasureReference().isDefinitionComplete())) {
            return false;
        }

        if (null != getArgumentsInternal()) {
            return areComponentsComplete(getArgumentsInternal());
        } else {
            return super.checkIfDefinitionIsComplete();
        }
    }


    public AggregationCase(String functionName, List<FunctionArgument> arguments, MdmBaseMeasure measure) {
        // Passes false because getFunctionArgumentArrayClone already builds a new array from the
        // list.
        this(functionName, getFunctionArgumentArrayClone(arguments), measure, false);
    }

    /**
     * Constructor
     * 
     * @param parser
     *            the <I>parser</I>
     * @param functionName
     *            name of the function
     * 
     * @param arguments
     *            function arguments
     * @param measure
     *            metadata object reference
     */
    public AggregationCase(ExpParser parser, String functionName, List<FunctionArgument> arguments, 
                            BaseMetadataObjectReference measure) {
        this(parser, functionName, getFunctionArgumentArrayClone(arguments), measure, false);
    }

    /**
     * Constructor for a case on a Measure; the arguments are cloned
     * 
     * @param functionName
     *            name of the function
     * @param arguments
     *            function arguments
     * @param measure
     *            measure metadata object
     */
    public AggregationCase(String functionName, FunctionArgument[] arguments, 
                                 MdmBaseMeasure measure){
        this(functionName, arguments, measure, true);
    }
    
    /**
     * Constructor - We can create switch by case with List of arguments
     * @param functionName
     *            name of the function
     * @param arguments
     *            function arguments
     * @param aggregationSwitchValue
     *            Switch Value 
     */
    public AggregationCase(String functionName, List<FunctionArgument> arguments, TypedExpression aggregationSwitchValue){
        this(functionName, getFunctionArgumentArrayClone(arguments), aggregationSwitchValue, false);
    }
    
    /**
     * Constructor - We can create switch by case with an array of arguments, which is cloned
     * @param functionName
     *            name of the function
     * @param arguments
     *            function arguments
     * @param aggregationSwitchValue
     *            Switch Value 
     */
    public AggregationCase(String functionName, FunctionArgument[] arguments, TypedExpression aggregationSwitchValue){
       this(functionName, arguments, aggregationSwitchValue, true);
    }

    /**
     * Returns a clone of arguments.
     * @return a clone of the arguments
     */
    public FunctionArgument[] getArguments() {
        // Returns a copy. The clone cannot hit a null, since the arguments array is always set.
        return getArgumentsInternal().clone();
    }

    public FunctionDescriptor getFunctionDescriptor() {
        // Null until validate has run.
        return m_FunctionDescriptor;
    }
    
    public String getFunctionName() {
        return m_FunctionName;
    }

    public MdmBaseMeasure getMeasure() {
        // Null for switch-value cases, which carry no measure.
        if (null != m_Measure) {
            return (MdmBaseMeasure)m_Measure.getBaseMetadataObject();
        } else {
            return null;
        }
    }

    public String getMeasureID() {
        // Null for switch-value cases, like getMeasure.
        if (null != m_Measure) {
            return m_Measure.getIdentifier().toString();
        } else {
            return (String)null;
        }
    }
    
    public TypedExpression getAggregationSwitchValue(){
        return m_AggregationSwitchValue;
    }

    /**
     * Method of SyntaxObjectVisitor
     * @see oracle.hcs.syntax.SyntaxObject#visit(oracle.hcs.syntax.SyntaxObjectVisitor, Object)
     */
    public Object visit(SyntaxObjectVisitor visitor, Object arg) {
        return visitor.visitAggregationCase(this, arg);
    }
}
