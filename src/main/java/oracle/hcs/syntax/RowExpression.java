package oracle.hcs.syntax;

/**
 * An expression that may be a source of rows.
 */
public abstract class RowExpression extends TypedExpression
{
    /**
     * The constructor is package-private, so only classes in this package can extend this one.
     */
    RowExpression()
    {
    }
    
    public boolean isCompositeObject()
    {
        return true;
    }
}
