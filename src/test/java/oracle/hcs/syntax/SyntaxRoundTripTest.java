/*
 * Checks the expression syntax model by parsing text with SyntaxObject.fromSyntax and printing it
 * back with toSyntax. The print must equal the input exactly, so spacing, keyword case and
 * parentheses are fixed by these cases. Other tests check the node type chosen for CASE, that
 * multiplication binds tighter than addition, and the error id raised for a malformed expression.
 */
package oracle.hcs.syntax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;

class SyntaxRoundTripTest {

    @ParameterizedTest
    @ValueSource(strings = {
        "SALES - (COST - TAX) * 2 / 3",
        "SALES > 1 AND NOT (COST < 2 OR COST IS NULL)",
        "SALES BETWEEN 1 AND 10",
        "LAG(SALES) OVER (HIERARCHY TIME_HIER OFFSET 1)",
        "SHARE_OF(SALES HIERARCHY PRODUCT_HIER PARENT)",
        "RANK() OVER (HIERARCHY TIME_HIER ORDER BY SALES DESC NULLS LAST WITHIN PARENT)",
        "SALES[TIME_DIM = '2011', PRODUCT_DIM = 'X']",
        "QUALIFY(SALES, TIME_HIER = YEAR['2011'])",
        "TIME_HIER.MEMBER_NAME IS NOT DESCENDANT OR SELF OF 'CY2011' WITHIN TIME_HIER",
        "AGGREGATE BY SUM",
        "AGGREGATE BY MAX FROM MEMBERS WHERE TIME_DIM = 'X'",
        "DATE '2011-01-01'"
    })
    void printsBackWhatItParsed(String expression) {
        // Exact equality means any normalisation in toSyntax, such as dropped parentheses or added
        // spaces, fails these cases.
        assertEquals(expression, SyntaxObject.fromSyntax(expression, null).toSyntax());
    }

    @Test
    void parsesCaseAndKeepsOperatorPrecedence() {
        SyntaxObject parsed = SyntaxObject.fromSyntax("CASE WHEN SALES > 10 THEN 1 ELSE 0 END", null);
        assertInstanceOf(SearchedCaseExpression.class, parsed);
        // This is a fixpoint check: printing, reparsing and printing again must give the same
        // text, even though the first print is not compared with the CASE input.
        assertEquals(parsed.toSyntax(), SyntaxObject.fromSyntax(parsed.toSyntax(), null).toSyntax());
        BinaryOperatorExpression sum = (BinaryOperatorExpression) SyntaxObject.fromSyntax("SALES + COST * 2", null);
        // A top-level "+" shows that COST * 2 was grouped as one operand, giving SALES + (COST *
        // 2).
        assertEquals("+", sum.getOperator());
    }

    @Test
    void reportsWhereAMalformedExpressionFails() {
        SyntaxException error = assertThrows(SyntaxException.class, () -> SyntaxObject.fromSyntax("SALES +* COST", null));
        assertEquals("UnexpectedSyntaxError", error.getMessageID());
        // Only the count of message parameters is fixed here, not their contents.
        assertEquals(4, error.getParameters().length);
    }
}
