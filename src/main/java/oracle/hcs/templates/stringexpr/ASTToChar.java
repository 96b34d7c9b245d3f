/*
 * Numeric text whose fraction is all zeros loses it, so "12.00" becomes "12"; "12.5", "12" and
 * non-numeric text come back unchanged.
 */
package oracle.hcs.templates.stringexpr;

public class ASTToChar extends ExprNode {
    public ASTToChar(int i) {
        super(i);
    }

    public ASTToChar(StringExprParser p, int i) {
        super(p, i);
    }

    @Override
    public String getValue() {
        String v = getValue(0).toString();
        if ( isNumeric(v)) {
            if (isFloating(v)) {
                return getValue(0).toString();
            } else {
                return v.substring(0, v.indexOf("."));
            }
        }
        return getValue(0).toString();

    }
}
