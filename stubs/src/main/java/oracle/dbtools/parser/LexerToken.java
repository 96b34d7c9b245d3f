// Stand-in for SQL Developer's SQL lexer: splits text into tokens whose contents, joined, give the text back.
package oracle.dbtools.parser;

import java.util.ArrayList;
import java.util.List;

public class LexerToken {
    public final String content;
    public final Token type;

    private LexerToken(String content, Token type) {
        this.content = content;
        this.type = type;
    }

    public static List<LexerToken> parse(String text, boolean keepWhitespace) {
        List<LexerToken> tokens = new ArrayList<>();
        int i = 0, n = text.length();
        while (i < n) {
            char c = text.charAt(i);
            int j = i + 1;
            Token type;
            if (Character.isWhitespace(c)) {
                while (j < n && Character.isWhitespace(text.charAt(j))) j++;
                type = Token.WS;
            } else if (Character.isLetter(c) || c == '_') {
                while (j < n && (Character.isLetterOrDigit(text.charAt(j)) || "_$#".indexOf(text.charAt(j)) >= 0)) j++;
                type = Token.IDENTIFIER;
            } else if (Character.isDigit(c)) {
                while (j < n && (Character.isDigit(text.charAt(j)) || text.charAt(j) == '.')) j++;
                type = Token.DIGITS;
            } else if (c == '\'' || c == '"') {
                while (j < n && text.charAt(j) != c) j++;
                j = Math.min(j + 1, n);
                type = c == '\'' ? Token.QUOTED_STRING : Token.DQUOTED_STRING;
            } else if (c == '-' && j < n && text.charAt(j) == '-') {
                while (j < n && text.charAt(j) != '\n') j++;
                type = Token.COMMENT;
            } else if (c == '/' && j < n && text.charAt(j) == '*') {
                int e = text.indexOf("*/", j + 1);
                j = e < 0 ? n : e + 2;
                type = Token.COMMENT;
            } else {
                type = Token.OPERATION;
            }
            if (keepWhitespace || type != Token.WS) {
                tokens.add(new LexerToken(text.substring(i, j), type));
            }
            i = j;
        }
        return tokens;
    }
}
