package oracle.hcs.syntax;

import oracle.hcs.syntax.metadata.mdm.MdmPrimaryDimension;

/**
 * One element of a SymmetricCondition: a dimension with a condition on it
 * ({@code DIM WHERE cond}), a qualifier ({@code DIM qualifier}) or a list of levels
 * ({@code DIM LEVELS (L1, L2)}).
 */
public final class SymmetricConditionElement extends SyntaxObject
{
  /**
   * Kept as a reference so that validate() can swap in the object the ValidationContext hands
   * back.
   */
  private BaseMetadataObjectReference m_Dimension;
  private Condition m_Condition;
  private String m_Qualifier;
  private String[] m_LevelIDs;

  public SymmetricConditionElement(MdmPrimaryDimension dimension, Condition condition)
  {
    validateValue(dimension);
    validateValue(condition);
    m_Dimension = new MetadataObjectReference(dimension, MdmPrimaryDimension.class);
    m_Condition = condition;
    initialize();
  }

  /**
   * Only the dimension must be non-null here. Condition, qualifier and levels may each be null,
   * and levelIDs is copied so later changes to the caller's array do not reach this element.
   */
  SymmetricConditionElement(BaseMetadataObjectReference dimension, Condition condition, String qualifier, String[] levelIDs)
  {
    validateValue(dimension);
    m_Dimension = dimension;
    m_Condition = condition;
    m_Qualifier = qualifier;
    m_LevelIDs = (null == levelIDs) ? null : levelIDs.clone();
    initialize();
  }

  public Condition getCondition()
  {
    return m_Condition;
  }

  public MdmPrimaryDimension getDimension()
  {
    return (MdmPrimaryDimension) m_Dimension.getBaseMetadataObject();
  }

  public BaseMetadataObjectReference getDimensionReference()
  {
    return m_Dimension;
  }

  public String getDimensionID()
  {
    return m_Dimension.getIdentifier().toString();
  }

  public String[] getLevelIDs()
  {
    // Callers always get a fresh array, and an empty one when no levels were given.
    return (null == m_LevelIDs) ? new String[0] : m_LevelIDs.clone();
  }

  public String getQualifier()
  {
    return m_Qualifier;
  }

  public SyntaxObject validate(ValidationContext context)
  {
    context.push(this);
    // The context's result replaces the reference, so a different object may be stored after
    // validation.
    m_Dimension = (BaseMetadataObjectReference) context.validate(m_Dimension);
    if (null != m_Condition)
      m_Condition = context.validateCond(m_Condition);
    context.pop();
    return this;
  }

  protected boolean checkIfDefinitionIsComplete()
  {
    // A missing condition counts as complete; only the dimension is then checked.
    return m_Dimension.isDefinitionComplete() && (null == m_Condition || m_Condition.isDefinitionComplete());
  }

  void toSyntax(SyntaxPrintingContext context)
  {
    m_Dimension.toSyntax(context);
    // At most one clause is printed: a condition wins over a qualifier, and a qualifier over
    // levels. For example, levels {L1, L2} print as "DIM LEVELS (L1, L2)".
    if (null != m_Condition)
    {
      context.append(" WHERE ");
      context.print(m_Condition);
    }
    else if (null != m_Qualifier)
    {
      context.append(" ");
      context.append(m_Qualifier);
    }
    else if (null != m_LevelIDs)
    {
      context.append(" LEVELS (");
      for (int i = 0; i < m_LevelIDs.length; i++)
      {
        if (0 != i)
          context.append(", ");
        context.appendIdentifier(m_LevelIDs[i]);
      }
      context.append(")");
    }
  }

  public Object visit(SyntaxObjectVisitor visitor, Object arg)
  {
    return visitor.visitSymmetricConditionElement(this, arg);
  }
}
