/*
 * Runs the calculated-measure expression checks against view SALES_AV in schema AV through one
 * shared HCSSyntaxParser. compile feeds the text to setSyntax and then calls parseSyntax with a
 * fresh ParseNode. The outcomes have two levels: parseSyntax is true for grammatical text, and
 * isObjectNamesValid separately reports names the view lacks. getExceptions holds the cause of
 * either failure. A WrappedSyntaxParser built on the same schema checks text that fills an
 * "AGGREGATE BY %s" template.
 */
package oracle.hcs.syntaxbuilder;

import static oracle.hcs.StandinDatabase.CONNECTION;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.syntax.SyntaxException;
import oracle.hcs.templates.syntaxparser.ParseException;
import oracle.hcs.templates.syntaxparser.ParseNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The checks the calculated-measure editor runs on an expression against its analytic view. */
class ExpressionCompileTest {
    /**
     * Built once for the whole class, so each test calls compile first and only reads the results
     * of its own expression.
     */
    private static HCSSyntaxParser parser;

    @BeforeAll
    static void parserOfSalesView() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("SCHEMA", "AV");
        properties.setProperty("CUBE", "SALES_AV");
        properties.setProperty("CONTEXT", "MEASURE_EXPRESSION");
        parser = new HCSSyntaxParser(CONNECTION, HCSMetadataCache.getUpdatedSchema(CONNECTION, "AV"), properties);
    }

    /**
     * Returns only the grammar result; name checks and referenced hierarchies are read from the
     * parser afterwards.
     */
    private static boolean compile(String expression) {
        parser.setSyntax(expression);
        return parser.parseSyntax(new ParseNode());
    }

    @Test
    void acceptsAnExpressionAndFindsItsHierarchies() {
        assertTrue(compile("LAG(SALES) OVER (HIERARCHY TIME_HIER OFFSET 1) / UNITS"));
        assertTrue(parser.isObjectNamesValid());
        // Only TIME_HIER, named in the OVER clause, is listed; the measures SALES and UNITS do not
        // appear.
        assertEquals("[TIME_HIER]", parser.getAVHierarchiesReferenced().toString());
    }

    @Test
    void flagsANameTheViewDoesNotHave() {
        assertTrue(compile("SALES + COST"));
        // The text is grammatical, so compile returns true, but COST is not in the view, so the
        // name check fails and the first exception is a ParseException.
        assertFalse(parser.isObjectNamesValid());
        assertInstanceOf(ParseException.class, parser.getExceptions().get(0));
    }

    @Test
    void checksTheSolveSpecificationOfTheAggregationPage() {
        // Has no connection or view properties, only the schema and the template; "SUM" passes and
        // "SUM +" fails, because a trailing operator is incomplete.
        WrappedSyntaxParser solveSpec = new WrappedSyntaxParser(parser.getSchema(), new Properties(), "AGGREGATE BY %s");
        assertTrue(solveSpec.parseSyntax("SUM", new ParseNode()));
        assertFalse(solveSpec.parseSyntax("SUM +", new ParseNode()));
    }

    @Test
    void rejectsASyntaxError() {
        // Unlike the unknown-name case, incomplete grammar makes compile itself return false, and
        // the first exception is a SyntaxException.
        assertFalse(compile("SALES +"));
        assertInstanceOf(SyntaxException.class, parser.getExceptions().get(0));
    }
}
