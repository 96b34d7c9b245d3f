/*
 * Parse tree node that adds nothing to SimpleNode beyond its two constructors.
 */
package oracle.hcs.templates.stringexpr;

public class ASTStart extends SimpleNode {
    public ASTStart(int i) {
        super(i);
    }

    public ASTStart(StringExprParser p, int i) {
        super(p, i);
    }
}
