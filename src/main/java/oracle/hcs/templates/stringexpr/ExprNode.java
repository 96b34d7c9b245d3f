/*
 * Base for evaluable tree nodes: each subclass computes getValue from its children, reading them
 * through getValue(index). Regex helpers classify numeric text, and an iterator adapter walks a
 * single value, an array or a List alike.
 */
package oracle.hcs.templates.stringexpr;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public abstract class ExprNode extends SimpleNode {
    /**
     * Every part is optional, so the pattern alone also matches the empty string, which isNumeric
     * rejects separately.
     */
    private static Pattern numeric = Pattern.compile("-?\\d*(\\.\\d+)?");
    /**
     * Matches numbers whose fraction is only zeros, such as "3.00"; isFloating is true for
     * anything else, including "3" with no point.
     */
    private static Pattern integer = Pattern.compile("-?\\d*\\.0+");

    public ExprNode(int i) {
        super(i);
    }

    public ExprNode(StringExprParser p, int i) {
        super(p, i);
    }

    public Object getValue(int index) {
        final Node child = jjtGetChild(index);
        if (child instanceof ExprNode) {
            ExprNode exprNode = (ExprNode) child;
            return exprNode.getValue();
        }
        return "";

    }

    protected boolean isNumeric(String s) {
        return !s.isEmpty() && numeric.matcher(s).matches();
    }

    protected boolean isFloating(String s) {
        return !integer.matcher(s).matches();
    }

    public abstract Object getValue();

    /**
     * Removes at most one leading and one trailing single quote, then turns each backslash-n pair
     * into a newline character.
     */
    public String stripQuotes(String value) {
        if (value.startsWith("'")) {
            value = value.substring(1, value.length());
        }
        if (value.endsWith("'")) {
            value = value.substring(0, value.length() - 1);
        }
        return value.replaceAll("\\\\n", "\n");
    }

    /**
     * Yields each element of a List or Object array, or else the single value once; remove does
     * nothing.
     */
    private class Itr implements Iterator {
        private boolean first;
        private Object object;
        private Iterator it;

        public Itr(Object val) {
            if ( val instanceof Object[]) {
                val = Arrays.asList((Object[])val);
            }
            if ( val instanceof List ) {
                it = ((List)val).iterator();
            } else {
                object = val;
                first = false;
            }
        }

        public boolean hasNext() {
            if ( it != null )
                return it.hasNext();
            return !first;
        }

        public Object next() {
            if ( it!= null )
                return it.next();
            if ( !first ) {
                first = true;
                return object;
            }
            throw new IndexOutOfBoundsException();
        }

        public void remove() {
        }
    }

    public Iterator iterator(Object val) {
        return new Itr(val);
    }

}
