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
            return String.valueOf(Math.floor(Double.parseDouble(v)));
        }
        return v;
    }
}
