/*
 * Truncates numeric text toward zero, so "-2.7" gives "-2.0" and "2.7" gives "2.0"; adding 0.0
 * turns negative zero into "0.0".
 */
package oracle.hcs.templates.stringexpr;

public class ASTTrunc extends ExprNode {
    public ASTTrunc(int i) {
        super(i);
    }

    public ASTTrunc(StringExprParser p, int i) {
        super(p, i);
    }

    @Override
    public String getValue() {
        String v = getValue(0).toString();
        if ( isNumeric(v)) {
            double d = Double.parseDouble(v);
            return String.valueOf((d < 0 ? Math.ceil(d) : Math.floor(d)) + 0.0);
        }
        return v;
    }
}
