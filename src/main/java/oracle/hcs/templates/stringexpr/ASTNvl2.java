/*
 * Chooses by whether the first child's value is null: non-null gives the second child's value and
 * null gives the third's, and all three are evaluated.
 */
package oracle.hcs.templates.stringexpr;

public class ASTNvl2 extends ExprNode {
    public ASTNvl2(int i) {
        super(i);
    }

    public ASTNvl2(StringExprParser p, int i) {
        super(p, i);
    }

    @Override
    public Object getValue() {
        final Object v0 = getValue(0);
        final Object v1 = getValue(1);
        final Object v2 = getValue(2);
        return (v0 == null) ? v2 : v1;
    }
}
