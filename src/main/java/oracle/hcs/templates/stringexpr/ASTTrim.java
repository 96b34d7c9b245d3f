/*
 * Removes leading and trailing characters at or below the space character from its child's text,
 * via String.trim.
 */
package oracle.hcs.templates.stringexpr;

public class ASTTrim extends ExprNode {
    public ASTTrim(int i) {
        super(i);
    }

    public ASTTrim(StringExprParser p, int i) {
        super(p, i);
    }

    @Override
    public String getValue() {
        String v = getValue(0).toString();
        return v.trim();
    }
}
