package oracle.hcs.db;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class for isolating parts of an Oracle identifier.<br>
 * Parts are based on a simple logic that reads a string from left-to-right
 * and terminates on dot, or an equals sign.<br>
 * Parts are delimited by quotes (if they contain period or equals sign)
 *
 *
 */
public class IdentifierElement {
    private String[] tokens;
    private String value;

    // a pattern that recognizes the parts of dot or equals sign separated identifiers
    private final Pattern partPattern =
        Pattern.compile("(([^.=\"]+)|\"(.+?)\")([.=])?");
    /**
     * Group 2 is unquoted text, 3 the text inside quotes, 4 the trailing dot or equals; changing
     * the pattern's parentheses shifts these numbers.
     */
    private static final int UNQUOTED = 2;
    private static final int QUOTED = 3;
    private static final int BOUNDARY = 4;

    private boolean keepQuotes;


    /**
     * Constructor method.
     * @param text text to decompose into Oracle identifier parts
     */
    public IdentifierElement(String text) {
        super();
        init(text);
    }

    /**
     * Constructor method
     * @param text text to decompose into Oracle identifier parts
     * @param keepQuotes should quotes be preserved on the pieces of the identifier?
     */
    public IdentifierElement(String text, boolean keepQuotes) {
        super();
        this.keepQuotes = keepQuotes;
        init(text);
    }

    /**
     * Quoted parts keep inner dots, so "CHAN.NEL" in quotes gives the single token CHAN.NEL, while
     * SCOTT.EMP gives SCOTT and EMP.
     */
    private void init(String text) {
        Matcher match = partPattern.matcher(text);

        ArrayList<String> chunks = new ArrayList<String>(3);
        stuff:
        while (match.find()) {
            if (match.group(UNQUOTED) == null) {
                // it was quoted
                String quotedValue = match.group(QUOTED);
                chunks.add(quotedValue);

            } else {
                String value = match.group(UNQUOTED);
                chunks.add(value);
            }
            String boundary = match.group(BOUNDARY);
            // if an equals appeared, we've found the value of the element
            if (boundary != null && boundary.equals("=")) {
                // the next match should be the value
                if (match.find()) {
                    value = match.group();
                }
                break stuff;
            }
        }
        tokens = new String[chunks.size()];
        tokens = (String[]) chunks.toArray(tokens);

        // Quotes are added back only where the token needs them, not restored from the input.
        if (keepQuotes) {
            for (int i = 0; i < tokens.length; i++) {
                if (DBStringUtils.isQuoteRequired(tokens[i])) {
                    tokens[i] = String.format("\"%s\"", tokens[i]);
                }
            }
        }
    }

    /**
     * An index at or past getCount throws ArrayIndexOutOfBoundsException, so getSecond and later
     * need that many parts.
     */
    public String get(int pos) {
        return this.tokens[pos];
    }

    public String getFirst() {
        return get(0);
    }

    public String getSecond() {
        return get(1);
    }

    public String getThird() {
        return get(2);
    }

    public String getFourth() {
        return get(3);
    }

    public int getCount() {
        return this.tokens.length;
    }

    /**
     * Returns 0 when the text had no equals sign; a non-numeric value throws
     * NumberFormatException.
     */
    public int getIntValue() {
        if (value != null) {
            return Integer.valueOf(value);
        } else {
            return 0;
        }
    }

    public String getValue() {
        if (value != null) {
            return value;
        } else {
            return "";
        }
    }

    
    /**
     * Rows come in pairs: an input string followed by its expected parts.
     */
    private static String[][] testCases = 
                {
                    {"CHANNEL"},
                    {"CHANNEL"},
                    {"SCOTT.EMP"},                        
                    {"SCOTT","EMP"},
                    {"GLOBAL.\"CHANNEL DIM\""},
                    {"GLOBAL","\"CHANNEL DIM\""},
                    {"GLOBAL.\"TIME\""},
                    {"GLOBAL","TIME"},
                    {"\"CHAN.NEL\""},                        
                    {"CHAN.NEL"},
                };
    
    public static void main(String[] args) {
        for (int i = 0; i < testCases.length; i+=2) {
            String[] test = testCases[i];
            System.out.print(test[0] + "=");
            IdentifierElement ie = new IdentifierElement(test[0], true);
            String[] expect = testCases[i+1];
            for (int j = 0; j < expect.length; j++) {
                if (!ie.get(j).equals(expect[j])) {
                    System.out.println("Failed expected " + expect[j] + " Got " + ie.get(j));
                } else {
                    System.out.print (ie.get(j) + ",");
                }  
             
            }
            System.out.println();
            System.out.flush();
       }  

    }
}
