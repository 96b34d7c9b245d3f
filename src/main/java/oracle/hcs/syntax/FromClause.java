package oracle.hcs.syntax;

import java.util.List;

/**
 * A class that represents the FROM clause.
 */
public final class FromClause extends DataObject
{
  // fields
  private FromClauseElement[] m_FromClauseElements = null;

  
 /**
  * A constructor from an array of from clause elements.
  *    
  * @param fromClauseElements An array of from clause elements
  * @param clone if true, clone the array
  */
  private FromClause(FromClauseElement[] fromClauseElements, boolean clone)
  {
  
    validateValues(fromClauseElements, 1);
    if (clone) {
      // Cloned so later changes to the caller's array do not alter this clause. The list
      // constructor passes a fresh array and skips the copy.
      m_FromClauseElements =(FromClauseElement[]) fromClauseElements.clone();
    }
    else
    {
      m_FromClauseElements = fromClauseElements;
    }
    initialize();
  }


  //
  // implementation
  //
  
  private static FromClauseElement[]
    createFromClauseElementArray(List<FromClauseElement> elements)
  {
    // A null list becomes a null array, which is passed on to the main constructor's value check.
    if (null == elements) return null;

    FromClauseElement[] fromClauseElements =
      new FromClauseElement[elements.size()];

    elements.toArray(fromClauseElements);

    return fromClauseElements;
  }

  private FromClauseElement[] getElementsInternal()
  {
    return m_FromClauseElements;
  }
  
  void toSyntax(SyntaxPrintingContext context)
  {
    // Leading space so the clause can follow the preceding text directly. The comma comes before
    // the line break, so each element starts on its own indented line.
    context.append(" FROM ");
    
    for( int i = 0; i < getElementsInternal().length; i++)
    {
      if( i != 0)
      {
        context.append(", ");
      }
      context.newLineAndIndent();
    
      context.print (getElementsInternal()[i]);
    }
  }

  
  public SyntaxObject validate(ValidationContext vContext)
  {
    vContext.validateComponents(this, getElementsInternal());
    return this;
  }

  /**
   * Override checkIfDefinitionIsComplete for {@link DataObject}
   * 
   * @return true only if all the from clause elements are complete
   */
  protected boolean checkIfDefinitionIsComplete()
  {
    return areComponentsComplete(getElementsInternal());
  }
   
  //
  // constructors
  //

  /**
   * A Constructor that takes an array.
   * 
   * @param fromClauseElements An array of <code>FromClauseElement</code>s;
   *        must be non-null
   */
  public FromClause(FromClauseElement fromClauseElements[])
  {
    this(fromClauseElements, true);
  }

  /**
   * A Constructor that takes a list.
   * @param fromClauseElements a List of <code>FromClauseElement</code>s;
   *        must be non-null
   */
  public FromClause(List<FromClauseElement> fromClauseElements)
  {
    this(createFromClauseElementArray(fromClauseElements), false);
  }

  //
  //  public methods
  //
  public FromClauseElement[] getFromClauseElements()
  {
    // Returns a copy so callers cannot replace elements inside this clause.
    return (FromClauseElement[])getElementsInternal().clone();
  }
  
  /**
   * Visitor accept implementation
   * 
   * @param visitor the visitor that will be visited by this FromClause
   * @param context context data object passed to the Visitor
   * @return Object 
   */
  public Object visit(SyntaxObjectVisitor visitor, Object context)
  {
    return visitor.visitFromClause(this,context);
  }
  
}
