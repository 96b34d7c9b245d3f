/*
 * Logical OR over one or two children, each read through Boolean.valueOf, so any text but a
 * case-insensitive "true" counts as false; the second is skipped once the first is true.
 */
package oracle.hcs.templates.stringexpr;

public class ASTOrExpr extends ExprNode {
    public ASTOrExpr(int i) {
        super(i);
    }

    public ASTOrExpr(StringExprParser p, int i) {
        super(p, i);
    }

    @Override
    public String getValue() {
        boolean b1 = Boolean.valueOf(getValue(0).toString());
        if ( jjtGetNumChildren() == 1 ) {
            return String.valueOf(b1);
        }
        return String.valueOf(b1 || Boolean.valueOf(getValue(1).toString()));
    }
}
