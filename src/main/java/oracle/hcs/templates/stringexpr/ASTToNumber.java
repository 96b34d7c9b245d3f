/*
 * Returns its first child's value as text, with no conversion or numeric check.
 */
package oracle.hcs.templates.stringexpr;

public class ASTToNumber extends ExprNode {
    public ASTToNumber(int i) {
        super(i);
    }

    public ASTToNumber(StringExprParser p, int i) {
        super(p, i);
    }

    @Override
    public String getValue() {
        return getValue(0).toString();
    }
}
