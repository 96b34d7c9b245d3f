/*
 * Strips only trailing whitespace, as matched by the regex \s, from its child's text, so "  a \t"
 * becomes "  a".
 */
package oracle.hcs.templates.stringexpr;

public class ASTRTrim extends ExprNode {
    public ASTRTrim(int i) {
        super(i);
    }

    public ASTRTrim(StringExprParser p, int i) {
        super(p, i);
    }

    @Override
    public String getValue() {
        String v = getValue(0).toString();
        return v.replaceAll("\\s+$", "");
    }
}
