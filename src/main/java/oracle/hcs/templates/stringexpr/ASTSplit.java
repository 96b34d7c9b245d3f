/*
 * Splits the first child's text into a List, using the second child's text, with its quotes
 * stripped, as a regular expression; String.split drops trailing empty strings.
 */
package oracle.hcs.templates.stringexpr;

import java.util.Arrays;

public class ASTSplit extends ExprNode {
    public ASTSplit(int i) {
        super(i);
    }

    public ASTSplit(StringExprParser p, int i) {
        super(p, i);
    }

    @Override
    public Object getValue() {
        String delimiter = stripQuotes(getValue(1).toString());
        return Arrays.asList(getValue(0).toString().split(delimiter));
    }
}
