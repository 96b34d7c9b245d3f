package oracle.hcs.syntax;

import java.util.List;

import oracle.hcs.syntax.metadata.mdm.MdmPrimaryDimension;
import oracle.hcs.syntax.parser.Identifier;

/** Represents a list of conditions, each applied to a dimension.
 */
public final class SymmetricCondition extends SyntaxObject
{
	private SymmetricConditionElement[] getElementsInternal()
	{
		return m_Elements;
	}
	
	/**
	 * Compares every pair once by identifier, which is O(n²) in the number of elements. The first
	 * repeated dimension found is reported by name.
	 */
	private void checkForDuplicateDimensions(SymmetricConditionElement[] elements)
	{
		for (int i = 0; i < elements.length; i++)
		{
			Identifier currentID = elements[i].getDimensionReference().getIdentifier();
			for (int j = i+1; j < elements.length; j++)
			{
				Identifier otherID = elements[j].getDimensionReference().getIdentifier();
				if (otherID.equals(currentID))
				{
					throw new SyntaxException("DuplicateDimension", currentID.getName());
				}
			}
		}
	}

	/**
	 * Array form. Copying is optional, since the list constructor already passes a new array.
	 */
	private SymmetricCondition(SymmetricConditionElement[] elements, boolean shouldClone)
	{
		super();
		
		validateValues(elements, 1);
		
		if (shouldClone)
		{
			m_Elements = (SymmetricConditionElement[]) elements.clone();
		}
		else
		{
			m_Elements = elements;
		}
		initialize();
	}
	
	/**
	 * The extra boolean only tells this signature apart from the public one with the same array
	 * types. It always builds a new element array, pairing dvs[i] with conds[i].
	 */
	private SymmetricCondition(MdmPrimaryDimension[] dvs, Condition[] conds, boolean _dummy)
	{
		super();
		
		validateValues(dvs, 1);
		validateValues(conds, 1);
		// For example, two dimensions with three conditions throw ArraySizeMismatch before any
		// element is built.
		if (dvs.length != conds.length)
			throw new SyntaxException ("ArraySizeMismatch");
		
		m_Elements = new SymmetricConditionElement[dvs.length];
		for (int i = 0; i < dvs.length; i++)
			m_Elements[i] = new SymmetricConditionElement(dvs[i], conds[i]);
		initialize();
	}
	
	private static SymmetricConditionElement[] createSymmetricConditionElementArray(List<SymmetricConditionElement> elements)
	{
		// A null list becomes a null array, left for validateValues to handle.
		if (null == elements)
			return null;
		
		SymmetricConditionElement[] elemArray = new SymmetricConditionElement[elements.size()];
		elements.toArray(elemArray);
		return elemArray;
	}
	
	private static Condition[] createConditionArray(List<Condition> conditions)
	{
		if (null == conditions)
			return null;
		
		Condition[] condArray = new Condition[conditions.size()];
		conditions.toArray(condArray);
		return condArray;
	}

	private static MdmPrimaryDimension[] createMdmPrimaryDimensionArray(List<MdmPrimaryDimension> dimensions)
	{
		if (null == dimensions)
			return null;
		
	    MdmPrimaryDimension[] dvArray = new MdmPrimaryDimension[dimensions.size()];
		dimensions.toArray(dvArray);
		return dvArray;
	}
	
	public SyntaxObject validate(ValidationContext ctx)
	{
		ctx.push(this);
		// Only the superclass part is validated inside the push/pop.
		super.validate(ctx); // Validate the superclass
		ctx.pop();
		
		ctx.validateComponents(this, getElementsInternal());
		// Runs after the elements are validated, so it compares the identifiers they hold
		// afterwards. The constructors do not check for duplicates.
		checkForDuplicateDimensions(getElementsInternal());
    
		return this;
	}
	
	protected boolean checkIfDefinitionIsComplete()
	{
		// Elements are checked before the superclass part, and the method returns false at the
		// first incomplete element.
		if (false == areComponentsComplete(getElementsInternal()))
		{
			return false;
		}
		return super.checkIfDefinitionIsComplete();
	}
	
	void toSyntax(SyntaxPrintingContext context)
	{
        // Elements are separated by ", " plus a new line, with no separator before the first.
        for(int j=0; j<getElementsInternal().length; j++) 
        {
            if (0 != j)
            {
              context.append(", ");
              context.newLineAndIndent();
            }
            context.print (getElementsInternal()[j]);
        }
    }
	
	/** Creates a new SymmetricCondition representing dvs[0] = conds[0], dvs[1] = conds[1], ... dvs[n] = conds[n], where n =
	 * dvs.length = conds.length.
	 */
	public SymmetricCondition(MdmPrimaryDimension[] dvs, Condition[] conds)
	{
		this(dvs, conds, true);
	}
	
	/** Creates a new SymmetricCondition representing dvs.get(0) = conds.get(0), dvs.get(1) = conds.get(1), ... dvs.get(n) =
	 * conds.get(n), where n = dvs.size() = conds.size().
	 */
	public SymmetricCondition(List<MdmPrimaryDimension> dvs, List<Condition> conds)
	{
		this(createMdmPrimaryDimensionArray(dvs), createConditionArray(conds), false);
	}
	
	/** Creates a new SymmetricCondition representing elements[0], elements[1], ... elements[n].
	 */
	public SymmetricCondition(SymmetricConditionElement[] elements)
	{
		this(elements, true);
	}
	
	/** Creates a new SymmetricCondition representing elements[0], elements[1], ... elements[n].
	 */
	public SymmetricCondition(List<SymmetricConditionElement> elements)
	{
		this(createSymmetricConditionElementArray(elements), false);
	}
	
	/** Returns the array of dimensions that are part of this SymmetricCondition.
	 */
	public MdmPrimaryDimension[] getDimensions()
	{
		// Builds a new array on each call, in element order.
		MdmPrimaryDimension[] dvs = new MdmPrimaryDimension[m_Elements.length];
		for (int i = 0; i < m_Elements.length; i++)
			dvs[i] = m_Elements[i].getDimension();
		
		return dvs;
	}

	/** Returns the array of conditions that are part of this SymmetricCondition.
	 */
	public Condition[] getConditions()
	{
		// Builds a new array on each call, in the same order as getDimensions.
		Condition[] conds = new Condition[m_Elements.length];
		for (int i = 0; i < m_Elements.length; i++)
			conds[i] = m_Elements[i].getCondition();
		
		return conds;
	}
	
	/** Returns the array of elements that are part of this SymmetricCondition.
	 */
	public SymmetricConditionElement[] getElements()
	{
		return getElementsInternal().clone();
	}
	
	public Object visit(SyntaxObjectVisitor visitor, Object data)
	{
		return visitor.visitSymmetricCondition(this, data);
	}
	
	// Begin Private Data
	private SymmetricConditionElement[] m_Elements;
	// End Private Data
}
