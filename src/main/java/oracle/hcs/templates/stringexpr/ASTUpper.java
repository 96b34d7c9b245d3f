/*
 * Upper-cases its first child's text using the default locale's rules, via String.toUpperCase.
 */
package oracle.hcs.templates.stringexpr;

public class ASTUpper extends ExprNode {
    public ASTUpper(int i) {
        super(i);
    }

    public ASTUpper(StringExprParser p, int i) {
        super(p, i);
    }

    @Override
    public String getValue() {
        String v = getValue(0).toString();
        return v.toUpperCase();
    }
}
