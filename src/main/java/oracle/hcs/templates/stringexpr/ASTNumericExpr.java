/*
 * Yields its first child's value as text, with no numeric parsing or check.
 */
package oracle.hcs.templates.stringexpr;

public class ASTNumericExpr extends ExprNode {
    public ASTNumericExpr(int i) {
        super(i);
    }

    public ASTNumericExpr(StringExprParser p, int i) {
        super(p, i);
    }

    @Override
    public String getValue() {
        return getValue(0).toString();
    }
}
