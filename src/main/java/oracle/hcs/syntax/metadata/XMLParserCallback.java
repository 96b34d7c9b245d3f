/*
 * Contract for reporting a parse error on a tag and lexeme, with two overloads for identifier
 * errors that carry several messages.
 */
package oracle.hcs.syntax.metadata;

public interface XMLParserCallback {
  /**
   * The four error-handling codes are numbered 0 to 3, and DEFAULT_ERROR_BY is 0.
   */
  public static final int DEFAULT_ERROR_BY = 0;

  public static final int ERROR_BY_EXCEPTION = 1;

  public static final int ERROR_BY_SET_TO_NULL = 2;

  public static final int ERROR_BY_INVALIDATING = 3;

  int processError(String tag, String lexeme, String errMessage);

  int processSyntaxIdentifiersError(String tag, String lexeme, String name,
      String[] errMessages);

  int processSyntaxIdentifiersError(String tag, String[] errMessages);
}
