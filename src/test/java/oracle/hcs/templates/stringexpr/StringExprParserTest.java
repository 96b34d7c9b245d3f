/*
 * Checks the template string-expression language by evaluating texts with
 * StringExprParser.getParseTree against fixed parameter values. The cases cover substring and
 * replace functions, concatenation, loops over list parameters, operator precedence and floor of a
 * negative quotient. Other tests cover is_selected with a list of visible identifiers and the two
 * kinds of error raised for malformed input.
 */
package oracle.hcs.templates.stringexpr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class StringExprParserTest {
    /**
     * Names are matched ignoring case: levels gives the list [state, city], measure gives "UNITS",
     * and any other name gives null.
     */
    private static final ParamValue VALUES = new ParamValue() {
        public Object getValue(String name) {
            return name.equalsIgnoreCase("levels") ? List.of("state", "city")
                 : name.equalsIgnoreCase("measure") ? "UNITS" : null;
        }
    };

    private static String eval(String expression) throws ParseException {
        return StringExprParser.getParseTree(expression, VALUES);
    }

    @Test
    void evaluatesFunctionsLoopsAndPrecedence() throws Exception {
        // A negative start counts from the end: -4 points at '7' in '1234567890', and three
        // characters from there give 789. The next case shows a positive start is 1-based.
        assertEquals("789", eval("substr('1234567890',-4,3)"));
        assertEquals("bcd", eval("substr('abcdef', 2, 3)"));
        assertEquals("1,5", eval("replace('1.5', '.', ',')"));
        assertEquals("UNITS_CUM", eval("{measure} || '_' || upper('cum')"));
        // loop visits each element of {levels} as {this$}; decode maps state to state2 and city to
        // city2, and concat joins the results with commas.
        assertEquals("state2,city2", eval("concat(loop({levels}, decode({this$}, 'state', 'state2', 'city', 'city2')), ',')"));
        assertEquals("2", eval("to_char(count({levels}))"));
        // 5*5 is evaluated before the addition, so 1+25 equals 26 and the result is true.
        assertEquals("true", eval("1+5*5=26"));
        assertEquals("false", eval("1=2 and (1=1 or 2=2)"));
        // -10/3 is about -3.33, and floor rounds it down to -4, so the division does not truncate
        // toward zero.
        assertEquals("-4", eval("to_char(floor(-10/3))"));
    }

    @Test
    void isSelectedAnswersForTheVisibleIdentifiersOnly() throws Exception {
        String expression = "is_selected({measure}, 'shown', 'hidden')";
        // "MEASURE" in the visible list matches {measure} despite the different case, so the first
        // branch is returned; "level" does not match, so the second is.
        assertEquals("shown", StringExprParser.getParseTree(expression, VALUES, List.of("MEASURE")));
        assertEquals("hidden", StringExprParser.getParseTree(expression, VALUES, List.of("level")));
    }

    @Test
    void rejectsMalformedExpressions() {
        assertThrows(ParseException.class, () -> eval("substr('abc', 2"));
        // An unterminated string literal fails in the tokenizer with TokenMgrError, an Error
        // rather than the ParseException raised for the missing parenthesis above.
        assertThrows(TokenMgrError.class, () -> eval("'unterminated"));
    }
}
