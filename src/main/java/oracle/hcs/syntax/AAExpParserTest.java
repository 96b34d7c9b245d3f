/*
 * Runs a round-trip check of the expression parser from main. It loads test cases from an XML
 * resource beside the class and builds one list of expressions from the built-in array plus the
 * text of each case. Each expression is parsed into a SyntaxObject and printed back with toSyntax.
 * When the output differs from the input, the differing lines and words are printed. Because
 * breakOnFailure is true, the first mismatch or exception ends the run.
 */
package oracle.hcs.syntax;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import oracle.hcs.syntax.parser.ParseException;
import oracle.hcs.util.JavaXMLBind;

public class AAExpParserTest {
    /**
     * Built-in expressions, tried before those from XML; the combined array replaces this one
     * after loading.
     */
    static String[] expressions =
    {
        "SALES + COST"
        };
    private static final String TEST_XML_FILE = "AExpParserTest.xml";
    private static final String PACKAGE_NAME = "oracle.hcs.syntax";
    /**
     * Static, so the value set on an instance through the setter is the one that static main
     * reads.
     */
    private static ExpParserTestCases expParserTestCases;

    public void setExpParserTestCases(ExpParserTestCases ec) {
        expParserTestCases = ec;
    }

    static public SyntaxObject parse(String string) throws ParseException {
        SyntaxObject c = SyntaxObject.fromSyntax(string, null); 
        return c;
    }

    public static void main(String[] args) throws ParseException {
        boolean breakOnFailure = true;

        if (0 != 0) {
            expressions = new String[0];
        }

        AAExpParserTest parserTest = new AAExpParserTest();

        try {
            InputStream is = AAExpParserTest.class.getResourceAsStream(TEST_XML_FILE);
            // The binding is given parserTest, and expParserTestCases, read next, is assigned only
            // in setExpParserTestCases.
            JavaXMLBind.BindToJava(new InputStreamReader(is), PACKAGE_NAME, parserTest);

            List<ExpParserTest> tests = expParserTestCases.getExpParserTests();

            List<String> testExpressionList = new ArrayList<String>();

            for (int i = 0; i < expressions.length; i++) {
                testExpressionList.add(expressions[i]);
            }

            for (int i = 0; i < tests.size(); i++) {
                String testExpression = tests.get(i).getText();
                // A multiple case splits its text on newlines and keeps each non-blank line
                // untrimmed as its own expression; e.g. "A + B\n\nC" gives "A + B" and "C".
                if (tests.get(i).isMultiple()) {
                    String[] words = testExpression.split("\n");
                    for (int w = 0; w < words.length; w++) {
                        if (!words[w].trim().isEmpty()) {
                            testExpressionList.add(words[w]);
                        }
                    }

                } else {
                    testExpressionList.add(testExpression);
                }
            }

            expressions = testExpressionList.toArray(new String[testExpressionList.size()]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int count = expressions.length;
        for (int i = 0; i < count; i++) {
            System.out.flush();
            String string = expressions[i];
            try {
                // Lines starting with "--" are echoed as section labels and are not parsed.
                if (string.startsWith("--")) {
                    System.out.println(string);
                    continue;
                }

                System.out.println("Parsing =" + string);
                System.out.flush();
                System.err.flush();
                SyntaxObject a = parse(string);

                if (a instanceof SyntaxObject) {
                    SyntaxObject aTest = a;
                    String toSyntaxString = aTest.toSyntax().trim();
                    if (null != a) {
                        System.out.println("    Object[" + i + "]=" + a.getClass().toString());
                    }
                    System.out.println("toSyntax=" + toSyntaxString);
                    // The comparison is exact, so any whitespace difference counts as a failure;
                    // the output is trimmed but the input is not.
                    boolean areSame = string.equals(toSyntaxString);
                    if (!areSame) {
                        System.out.println("*************************** Failed ****************");
                        String[] inputSyntax_lines = string.split("\n");
                        String[] outputSyntax_lines = toSyntaxString.split(" ");
                        // Pairs are compared only up to the shorter array, so extra trailing lines
                        // or words are not reported.
                        for (int s = 0; s < inputSyntax_lines.length && s < outputSyntax_lines.length; s++) {
                            if (!inputSyntax_lines[s].equals(outputSyntax_lines[s])) {
                                System.out.println(String.format("Differs in line orig=$$%s$$, result=$$%s$$",
                                                                 inputSyntax_lines[s], outputSyntax_lines[s]));
                                String[] inputSyntax_words = inputSyntax_lines[s].split(" ");
                                String[] outputSyntax_words = outputSyntax_lines[s].split(" ");

                                for (int t = 0; t < inputSyntax_words.length && t < outputSyntax_words.length; t++) {
                                    if (!inputSyntax_words[t].equals(outputSyntax_words[t])) {
                                        System.out.println(String.format("Differs in word orig=$$%s$$, result=$$%s$$",
                                                                         inputSyntax_words[t], outputSyntax_words[t]));
                                    }
                                }

                            }
                        }

                        if (breakOnFailure) {
                            break;
                        }
                    }
                }
                System.out.flush();
            } catch (Exception exp) {
                System.out.flush();
                System.err.flush();
                exp.printStackTrace();
                if (breakOnFailure) {
                    break;
                }

            }
        }
    }
}
