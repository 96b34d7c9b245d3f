/*
 * Singleton literal that prints "CURRENT MEMBER" and carries NULL_TYPE. The private constructor
 * keeps INSTANCE the only object.
 */
package oracle.hcs.syntax;

public final class CurrentMemberExpression
  extends LiteralExpression
{
  public static final CurrentMemberExpression INSTANCE = new CurrentMemberExpression();

  public Object visit(SyntaxObjectVisitor visitor, Object arg)
  {
    return visitor.visitCurrentMemberExpression(this, arg);
  }

  private CurrentMemberExpression()
  {
    setDataType(DataType.NULL_TYPE);
  }
  
  void toSyntax(SyntaxPrintingContext ctx)
  {
    ctx.append("CURRENT MEMBER");
  }
}
