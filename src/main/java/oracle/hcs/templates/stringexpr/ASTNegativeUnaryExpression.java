/*
 * Applies an optional sign flip to its single child's value: numeric text is parsed to a double
 * and negated when the flag is set, and anything else passes through unchanged.
 */
package oracle.hcs.templates.stringexpr;

public class ASTNegativeUnaryExpression extends ExprNode {
    private boolean negative;

    public ASTNegativeUnaryExpression(int i) {
        super(i);
    }

    public ASTNegativeUnaryExpression(StringExprParser p, int i) {
        super(p, i);
    }
    
    public void setNegative (boolean v) {
        this.negative = v;
    }
    
    @Override
    public String getValue() {
        String v = getValue(0).toString();
        if ( isNumeric(v)) {
            double d = Double.parseDouble(v);
            if ( this.negative ) {
                d = - d;
            }
            // This path returns double formatting, so "5" becomes "5.0", or "-5.0" when negated.
            return String.valueOf(d);
        }
        return getValue(0).toString();

    }
}
