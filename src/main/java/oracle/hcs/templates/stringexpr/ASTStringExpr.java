/*
 * Passes its first child's value through unchanged, keeping its type rather than turning it into
 * text.
 */
package oracle.hcs.templates.stringexpr;

public class ASTStringExpr extends ExprNode {
    public ASTStringExpr(int i) {
        super(i);
    }

    public ASTStringExpr(StringExprParser p, int i) {
        super(p, i);
    }

    public Object getValue() {
         return getValue(0);
    }
}
