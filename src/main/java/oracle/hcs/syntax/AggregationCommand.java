/*
 * Holds one aggregation step of a solve specification: a function with arguments, an optional
 * primary dimension with hierarchies, optional aggregation cases, an optional aggregation switch,
 * a members condition and four flags. The public constructors turn lists or metadata objects into
 * arrays and references and funnel into one of two private constructors, which check inputs and
 * call initialize. Metadata objects are held as references so validate can swap them for what the
 * ValidationContext returns, and getters resolve them back. toSyntax prints the step for the
 * context's metadata version, and isCommandValidForXMLVersion decides whether it can be printed at
 * all.
 */
package oracle.hcs.syntax;

import java.util.List;

import oracle.hcs.syntax.metadata.mdm.MdmBaseAttribute;
import oracle.hcs.syntax.metadata.mdm.MdmHierarchy;
import oracle.hcs.syntax.metadata.mdm.MdmObject;
import oracle.hcs.syntax.metadata.mdm.MdmPrimaryDimension;
import oracle.hcs.syntax.parser.ExpParser;

public final class AggregationCommand extends SolveStepCommand 
implements ConsistentSolveCommand
{
    /**
     * Defaults used by the constructors that take no flag arguments; each flag is stored as given
     * and read back by its getter.
     */
    public static final boolean IGNORE_NULLS_DEFAULT = true;
    
    public static final boolean ALLOW_OVERFLOW_DEFAULT = true;
    
    public static final boolean ALLOW_DIVISION_BY_ZERO_DEFAULT = true;
    
    /**
     * By default the COUNT is not maintained.
     */
    public static final boolean MAINTAIN_COUNT_DEFAULT = false;
    
    /**
     * Reference created with MdmPrimaryDimension as its object type; null when no dimension was
     * given, and then toSyntax prints no dimension or hierarchy clause.
     */
    private BaseMetadataObjectReference m_PrimaryDimension;
    
    /**
     * Either a primary dimension or a base attribute; the object type recorded on the reference
     * picks the ATTRIBUTE or DIMENSION keyword in toSyntax.
     */
    private BaseMetadataObjectReference m_AggregationSwitch;
    
    /**
     * Set only when a hierarchy array or list was passed; validate overwrites its elements in
     * place.
     */
    private BaseMetadataObjectReference [] m_Hierarchies;
    
    /**
     * Printed before the function in toSyntax; the first case's measure ID decides whether the
     * USING clause is by measure.
     */
    private AggregationCase [] m_AggregationCases;
    
    private boolean m_IgnoreNulls;
    
    private boolean m_AllowOverflow;
    
    
    private boolean m_AllowDivisionByZero;
    
    private boolean m_MaintainCount;
    
    /**
     * Printed as FROM MEMBERS WHERE only for metadata version 1.2 or later.
     */
    private Condition m_MembersCondition;    
    
    
	public Object visit(SyntaxObjectVisitor visitor, Object o)
	{
		return visitor.visitAggregationCommand(this, o);
	}

    private BaseMetadataObjectReference [] getHierarchiesInternal()
    {
        return m_Hierarchies;
    }
    
    private AggregationCase [] getAggregationCasesInternal()
    {
        return m_AggregationCases;
    }
    
    private BaseMetadataObjectReference getPrimaryDimensionReference()
    {
        return m_PrimaryDimension;
    }
    
    private BaseMetadataObjectReference getAggregationSwitchReference()
    {
        return m_AggregationSwitch;
    }
    
    /**
     * Builds the command from metadata objects, wrapping each in a MetadataObjectReference tagged
     * with the class it must be. The hierarchy array is always copied into new references, while
     * the case array is cloned only when cloneArrays is true, so with false the command shares the
     * caller's array.
     */
    private AggregationCommand(String aggregationFunction,
    		                   FunctionArgument [] functionArguments,
                               AggregationCase [] aggregationCases,
                               MdmPrimaryDimension primaryDimension,
                               MdmHierarchy [] hierarchies,
                               boolean ignoreNulls,
                               boolean allowOverflow,
                               boolean allowDivisionByZero,
                               boolean maintainCount,
                               Condition membersCondition,
                               MdmObject aggregationSwitch,
                               boolean cloneArrays)
    {
        super(aggregationFunction, functionArguments, cloneArrays);
        if(null != primaryDimension)
        {
            m_PrimaryDimension = new MetadataObjectReference(primaryDimension, MdmPrimaryDimension.class);
        }
        else
        {
            m_PrimaryDimension = null;
        }
        
        m_AllowDivisionByZero = allowDivisionByZero;
        m_AllowOverflow = allowOverflow;
        m_MaintainCount = maintainCount;
        m_IgnoreNulls = ignoreNulls;
        m_MembersCondition = null;
        
        // The switch's runtime class picks the reference type; a non-null object that is neither a
        // primary dimension nor a base attribute fails with a SyntaxException naming both allowed
        // classes and the actual one, and null leaves no switch.
        if(aggregationSwitch instanceof MdmPrimaryDimension)
        {
        	m_AggregationSwitch = new MetadataObjectReference(aggregationSwitch, MdmPrimaryDimension.class);
        }
        else if(aggregationSwitch instanceof MdmBaseAttribute)
        {
        	m_AggregationSwitch = new MetadataObjectReference(aggregationSwitch, MdmBaseAttribute.class);
        }
        else
        {
        	if(null != aggregationSwitch)
        	{
        		throw new SyntaxException("SyntaxTypeMismatch2",  MdmPrimaryDimension.class.getName(), MdmBaseAttribute.class.getName(), aggregationSwitch.getClass().getName());
        	}
        	else
        	{
        		m_AggregationSwitch = null;
        	}
        }
        
        if(null != hierarchies)
        {   
        	// The primary dimension goes through validateValue only when hierarchies are given;
        	// without hierarchies a null dimension simply leaves m_PrimaryDimension null.
        	validateValues(hierarchies, 0);
            
            validateValue(primaryDimension);    
            
            m_Hierarchies = new BaseMetadataObjectReference[hierarchies.length];
            for(int i=0; i < hierarchies.length; ++i)
            {
                m_Hierarchies[i] = new MetadataObjectReference(hierarchies[i], MdmHierarchy.class);
            }
       }
        
        if(null != aggregationCases)
        {
        	
        	validateValues(aggregationCases, 0);
        	
        	if(cloneArrays)
        	{
                m_AggregationCases = (AggregationCase[])aggregationCases.clone();
        	}
        	else
        	{
        		m_AggregationCases = aggregationCases;
        	}
        }
        
        if(null != membersCondition)
        {
        	validateValue(membersCondition);
        	m_MembersCondition = membersCondition;
        }
        
        // Runs after every field is set, so initialize sees the finished state.
        initialize();
    } 
    
    /**
     * Builds the command from existing references, storing the dimension and switch references as
     * given with no check of their object type; both arrays are cloned only when cloneArrays is
     * true.
     */
    private AggregationCommand(ExpParser parser,
    		                   String aggregationFunction,
                               FunctionArgument [] functionArguments,
                               AggregationCase [] aggregationCases,
                               BaseMetadataObjectReference primaryDimension,
                               BaseMetadataObjectReference [] hierarchies,
                               boolean ignoreNulls,
                               boolean allowOverflow,
                               boolean allowDivisionByZero,
                               boolean maintainCount,
                               Condition membersCondition,
                               BaseMetadataObjectReference aggregationSwitch,
                               boolean cloneArrays)
    {
        super(aggregationFunction, functionArguments, cloneArrays);
        
        m_PrimaryDimension = primaryDimension;
        m_AllowDivisionByZero = allowDivisionByZero;
        m_AllowOverflow = allowOverflow;
        m_MaintainCount = maintainCount;
        m_IgnoreNulls = ignoreNulls;
        m_MembersCondition = null;
        m_AggregationSwitch = aggregationSwitch;
        
        if(null != hierarchies)
        {   
            // Same rule as the other constructor: the primary dimension reference is checked only
            // when hierarchies are given.
            validateValue(primaryDimension);    
            validateValues(hierarchies, 0);
            
            if(cloneArrays)
            {
            	m_Hierarchies = (BaseMetadataObjectReference[])hierarchies.clone();
            }
            else
            {
            	m_Hierarchies = hierarchies;
            }
       }
        
        if(null != aggregationCases)
        {
        	
        	validateValues(aggregationCases, 0);
        	
        	if(cloneArrays)
        	{
                m_AggregationCases = (AggregationCase[])aggregationCases.clone();
        	}
        	else
        	{
        		m_AggregationCases = aggregationCases;
        	}
        }
        
        if(null != membersCondition)
        {
        	validateValue(membersCondition);
        	m_MembersCondition = membersCondition;
        }
        
        initialize();
    } 

    /**
     * Returns false at the first incomplete part among the members condition, primary dimension,
     * switch and each hierarchy reference, skipping null parts, and otherwise defers to the base
     * class check.
     */
    protected boolean checkIfDefinitionIsComplete()
	{
		if(null != m_MembersCondition && false == m_MembersCondition.isDefinitionComplete())
		{
			return false;
		}

		if(null != getPrimaryDimensionReference() && false == getPrimaryDimensionReference().isDefinitionComplete())
		{
			return false;
		}
		
		if(null != getAggregationSwitchReference() && false == getAggregationSwitchReference().isDefinitionComplete())
		{
			return false;
		}
		
		
		if(null != getHierarchiesInternal())
		{
			for(int i=0; i < getHierarchiesInternal().length; ++i)
			{
				if(false == getHierarchiesInternal()[i].isDefinitionComplete())
				{
					return false;
				}
			}
		}
		
		return super.checkIfDefinitionIsComplete();
	}

	/**
	 * Validates the base part first, then the members condition and cases, and finally replaces
	 * each reference with what context.validate returns, so afterwards the fields may hold
	 * different reference objects than the constructor stored.
	 */
	public SyntaxObject validate(ValidationContext context)
	{
		validate(16, context);

		if(null != m_MembersCondition)
		{
			context.validateCond(m_MembersCondition);
		}

		if(null != m_AggregationCases)
		{
			context.validateComponents(this, m_AggregationCases);
		}

		if(null != m_PrimaryDimension)
		{
			m_PrimaryDimension = (BaseMetadataObjectReference)context.validate(m_PrimaryDimension);
		}

		if(null != m_AggregationSwitch)
		{
			m_AggregationSwitch = (BaseMetadataObjectReference)context.validate(m_AggregationSwitch);
		}

		if(null != getHierarchiesInternal())
		{
			for(int i=0; i < getHierarchiesInternal().length; ++i)
			{
				// Writes back into m_Hierarchies itself; the public constructors always hand the
				// private ones a freshly built hierarchy array, so no caller array is changed.
				getHierarchiesInternal()[i] = (BaseMetadataObjectReference)context.validate(getHierarchiesInternal()[i]);
			}
		}

		return this;
	}
	
	 /**
	  * Copies a hierarchy list into a new array; a null list stays null so the command keeps no
	  * hierarchies.
	  */
	 private static MdmHierarchy[] createMdmHierarchyArray(List<MdmHierarchy> hierarchies)
	 {
	 	if(null == hierarchies)
	 	{	
	 		return null;
	 	}
	 	else
	 	{
	 		MdmHierarchy [] array = new MdmHierarchy[hierarchies.size()];
	 		hierarchies.toArray(array);
	 		 
	 		return array;
	 	}
	 }
 
	 /**
	  * Copies a list of hierarchy references into a new array, or returns null for a null list.
	  */
	 private static BaseMetadataObjectReference[] createMdmHierarchyArray(ExpParser parser, List<BaseMetadataObjectReference> hierarchies)
	 {
	 	if(null == hierarchies)
	 	{	
	 		return null;
	 	}
	 	else
	 	{
	 		BaseMetadataObjectReference [] array = new BaseMetadataObjectReference[hierarchies.size()];
	 		hierarchies.toArray(array);
	 		 
	 		return array;
	 	}
	 }
 
	 /**
	  * Because the array is new, the list constructors pass cloneArrays false rather than copy it
	  * a second time.
	  */
	 static private AggregationCase[] createAggregationCaseArray(List<AggregationCase> cases)
	 {
	 	if(null == cases)
	 	{
	 		return null;
	 	}
	 	else
	 	{
	 		AggregationCase [] array = new AggregationCase[cases.size()];
	 		cases.toArray(array);
	 		return array;
	 	}
	 }
	     
	/**
	 * Function name only: no arguments, cases, dimension, hierarchies, condition or switch, with
	 * default flags, through the reference-based constructor.
	 */
	public AggregationCommand(String aggregationFunction)
	{
		this((ExpParser)null, aggregationFunction, (FunctionArgument[])null, (AggregationCase[])null, (BaseMetadataObjectReference)null, (BaseMetadataObjectReference[])null, IGNORE_NULLS_DEFAULT,
		     ALLOW_OVERFLOW_DEFAULT, ALLOW_DIVISION_BY_ZERO_DEFAULT, MAINTAIN_COUNT_DEFAULT, (Condition)null, (BaseMetadataObjectReference)null, true);
	}
	   
	/**
	 * Dimension without hierarchies, so the primary dimension is not passed to validateValue and
	 * may be null.
	 */
	public AggregationCommand(String functionName, FunctionArgument [] functionArguments,  MdmPrimaryDimension primaryDimension)
	{
		this(functionName, functionArguments, (AggregationCase[])null, primaryDimension, (MdmHierarchy[])null, IGNORE_NULLS_DEFAULT, ALLOW_OVERFLOW_DEFAULT, ALLOW_DIVISION_BY_ZERO_DEFAULT, MAINTAIN_COUNT_DEFAULT, (Condition)null, (MdmObject)null, true);
	}
	   
	public AggregationCommand(String functionName, FunctionArgument [] functionArguments,  MdmPrimaryDimension primaryDimension, MdmHierarchy [] hierarchies)
	{
		this(functionName, functionArguments, (AggregationCase[])null, primaryDimension, hierarchies, IGNORE_NULLS_DEFAULT, ALLOW_OVERFLOW_DEFAULT, ALLOW_DIVISION_BY_ZERO_DEFAULT, MAINTAIN_COUNT_DEFAULT, (Condition)null, (MdmObject)null, true);
	}
	   
	/**
	 * Array form with explicit flags; cloneArrays is true, so the case array is copied and later
	 * edits to the caller's array do not reach the command.
	 */
	public AggregationCommand(String functionName,
			                  FunctionArgument [] functionArguments,
			                  AggregationCase [] aggregationCases,
			                  MdmPrimaryDimension primaryDimension, 
			                  MdmHierarchy [] hierarchies, 
	                          boolean ignoreNulls,
                              boolean allowOverflow,
                              boolean allowDivisionByZero,
                              boolean maintainCount)
	{
		this(functionName, functionArguments, aggregationCases, primaryDimension, hierarchies, ignoreNulls, allowOverflow, allowDivisionByZero, maintainCount, (Condition)null, (MdmObject)null, true);
	}
	   
	public AggregationCommand(String functionName,
            FunctionArgument [] functionArguments,
            AggregationCase [] aggregationCases,
            MdmPrimaryDimension primaryDimension, 
            MdmHierarchy [] hierarchies, 
            boolean ignoreNulls,
            boolean allowOverflow,
            boolean allowDivisionByZero,
            boolean maintainCount,
            Condition membersCondition)
	{
		this(functionName, functionArguments, aggregationCases, primaryDimension, hierarchies, ignoreNulls, allowOverflow, allowDivisionByZero, maintainCount, membersCondition, (MdmObject)null, true);
	}
	
	
	/**
	 * List forms build the case and hierarchy arrays fresh from the lists, which is why
	 * cloneArrays is false.
	 */
	public AggregationCommand(String functionName,
            List<FunctionArgument> functionArguments,
            List<AggregationCase> aggregationCases,
            MdmPrimaryDimension primaryDimension, 
            List<MdmHierarchy> hierarchies, 
            boolean ignoreNulls,
            boolean allowOverflow,
            boolean allowDivisionByZero,
            boolean maintainCount)
	{
		this(functionName, getFunctionArgumentArrayClone(functionArguments), createAggregationCaseArray(aggregationCases), primaryDimension, createMdmHierarchyArray(hierarchies), ignoreNulls, allowOverflow, allowDivisionByZero, maintainCount, (Condition)null, (MdmObject)null, false);
	}
	   
	public AggregationCommand(String functionName,
            List<FunctionArgument> functionArguments,
            List<AggregationCase> aggregationCases,
            MdmPrimaryDimension primaryDimension, 
            List<MdmHierarchy> hierarchies, 
            boolean ignoreNulls,
            boolean allowOverflow,
            boolean allowDivisionByZero,
            boolean maintainCount,
            Condition membersCondition)
	{
		this(functionName, getFunctionArgumentArrayClone(functionArguments), createAggregationCaseArray(aggregationCases), primaryDimension, createMdmHierarchyArray(hierarchies), ignoreNulls, allowOverflow, allowDivisionByZero, maintainCount, membersCondition, (MdmObject)null, false);
	}
	

	/**
	 * Switch given as a primary dimension; the next overload takes a base attribute, and both
	 * reach the type check in the private constructor.
	 */
	public AggregationCommand(String functionName,
            List<FunctionArgument> functionArguments,
            List<AggregationCase> aggregationCases,
            MdmPrimaryDimension primaryDimension, 
            List<MdmHierarchy> hierarchies, 
            boolean ignoreNulls,
            boolean allowOverflow,
            boolean allowDivisionByZero,
            boolean maintainCount,
            Condition membersCondition,
            MdmPrimaryDimension aggregationSwitchDim)
	{
		this(functionName, getFunctionArgumentArrayClone(functionArguments), createAggregationCaseArray(aggregationCases), primaryDimension, createMdmHierarchyArray(hierarchies), ignoreNulls, allowOverflow, allowDivisionByZero, maintainCount, membersCondition, aggregationSwitchDim, false);
	}
	

	public AggregationCommand(String functionName,
            List<FunctionArgument> functionArguments,
            List<AggregationCase> aggregationCases,
            MdmPrimaryDimension primaryDimension, 
            List<MdmHierarchy> hierarchies, 
            boolean ignoreNulls,
            boolean allowOverflow,
            boolean allowDivisionByZero,
            boolean maintainCount,
            Condition membersCondition,
            MdmBaseAttribute aggregationSwitchAttr)
	{
		this(functionName, getFunctionArgumentArrayClone(functionArguments), createAggregationCaseArray(aggregationCases), primaryDimension, createMdmHierarchyArray(hierarchies), ignoreNulls, allowOverflow, allowDivisionByZero, maintainCount, membersCondition, aggregationSwitchAttr, false);
	}
	

	/**
	 * List form for references that already exist; nothing here checks them against
	 * MdmPrimaryDimension or MdmHierarchy.
	 */
	public AggregationCommand(ExpParser m_Parser,
							  String functionName,
							  List<FunctionArgument> functionArguments,
							  List<AggregationCase> aggregationCases,
							  BaseMetadataObjectReference primaryDimension, 
							  List<BaseMetadataObjectReference> hierarchies, 
							  boolean ignoreNulls,
							  boolean allowOverflow,
							  boolean allowDivisionByZero,
							  boolean maintainCount,
							  Condition membersCondition,
							  BaseMetadataObjectReference aggregationSwitch)
	{
		this(m_Parser, functionName, getFunctionArgumentArrayClone(functionArguments), createAggregationCaseArray(aggregationCases), primaryDimension, createMdmHierarchyArray(m_Parser, hierarchies), ignoreNulls, allowOverflow, allowDivisionByZero, maintainCount, membersCondition, aggregationSwitch, false);
	}
	
	
	
	
	public AggregationCommand(String functionName,
							  List<FunctionArgument> functionArguments,
							  MdmPrimaryDimension primaryDimension, 
							  List<MdmHierarchy> hierarchies)
	{
		this(functionName, getFunctionArgumentArrayClone(functionArguments), (AggregationCase[])null, primaryDimension, createMdmHierarchyArray(hierarchies), IGNORE_NULLS_DEFAULT, ALLOW_OVERFLOW_DEFAULT, ALLOW_DIVISION_BY_ZERO_DEFAULT, MAINTAIN_COUNT_DEFAULT, (Condition)null, (MdmObject)null, false);
	}
	

    /**
     * Builds a new array by resolving each reference through getBaseMetadataObject; the cast
     * assumes every reference resolves to an MdmHierarchy.
     */
    public MdmHierarchy [] getHierarchies()
	{
        if(null != getHierarchiesInternal())
        {
	        MdmHierarchy [] hierarchies = new MdmHierarchy[getHierarchiesInternal().length];
	        for(int i=0; i < getHierarchiesInternal().length; ++i)
	        {
	        	hierarchies[i] = (MdmHierarchy)getHierarchiesInternal()[i].getBaseMetadataObject();
	        }
        
	        return hierarchies;
        }
        else
        {
	    	return null;
        }
	}

    /**
     * Identifier text of each hierarchy reference in order, or null when no hierarchies were
     * given.
     */
    public String [] getHierarchyIDs()
    {
        if(null != getHierarchiesInternal())
        {
	    	String [] hIDs = new String[getHierarchiesInternal().length];
	    	for(int i=0; i < getHierarchiesInternal().length; ++i)
	    	{
	    		hIDs[i] = getHierarchiesInternal()[i].getIdentifier().toString();
	    	}
    	
	    	return hIDs;
        }
        else
        {
        	return null;
        }
    }
 
	/**
	 * Returns a shallow copy, so callers cannot replace the stored cases in the array but do share
	 * the case objects.
	 */
	public AggregationCase [] getAggregationCases()
	{
        if(null == getAggregationCasesInternal())
        {
        	return null;
        }
        else
        {
        	return (AggregationCase[])getAggregationCasesInternal().clone();
        }
    }
 
	public MdmPrimaryDimension getPrimaryDimension()
	{
		if(null != m_PrimaryDimension)
    	    return (MdmPrimaryDimension)m_PrimaryDimension.getBaseMetadataObject();
		else
			return (MdmPrimaryDimension)null;
    }
 
	
    public String getPrimaryDimensionID()
    {
    	if(null != m_PrimaryDimension)
    	    return m_PrimaryDimension.getIdentifier().toString();
    	else
    		return (String) null;
    }
 
    
    /**
     * Typed as MdmObject because the switch may be a dimension or an attribute.
     */
    public MdmObject getAggregationSwitch()
	{
		if(null != m_AggregationSwitch)
    		return (MdmObject)m_AggregationSwitch.getBaseMetadataObject();
		else
			return (MdmObject)null;
    }
	
    
    public String getAggregationSwitchID()
    {
    	if(null != m_AggregationSwitch)
    	    return m_AggregationSwitch.getIdentifier().toString();
    	else
    		return (String) null;
    }
 
    public boolean getIgnoreNulls()
    {
    	return m_IgnoreNulls;
    }
    
    public boolean getAllowOverflow()
    {
    	return m_AllowOverflow;
    }
    
    public boolean getAllowDivisionByZero()
    {
    	return m_AllowDivisionByZero;
    }
    
    public boolean getMaintainCount()
    {
    	return m_MaintainCount;
    }
    
    public Condition getMembersCondition()
    {
    	return this.m_MembersCondition;
    }
    
    
    /**
     * Prints in order an optional AGGREGATE USING block, the function, the dimension and
     * hierarchies, then the members condition. For example, two cases whose first has a measure
     * ID, with dimension TIME and hierarchies H1 and H2, give AGGREGATE USING MEASURE, each case
     * on its own line, ELSE, the function text, then TIME HIERARCHIES (H1, H2).
     */
    void toSyntax(SyntaxPrintingContext context)
    {
    	boolean aggregateRequired = false;
    	// An empty case array prints nothing here, the same as null.
    	if(null != getAggregationCasesInternal() && 0 < getAggregationCasesInternal().length)
    	{
    		context.append("AGGREGATE USING ");
			// Only the first case is looked at to choose the MEASURE form; the switch form is
			// tried only when that case has no measure ID.
			if(null != getAggregationCasesInternal()[0].getMeasureID())
			{
				aggregateRequired = true;
				context.append("MEASURE ");
			}		
    		else if(null != getAggregationSwitchReference() && context.isMetadataXMLVersionSameOrLaterThan("2.0"))
    		{
    			// The object type recorded at construction, not the resolved object, chooses
    			// ATTRIBUTE over DIMENSION.
    			if(getAggregationSwitchReference().getObjectType() == MdmBaseAttribute.class)
    			{
    				context.append("ATTRIBUTE ");
    			}
    			else
    			{
    				context.append("DIMENSION ");
    			}
    			getAggregationSwitchReference().toSyntax(context);
				aggregateRequired = true;
			}
    			
	    	for(int i=0; i < getAggregationCasesInternal().length; ++i)
	    	{
	    		context.newLineAndIndent();
	    		context.print(getAggregationCasesInternal()[i]);
	    	}
	    	
	    	// ELSE follows only a MEASURE or switch header; otherwise the function follows the
	    	// cases directly.
	    	if(aggregateRequired)
	    	{
	    		context.newLineAndIndent();
	    		context.append("ELSE ");
	    	}
    	}
    	
    	
		// Before version 2.0 a NO AGGREGATE function is printed as SUM instead of through the base
		// class; isCommandValidForXMLVersion limits when this output is used.
		if(getFunctionName().equalsIgnoreCase("NO AGGREGATE") && !context.isMetadataXMLVersionSameOrLaterThan("2.0"))
		{
			context.append("SUM");
		}
		else
		{		
			super.toSyntax(context);
		}
      
		if(null == getPrimaryDimensionReference())
		{
            context.append(""); 
		}
		else
		{
			context.append(" ");
			getPrimaryDimensionReference().toSyntax(context);
    	
			if(null != getHierarchiesInternal())
			{
    			context.append(" HIERARCHIES (");
    	
    			for(int i=0; i < getHierarchiesInternal().length; ++i)
    			{
    				if(0 != i)
    				{
    					context.append(", ");
    				}
    				
    				// Each hierarchy is printed by its name alone, comma separated.
    				context.appendIdentifierComponent(getHierarchiesInternal()[i].getName(), true); 
    			}
    		
    			context.append(")");
			}	
		}
		
		// generate members condition
		if(null != getMembersCondition() && context.isMetadataXMLVersionSameOrLaterThan("1.2"))
		{
			context.append(" FROM MEMBERS WHERE ");
			context.print(getMembersCondition());
		}
    }

	
	/**
	 * Version 2.0 or later, or any function other than NO AGGREGATE, passes. A NO AGGREGATE step
	 * passes only if no other aggregation command in the solve uses a different function and, when
	 * the first command is a ModelCommand, the last one is too. For example, commands
	 * [ModelCommand, this] fail, while [ModelCommand, this, ModelCommand] pass.
	 */
	boolean isCommandValidForXMLVersion(ConsistentSolveSpecification solve, SyntaxPrintingContext context)
	{
		if(context.isMetadataXMLVersionSameOrLaterThan("2.0"))
		{
			return true;  // Version 2.0 supports all aggregations
		}
		else if(false == getFunctionName().equalsIgnoreCase("NO AGGREGATE"))
		{
			return true;  // Other aggregations always exist
		}
		else
		{
			int count = solve.getCommands().length;
			ConsistentSolveCommand command = null;
			
			for(int i=0; i < count; ++i)
			{
				command = solve.getCommands()[i];
				if(command instanceof AggregationCommand)
				{
					// Skips this command itself; other NO AGGREGATE steps do not block printing.
					if(command != this && false == ((AggregationCommand)command).getFunctionName().equalsIgnoreCase("NO AGGREGATE"))
					{
						return false;    // other aggregations in the model, don't print
					}
				}
			}
			 	
			// A leading MODEL command requires a trailing MODEL command
			if(solve.getCommands()[0] instanceof ModelCommand)
			{
				if(false == (solve.getCommands()[count-1] instanceof ModelCommand))
				{
					return false;
				}
					
			}	
			
			return true;
		}
	}
   	    
}
