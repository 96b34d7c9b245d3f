// Stand-in for SQL Developer's SQL token kinds: the kinds the stand-in lexer tells apart.
package oracle.dbtools.parser;

public enum Token {
    IDENTIFIER, DIGITS, QUOTED_STRING, DQUOTED_STRING, WS, COMMENT, OPERATION
}
