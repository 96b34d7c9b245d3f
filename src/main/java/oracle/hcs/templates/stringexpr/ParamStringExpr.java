/*
 * Expands template text in two stages. First each "$sexpr...]$" span is parsed and evaluated as a
 * string expression and spliced back in. Then each "{...}" placeholder is split into parts and
 * replaced by the text the ParamProperty callback returns. A separate path evaluates the first
 * "$oexpr...]$" span to an object. Spans named with a colon also store their result in the
 * caller's map.
 */
package oracle.hcs.templates.stringexpr;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.templates.templateview.ItemElement;
import oracle.hcs.templates.templateview.TemplateHyperParamFactory;

public class ParamStringExpr {
    private static final Logger LOG =
        Logger.getLogger(ParamStringExpr.class.getName());

    /**
     * "$oexpr" has the same length, so for either marker the character after it sits at this
     * index.
     */
    private final static int EXPR_MARK_LENGTH = "$sexpr".length();

    private ParamStringExpr() {
    }

    private static ParamStringExpr INSTANCE;

    public static ParamStringExpr getInstance() {
        if ( INSTANCE == null) {
            INSTANCE = new ParamStringExpr();
        }
        return INSTANCE;
    }

    public String getExpression(String value, ParamValue paramValues, ParamProperty paramProperty, AVBaseMeasure measureDesc, ItemElement tvElemDesc, HashMap<String, String> results) throws SQLException, IOException {
        if (value == null)
            return null;

        String v = evaluateStringExprs(value, paramValues, results);

        while (true && v != null) {
            if ( v.indexOf("{") < 0) {
                break;
            }
            String value1 = v;
            // Each pass takes the first "{" and the first "}" in the current text; "a{x}b" with
            // the callback returning "X" gives "aXb", and the next pass finds no brace and stops.
            int s = v.indexOf("{");
            int e = v.indexOf("}");
            // an unclosed brace can never be resolved
            if ( e < 0 )
                break;
            String p = v.substring(s + 1, e);
            String[] pp = TemplateHyperParamFactory.splitDefinition(p);
            String zeVal = paramProperty.getParamPropertyValue(pp[3], pp[2], measureDesc, tvElemDesc, results);
            String s1 = v;
            String before = s1.substring(0, s);
            // A null from the callback leaves v unchanged, so the equality check ends the loop
            // with the placeholder kept, unless the placeholder is the whole text, which yields
            // null.
            if (zeVal != null)
                v = before + zeVal;
            String after = s1.substring(e + 1, s1.length());
            if (zeVal != null)
                v = v + after;
            if ( (s == 0 && e == v.length() - 1) && zeVal == null)
                v = null;
            // stop when nothing was replaced
            if (value1.equals(v))
                break;
        }
        return v;
    }

    public String evaluateStringExprs(String s, ParamValue paramValues, HashMap<String, String> results) throws SQLException, IOException {
        int start = -1;
        int end = -1;
        String v;
        if (s != null ) {
            // Each pass evaluates from the first "$sexpr" to the first "]$" and splices in the
            // result, until no marker or no terminator remains.
            while ((start = s.indexOf("$sexpr")) != -1) {
                end = s.indexOf("]$");
                if ( end < 0)
                    break;
                String expr = s.substring(start, end+2);
                v = evaluateStringExpr(expr, paramValues, results);
                String before = s.substring(0, start);
                // A null result removes the span, unless the span begins the text, in which case
                // the whole call returns null and any following text is lost.
                if ( v == null ) {
                    if ( before.isEmpty() )
                        return null;
                    v = "";
                }
                s = before + v + s.substring(end + 2, s.length());
            }
            return s;
        }
        return null;
    }

    private String evaluateStringExpr(String expr, ParamValue paramValues, HashMap<String, String> results) throws SQLException, IOException {
        String result = null;
        int s = EXPR_MARK_LENGTH;
        String idx = null;
        // For "$sexpr:total[expr]$" idx is "total" and the expression is the text between "[" and
        // "]$"; without a colon the "[" is taken to sit right after the marker.
        if ( expr.charAt(s) == ':') {
            s = expr.indexOf('[', s);
            idx = expr.substring(EXPR_MARK_LENGTH+1, s);
        }
        expr = expr.substring(s+1, expr.length()-2);
        try {
            ParamValue v = StringExprParser.getParamValue();
            result = StringExprParser.getParseTree(expr, paramValues);
            StringExprParser.setParamValue(v);
            if ( idx != null && results != null) {
                results.put(idx, result);
            }
        } catch (ParseException e) {
            LOG.log(Level.SEVERE,
                    String.format("Expression %s failed with %s", expr, e.getMessage()), e);
            // A parse failure returns the expression and error message as text rather than null,
            // so that text is spliced into the output.
            result = String.format(" \"%s\"->%s\n", expr, e.getMessage());
        }
        return result;
    }

    /**
     * Only the first "$oexpr" span is evaluated, and its object is returned alone; surrounding
     * text is dropped, and text with no complete span gives null.
     */
    public Object evaluateObjectExprs(String s, ParamValue paramValues) throws SQLException, IOException {
        int start = -1;
        int end = -1;
        Object v = null;
        if ( s!= null) {
            if ((start = s.indexOf("$oexpr")) != -1) {
                end = s.indexOf("]$");
                if ( end >= 0 ) {
                    v = evaluateObjectExpr(s.substring(start, end+2), paramValues);
                    String before = s.substring(0, start);
                    if ( v == null ) {
                        if ( before.isEmpty() )
                            v = null;
                    }
                }
            }
            return v;
        }
        return null;
    }

    private Object evaluateObjectExpr(String expr, ParamValue paramValues) throws SQLException, IOException {
        int s = EXPR_MARK_LENGTH;
        String idx = null;
        if ( expr.charAt(s) == ':') {
            s = expr.indexOf('[', s);
            idx = expr.substring(EXPR_MARK_LENGTH+1, s);
        }
        expr = expr.substring(s+1, expr.length()-2);

        Object v = null;
        try {
            ParamValue v1 = StringExprParser.getParamValue();
            ASTExpression o = StringExprParser.getParseTreeObj(expr, paramValues);
            if ( o != null )
                v =  o.getValue();
            StringExprParser.setParamValue(v1);            
        } catch (ParseException e) {
            LOG.log(Level.SEVERE,
                    String.format("Expression %s failed with %s", expr, e.getMessage()), e);
        }

        return v;
    }
}
