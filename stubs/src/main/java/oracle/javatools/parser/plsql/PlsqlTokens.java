// Stand-in for SQL Developer's PL/SQL token constants: the PL/SQL keywords.
package oracle.javatools.parser.plsql;

public interface PlsqlTokens extends SqlTokens {
  String[] KW_words = {
    "BEGIN", "BODY", "CONSTANT", "CURSOR", "DECLARE", "ELSIF", "EXCEPTION", "EXIT", "FUNCTION", "IF", "LOOP",
    "PACKAGE", "PRAGMA", "PROCEDURE", "RAISE", "RECORD", "RETURN", "REVERSE", "ROWTYPE", "TYPE", "WHILE"
  };
}
