package oracle.hcs.syntax;

/**
 * A class that represents a FromClause element.
 */
public final class FromClauseElement extends DataObject
{
  // fields
  private String m_Alias = null;
  private Query m_Query = null;
  private boolean m_HasAS = false;


  void toSyntax(SyntaxPrintingContext context)
  {
    // only BaseQuery elements are printed
    if (!(getQuery() instanceof BaseQuery))
    {
      return;
    }
    context.print((BaseQuery)getQuery());
  }

  public SyntaxObject validate(ValidationContext vContext)
  {
    // This element is pushed for the duration of the query's validation and popped afterwards. The
    // validated result is not stored back.
    vContext.push(this);
    vContext.validate(getQuery());
    vContext.pop();
    return this;
  }
  
  /**
   * Override checkIfDefinitionIsComplete for {@link DataObject}
   * 
   * @return true only if the underlying query is complete
   */
  protected boolean checkIfDefinitionIsComplete()
  {
    return getQuery().isDefinitionComplete();
  }

  //
  // constructors
  //

  /**
   * A Constructor that takes a query, an alias and whether it will have AS or
   * not.
   * 
   * @param model the underlying model
   * @param name the alias for the element
   * @param hasAS a boolean representing whether this element has the AS
   * keyword.
   */
  public FromClauseElement(Query model, String name, boolean hasAS)
  {
    validateValue(model);
    m_Query = model;
    // The alias may be null; getAlias reports that as an empty string.
    m_Alias = name;
    m_HasAS = hasAS;
    initialize();
  }

  /**
   * A Constructor that takes a query and an alias.
   * @param model the underlying model
   * @param name the alias for this element
   */
  public FromClauseElement(Query model, String name)
  {
    this(model, name, false);
  }

  /**
   * A Constructor that takes just a query.
   *
   * @param model the underlying model
   */
  public FromClauseElement(Query model)
  {
    // No alias and no AS keyword.
    this(model, null , false);
  }

  //
  //  public methods
  //
  /**
   * @return this FromClauseElement's alias, or an empty string if none. 
   */
  public String getAlias()
  {
    // Callers cannot tell a missing alias from an empty one.
    if (null != m_Alias)
      return m_Alias;
      
    return "";
  }

  /**
   * @return this FromClauseElement's Query.
   */
  public Query getQuery()
  {
    return m_Query;
  }

  /**
   * @return a boolean representing whether this FromClauseElement has
   * a AS or not.
   */
  public boolean getHasAS()
  {
    return m_HasAS;
  }
  
  /**
   * The accept method for the visitor pattern.
   * @param visitor the visitor
   * @param prefix a prefix
   * @return Object for the visitor pattern
   */
  public Object visit(SyntaxObjectVisitor visitor, Object prefix)
  {
    return visitor.visitFromClauseElement(this,prefix);
  }
  
}
