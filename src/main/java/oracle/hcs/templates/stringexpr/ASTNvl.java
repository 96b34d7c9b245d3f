/*
 * Returns the first child's value unless it is null, in which case it returns the second's; both
 * children are evaluated either way.
 */
package oracle.hcs.templates.stringexpr;

public class ASTNvl extends ExprNode {
    public ASTNvl(int i) {
        super(i);
    }

    public ASTNvl(StringExprParser p, int i) {
        super(p, i);
    }

    @Override
    public Object getValue() {
        final Object v0 = getValue(0);
        final Object v1 = getValue(1);
        return (v0 == null) ? v1 : v0;
    }
}
