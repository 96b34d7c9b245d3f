package oracle.hcs.syntax;

import java.util.List;

/**
 * A query is an expression that may or may not be fully dimensioned.
 */
public abstract class Query extends DataObject
{
    /**
     * Every query describes the name it uses. Uniqueness of the name is
     * not enforced here.
     * 
     * @return The query name
     */
    abstract public String getName();
    
    /**
     * @return false always
     */
    public boolean isFullyDimensioned()
    {
        // The base class answers false; a subclass must override this to report full dimensioning.
        return false;
    }
    
    /**
     * OLAPFunctionQuery returns null from both of these, so callers must handle null.
     */
    public abstract List<ColumnExpression> getColumnExpressions();
    public abstract ColumnExpression getColumnExpression(String columnName);    
}
