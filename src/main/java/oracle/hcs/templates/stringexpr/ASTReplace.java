/*
 * Replaces every literal occurrence of the second child's text within the first child's text by
 * the third's; no characters are treated as regex syntax.
 */
package oracle.hcs.templates.stringexpr;

public class ASTReplace extends ExprNode {
    public ASTReplace(int i) {
        super(i);
    }

    public ASTReplace(StringExprParser p, int i) {
        super(p, i);
    }

    @Override
    public String getValue() {
        String v = getValue(0).toString();
        String v1 = getValue(1).toString();
        String v2 = getValue(2).toString();
        
        return v.replace(v1, v2);
    }
}
