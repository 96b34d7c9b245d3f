/*
 * Takes a substring using 1-based positions: two children give a start and run to the end, three
 * give a start and a length, and non-numeric positions return the text unchanged.
 */
package oracle.hcs.templates.stringexpr;

public class ASTSubstr extends ExprNode {
    public ASTSubstr(int i) {
        super(i);
    }

    public ASTSubstr(StringExprParser p, int i) {
        super(p, i);
    }

    @Override
    public String getValue() {
        final Object o1 = getValue(0);
        final Object o2 = getValue(1);
        if ( o1 == null )
            return null;
        final String s1 = o1.toString();
        final String s2 = o2.toString();
        // The start is truncated to an int and clamped to 1..length+1, so 0 acts as 1, and one
        // past the end gives "".
        if ( jjtGetNumChildren() == 2 && isNumeric(s2)) {
            int s = (int) Double.parseDouble(s2) ;
            if ( s < 1 ) s= 1;
            if ( s > s1.length() + 1 ) s = s1.length() + 1;
            return s1.substring(s-1, s1.length());
        } else if ( jjtGetNumChildren() == 3) {
            int s = -1;
            int e = -1;
            final String s3 = getValue(2).toString();
            if ( isNumeric(s2) && isNumeric(s3)  ) {
                s = (int) Double.parseDouble(s2) ;
                e = (int) Double.parseDouble(s3) ;
            } else {
                return s1;
            }
            // A start below 1 counts back from the end: for "abcdef" a start of -2 becomes 6 - 2 +
            // 1 = 5.
            if (s < 1)  s = s1.length() + s + 1;
            if (s < 1)  s = 1;
            // e is a length: for "abcdef", start 2 and length 10 give 1 + 10 > 6, so e becomes 5
            // and the result is "bcdef".
            if (s < e) {
                if ( s - 1 + e > s1.length())
                    e = s1.length() - s + 1;
                return s1.substring(s - 1, s - 1 + e);
            }
            // For "abcdef", start 5 and length 2 give substring(4, 6), "ef".
            int len = s - 1 + e;
            if ( len > s1.length() ) len = s1.length();
            return s1.substring(s - 1, len);
        }
        return s1;
    }
}
