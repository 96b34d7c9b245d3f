package oracle.hcs.templates.stringexpr;

/** A string, number or boolean literal: its value is set by the parser. */
public class ASTLiteral extends ExprNode {
    public ASTLiteral(int i) {
        super(i);
    }

    public ASTLiteral(StringExprParser p, int i) {
        super(p, i);
    }

    /**
     * Returns the value the parser stored on this node.
     */
    public Object getValue() {
        return jjtGetValue();
    }
}
