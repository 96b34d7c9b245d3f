package oracle.hcs.syntax;

/**
 * An expression that has a data type.
 */
public abstract class TypedExpression extends Expression
{
  /**
   * Starts as NULL_TYPE until a subclass sets the type.
   */
  private DataType m_DataType = DataType.NULL_TYPE;

  TypedExpression()
  {
  }

  public DataType getDataType()
  {
    return m_DataType;
  }

  protected void setDataType(DataType dataType)
  {
    m_DataType = dataType;
  }

  /** Returns true if the data type of this expression is in one of the categories of the mask. */
  public boolean matchesCategory(int mask)
  {
    // A null data type matches no category.
    return null != getDataType() && getDataType().matchesCategory(mask);
  }

  void validateType(int category)
  {
    // With a null data type no check is made, so nothing is thrown.
    if (null != getDataType())
      getDataType().validateType(category);
  }

  /** The operator of an operator expression; null for other expressions. */
  public String getOperator()
  {
    return null;
  }
}
