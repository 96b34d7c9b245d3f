/*
 * Holds a hierarchy reference bound either to an expression or to a list of qualifiers, plus
 * optional argument objects, and prints it as "hierarchy = ..." text. Both constructors validate
 * the hierarchy reference and any non-null expression, store the fields and then call
 * initialize(). validate() replaces the hierarchy and the expression with the objects the
 * validation context returns, between push and pop. checkIfDefinitionIsComplete() and the getters
 * read those same fields afterwards.
 */
package oracle.hcs.syntax;

import java.util.ArrayList;
import java.util.List;

import oracle.hcs.syntax.parser.ExpParser;

public final class HierarchyQualifier extends DataObject
{
    //
    // implementation of SyntaxObject.toSyntax()
    //
    @Override
    void toSyntax(SyntaxPrintingContext syntaxPrintingContext)
    {
      // Output order is the hierarchy, then " = ", then the expression when present and otherwise
      // each qualifier followed by " ,", then the single argument and finally the argument list.
      m_Hierarchy.toSyntax(syntaxPrintingContext);
      syntaxPrintingContext.append(" = ");
      if(getExpression() != null)
      {
        syntaxPrintingContext.print(getExpression());
      }
      else if(m_qualifiers != null)
      {
        for (Qualifier qualifier : m_qualifiers)
        {
          syntaxPrintingContext.print(qualifier);
          syntaxPrintingContext.append(" ,");
        }
      }
      
      // The single argument and the list are printed independently of each other, so whichever of
      // the two an object holds is printed.
      if(m_hierarchyQualifierArgument != null)
        m_hierarchyQualifierArgument.toSyntax(syntaxPrintingContext);
      if(m_hierarchyQualifierArguments != null)
      {
          // The separator goes before every element but the first, so arguments A and B print as
          // "A, B" with nothing trailing.
          boolean firstHQA = true;
          for (HierarchyQualifierArgument hqa : m_hierarchyQualifierArguments)
          {
            if(false == firstHQA)
        	{
              syntaxPrintingContext.append(", ");
        	}
            hqa.toSyntax(syntaxPrintingContext);
            firstHQA = false;
          }
      }
    }

    //
    // Implementation of DataObject.validate()
    //
    public SyntaxObject validate(ValidationContext validationContext)
    {
        // This object stays on the context's stack while its children are validated; the pop below
        // keeps the stack balanced before returning.
        validationContext.push(this);
    	
        //
        // Validate the expression
        //
        if ( null != m_Expression )
        {
            // A null expression is skipped; otherwise the field is replaced with whatever the
            // context returns.
            m_Expression = validationContext.validateExp( m_Expression );
        }
    	
        //
    	// Validate the hierarchy reference
    	//
        m_Hierarchy = (BaseMetadataObjectReference)validationContext.validate(m_Hierarchy);

        //
        // Done with validation
        //
        validationContext.pop();

        //
        // Done
        //
        return this;
    } // validate()

    //
    // Inherited:
    //     protected void initialize()
    //     public void setParent(SyntaxObject)
    //     public SyntaxObject getParent()
    //

    protected boolean checkIfDefinitionIsComplete()
    {
        // if the hierarchy is not completely defined
        if ( false == m_Hierarchy.isDefinitionComplete())
        {
            return false;
        }

        // If the expression is not completely defined
        if ( null != getExpression() && false == getExpression().isDefinitionComplete() )
        {
            return false;
        }

        // Next check if we are complete according to our parents
        return super.checkIfDefinitionIsComplete();
    }
    
    /**
     * Builds a qualifier with at most one argument object, and the argument list keeps its empty
     * default. expParser is not read here. The hierarchy must pass validateValue, while the
     * expression is checked only when non-null, so a qualifier without an expression is accepted.
     */
    public HierarchyQualifier(
            ExpParser               expParser, 
            BaseMetadataObjectReference hierarchy, 
            TypedExpression         expression,
            HierarchyQualifierArgument hierarchyQualifierArgument )
        {
            // validate paramaters
            validateValue( hierarchy );
            if ( null != expression )
            {
                validateValue( expression );
            }
            
            m_Hierarchy = hierarchy;
            m_Expression = expression;
            m_hierarchyQualifierArgument = hierarchyQualifierArgument;
            
            initialize();
        } // HierarchyQualifier()

        /**
         * Same checks as the single-argument form, but it stores the caller's list as given in
         * place of the empty default and leaves the single argument null. A null list is stored as
         * null and skipped when printing.
         */
        public HierarchyQualifier(
            	                      ExpParser               expParser, 
            	                      BaseMetadataObjectReference hierarchy, 
            	                      TypedExpression         expression,
            	                      List<HierarchyQualifierArgument> hierarchyQualifierArguments )
            {
                // validate paramaters
                validateValue( hierarchy );
                if ( null != expression )
                {
                    validateValue( expression );
                }
                
                m_Hierarchy = hierarchy;
                m_Expression = expression;
                m_hierarchyQualifierArguments = hierarchyQualifierArguments;
                
                initialize();
            } // HierarchyQualifier()

    //
    // Overrides SyntaxObject.visit()
    //
    public Object visit( SyntaxObjectVisitor syntaxObjectVisitor, Object data )
    {
        // pass control to the visitor
        return syntaxObjectVisitor.visitHierarchyQualifier( this, data );
    } // visit()

    public String getHierarchyID()
    {
        // Reads the identifier of the current hierarchy reference, which after validate() is the
        // object the context returned.
        return  m_Hierarchy.getIdentifier().toString();
    }
      
    public TypedExpression getExpression()
    {
        return  m_Expression;
    }

    //
    // Overrides SyntaxObject.isCompositeObject()
    //
    public boolean isCompositeObject()
    {
        return true;
    } // isCompositeObject()
    
    public List<Qualifier> getQualifiers()
    {
      return m_qualifiers;
    }

    public HierarchyQualifierArgument getHierarchyQualifierArgument()
    {
      return m_hierarchyQualifierArgument;
    }

    public List<HierarchyQualifierArgument> getHierarchyQualifierArguments()
    {
      return m_hierarchyQualifierArguments;
    }

    private BaseMetadataObjectReference m_Hierarchy;
    private TypedExpression m_Expression;
    private List<Qualifier> m_qualifiers;
    private HierarchyQualifierArgument m_hierarchyQualifierArgument;
    /**
     * Starts as an empty list, so an object from the single-argument constructor has a list that
     * prints nothing.
     */
    private List<HierarchyQualifierArgument> m_hierarchyQualifierArguments = new ArrayList<HierarchyQualifierArgument>();
}
