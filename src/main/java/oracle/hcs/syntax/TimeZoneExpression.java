package oracle.hcs.syntax;

/**
 * <code>TimeZoneExpression</code> represents an expression of the form:
 * <i>date</i> AT [LOCAL | [<i>time-zone-interval</i> | <i>time-zone-string</i>]].
 * The <i>time-zone-interval</i> | <i>time-zone-string</i> expression is optional.
 * The result is a timestamp with local or explicit time zone, depending on 
 * whether the time-zone expression is present.
 *
 */
public final class TimeZoneExpression extends RowExpression
{
  private TypedExpression m_DateExpression;
  private TypedExpression m_TimeZoneExpression;

  void toSyntax (SyntaxPrintingContext sb)
  {
    sb.print (getDateExpression ());
    sb.append (" AT ");
    // With no zone this prints LOCAL, matching the TIMESTAMP_WITH_LOCAL_TIME_ZONE type set by the
    // constructor.
    if (null == getTimeZoneExpression ())
      sb.append (" LOCAL");
    else
    {
      sb.append (" TIME ZONE ");
      sb.print (getTimeZoneExpression ());
    }
  }

  public SyntaxObject validate (ValidationContext ctx)
  {
    ctx.push (this);
    m_DateExpression = (TypedExpression)ctx.validate (m_DateExpression);
    // The zone is optional, so only a present one is validated. Each child is replaced by what
    // validation returns.
    if (null != m_TimeZoneExpression)
      m_TimeZoneExpression = (TypedExpression)ctx.validate (m_TimeZoneExpression);
    ctx.pop ();
    return this;
  }

  protected boolean checkIfDefinitionIsComplete()
  {
    boolean bDefinitionComplete = getDateExpression ().isDefinitionComplete ();
    // optional
    if (null != getTimeZoneExpression ())
      bDefinitionComplete &= getTimeZoneExpression ().isDefinitionComplete ();
    return bDefinitionComplete;
  }

  /**
   * Creates an expression composing a date expression and a time zone
   * expression. 
   * 
   * @param dateExp The datetime expression
   * @param zoneExp The time zone interval or zone string expression, or null
   *        if local time zone is used.
   */
  public TimeZoneExpression (TypedExpression dateExp, TypedExpression zoneExp)
  {
    validateValue (dateExp);
    dateExp.validateType (24);
    m_DateExpression = dateExp;
    m_TimeZoneExpression = zoneExp;
    // The result type depends only on whether a zone is given, not on the zone expression's own
    // type.
    if (null == zoneExp)
      setDataType (DataType.TIMESTAMP_WITH_LOCAL_TIME_ZONE);
    else
      setDataType (DataType.TIMESTAMP_WITH_TIME_ZONE);
    initialize ();
  }

  public Object visit (SyntaxObjectVisitor v, Object con)
  {
    return v.visitTimeZoneExpression (this, con);
  }

  /**
   * Gets the date expression from the time zone expression
   * @return the date expression
   */
  public TypedExpression getDateExpression ()
  {
    return m_DateExpression;
  }

  /**
   * Gets the time zone expression from the time zone expression
   * @return the time zone expression, or null if the local time zone is used
   */
  public TypedExpression getTimeZoneExpression ()
  {
    return m_TimeZoneExpression;
  }
}
