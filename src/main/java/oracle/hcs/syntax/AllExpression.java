/*
 * One shared expression that prints the keyword ALL with the NULL data type; the private
 * constructor keeps INSTANCE the only object.
 */
package oracle.hcs.syntax;

public final class AllExpression extends LiteralExpression
{
    public final static AllExpression INSTANCE = new AllExpression();
	
    
    public Object visit(SyntaxObjectVisitor visitor, Object o)
	{
		return visitor.visitAllExpression(this, o);
	}
    
    private AllExpression()
    {
    	this.setDataType(DataType.NULL_TYPE);
    }
    
    void toSyntax(SyntaxPrintingContext context)
    {
        context.append("ALL");
    }
    
    
}
